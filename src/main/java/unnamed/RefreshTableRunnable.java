/*
 * Hands a prepared data set to the table's adapter and asks it to redraw; if the table has no
 * adapter, the data is dropped.
 */
package unnamed;

import com.evtanix.android.component.SelectStockInCommonUseTable;

public class RefreshTableRunnable implements Runnable {

	final SelectStockInCommonUseTable table;
	final SelectStockTableData data;

	public RefreshTableRunnable(SelectStockInCommonUseTable selectstockincommonusetable, SelectStockTableData selectstocktabledata) {
		table = selectstockincommonusetable;
		data = selectstocktabledata;
	}

	public void run() {
		if (SelectStockInCommonUseTable.getTableAdapter(table) != null) {
			SelectStockInCommonUseTable.getTableAdapter(table).setData(data);
			SelectStockInCommonUseTable.getTableAdapter(table).notifyDataSetChanged();
		}
	}
	
}
