/*
 * Holds a BankuaiGGTable's data in public parallel arrays that callers fill directly. texts and
 * colors are indexed [row][column position], and columnIds maps each column id to its position.
 * Lookups search columnIds linearly and return a default when either count is zero, the row is out
 * of range, or the id is absent.
 */
package unnamed;

import com.evtanix.android.component.tv.BankuaiGGTable;

public class GGTableModel {
    final BankuaiGGTable table;
    public String[] columnTitles;
    public String[][] texts;
    public int[][] colors;
    public int[] columnIds;
    public int rowCount;
    public int colCount;
    public int sortColumn;
    public int sortOrder;
    int seed;

    public GGTableModel(BankuaiGGTable table) {
        this.table = table;
        this.seed = 4952;
    }

    /**
     * Forces the alpha byte to 0xFF, so stored colors come back opaque. A miss returns -1 here,
     * not 0.
     */
    public int getCellColor(int row, int columnId) {
        if ((this.rowCount > 0) && (this.colCount > 0) && (row >= 0) && (row < this.rowCount)) {
            int i = -1;
            for (int j = 0; j < this.columnIds.length; j++) {
                if (this.columnIds[j] == columnId) {
                    i = j;
                    break;
                }
            }
            if (i != -1)
                return this.colors[row][i] | 0xFF000000;
        }
        return -1;
    }

    /**
     * Any miss returns "--" instead of a cell text.
     */
    public String getCellText(int row, int columnId) {
        if ((this.rowCount > 0) && (this.colCount > 0) && (row >= 0) && (row < this.rowCount)) {
            int i = -1;
            for (int j = 0; j < this.columnIds.length; j++) {
                if (this.columnIds[j] == columnId) {
                    i = j;
                    break;
                }
            }
            if (i != -1)
                return this.texts[row][i];
        }
        return "--";
    }
}
