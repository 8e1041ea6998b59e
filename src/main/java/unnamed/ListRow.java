/*
 * Pairs a fixed row index with a settable security entry.
 */
package unnamed;

public class ListRow {
    private SecurityInfo item;
    private int index;

    public ListRow(int index) {
        this.index = index;
    }

    public void setItem(SecurityInfo item) {
        this.item = item;
    }

    public int getIndex() {
        return this.index;
    }
}
