package unnamed;

/**
 * One stock from the list of recently looked-at stocks: its code, name, market field and the tab
 * mode it was looked at in (-1 when it is a default stock).
 */
public class LookedStockRecord {
    public String code;
    public String name;
    public String field;
    /**
     * -1 marks a default stock, not one the user opened in a tab.
     */
    public int mode;

    public LookedStockRecord(String code, String name, String field, int mode) {
        this.code = code;
        this.name = name;
        this.field = field;
        this.mode = mode;
    }
}
