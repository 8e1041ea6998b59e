package unnamed;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DianBoXuanGuLandscape;
import com.evtanix.android.component.JiShiDDETableLandscape;
import com.evtanix.android.component.MarketTableLandscape;

/**
 * Loaded block of a ColumnDragableTable: rows startRow .. startRow + rowCount - 1 of totalCount,
 * text and colour per row and column, columns found by field id through columnIds. The control id
 * (4050 market, 4827 DDE, 4833/4890 DianBo ...) picks the saved sort keys and the row click target.
 */
public class TableModel implements SortModel {
    final ColumnDragableTable table;
    public int[] columnIds;
    public String[] columnNames;
    public String[][] values;
    public int[][] colors;
    public int rowCount;
    public int colCount;
    public int totalCount;
    public int maxRowCount;
    /**
     * startRow is an absolute row index; rowCount counts the rows held in values and colors.
     */
    public int startRow;
    protected int ctrlId;

    /**
     * The arrays are stored as passed, without copying.
     */
    protected TableModel(ColumnDragableTable table, int[] columnIds, String[] columnNames, int ctrlId) {
        this.table = table;
        this.columnIds = columnIds;
        this.columnNames = columnNames;
        this.ctrlId = ctrlId;
    }

    public TableModel(MarketTableLandscape table) {
        this(table, MarketTableLandscape.getColumnIds(table), MarketTableLandscape.getColumnNames(table), 4050);
    }

    public TableModel(JiShiDDETableLandscape table) {
        this(table, JiShiDDETableLandscape.accessColumnIds(table), JiShiDDETableLandscape.accessTableNames(table), 4827);
    }

    public TableModel(DianBoXuanGuLandscape table) {
        this(table, DianBoXuanGuLandscape.columnIdsOf(table), DianBoXuanGuLandscape.tableNamesOf(table), DianBoXuanGuLandscape.getPageId());
    }

    public int getCtrlId() {
        return ctrlId;
    }

    public int[] getColumnIds() {
        return columnIds;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * No table of this family pins rows above the loaded block.
     */
    public int getFixedCount() {
        return 0;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Text of the given field in row (relative to startRow); null when the row or field is not
     * held.
     */
    public String getCell(int row, int fieldId) {
        // fieldId is a field id, not a column position; it is mapped through columnIds first, and
        // an unknown id gives null.
        int col = indexOf(fieldId);
        // row must fall inside both rowCount and values, which may be shorter.
        if (col < 0 || values == null || row < 0 || row >= rowCount || row >= values.length) {
            return null;
        }
        return values[row][col];
    }

    /**
     * Linear search: if an id appears twice, the first column wins. Returns -1 when the id is
     * absent or columnIds is null.
     */
    public int indexOf(int fieldId) {
        if (columnIds != null) {
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == fieldId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
