package unnamed;

import com.evtanix.android.component.GeGuDDETableLandscape;

/**
 * TableModel of the single-stock DDE ranking (control id 4780, sort keys zjlxGgOrder).
 */
public class GeGuTableModel extends TableModel {
    public GeGuTableModel(GeGuDDETableLandscape table) {
        // The sort ids and names come from the table, in the same column order.
        super(table, GeGuDDETableLandscape.columnSortIds, table.tableNames, 4780);
    }
}
