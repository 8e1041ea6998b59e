/*
 * Base record holding two integers, a label and a kind code fixed at construction. RecordItem
 * decodes a category from the top four bits of kind and a short code from its low sixteen bits.
 */
package unnamed;

public class RecordBase {
    protected int x;
    protected int y;
    protected String label;
    protected int kind;

    public RecordBase(int kind) {
        this.kind = kind;
    }

    public void setX(int value) {
        this.x = value;
    }

    public void setY(int value) {
        this.y = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * RecordItem overrides this with 4006.
     */
    public int getNodeType() {
        return 4004;
    }
}
