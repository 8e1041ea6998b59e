package unnamed;

/**
 * A menu command (offset X) and its argument (offset Y), carried in a type-30 payload.
 */
public class Offset {
    private int offsetX;
    private int offsetY;

    public Offset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }
}
