/*
 * Mutable holder for a table's rows, columns and a count. The count is set separately and is not
 * derived from the row list.
 */
package unnamed;

import java.util.ArrayList;

public class TableData {
    private ArrayList columns;
    private int count;
    private ArrayList rows;

    public ArrayList getRows() {
        return this.rows;
    }

    public void setRows(ArrayList value) {
        this.rows = value;
    }

    public ArrayList getColumns() {
        return this.columns;
    }

    public void setColumns(ArrayList value) {
        this.columns = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }
}
