package unnamed;

/**
 * Security entry that also holds either a single index or a start and end range. The mode records
 * which of the two setters ran last.
 */
public class SecurityRange extends SecurityInfo {
    public static int MODE_PLAIN = 1;
    public static int MODE_RANGE = 2;
    private int end = 0;
    private int index = 0;
    /**
     * Stays 0 until setIndex or setRange is called. After that it is MODE_PLAIN or MODE_RANGE,
     * depending on the last call.
     */
    private int mode;
    private int start = 0;

    public SecurityRange(String code, String name) {
        super(code, name);
    }

    public SecurityRange(String code, String name, String alias) {
        super(code, name, alias);
    }

    public void setIndex(int value) {
        this.mode = MODE_PLAIN;
        this.index = value;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Switches to range mode. A previously set index keeps its value but is no longer the active
     * mode.
     */
    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
        this.mode = MODE_RANGE;
    }

    public int getEnd() {
        return this.end;
    }
}
