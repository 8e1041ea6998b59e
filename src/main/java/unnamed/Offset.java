package unnamed;

/**
 * Nothing here sets the offsets, so both read as 0.
 */
public class Offset {
    private int offsetX;
    private int offsetY;

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }
}
