package unnamed;

import com.evtanix.android.component.GuZhiTableLandscape;

/**
 * TableModel of the valuation table (control id 4049; its code column is field 4).
 */
public class GuZhiTableModel extends TableModel {
    public GuZhiTableModel(GuZhiTableLandscape table) {
        // The sort ids and names are read from the table when the model is built.
        super(table, GuZhiTableLandscape.getColumnSortIds(table), GuZhiTableLandscape.getTableNames(table), 4049);
    }
}
