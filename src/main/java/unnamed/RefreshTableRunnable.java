package unnamed;

import com.evtanix.android.component.SelectStockInCommonUseTable;

public class RefreshTableRunnable implements Runnable {

	final SelectStockInCommonUseTable table;
	final SelectStockTableData data;

	public RefreshTableRunnable(SelectStockInCommonUseTable selectstockincommonusetable, SelectStockTableData selectstocktabledata) {
		table = selectstockincommonusetable;
		data = selectstocktabledata;
	}

	/**
	 * Applies the new table data on the UI thread; nothing happens if the table has no adapter
	 * yet.
	 */
	public void run() {
		if (SelectStockInCommonUseTable.getAdapterOf(table) != null) {
			SelectStockInCommonUseTable.getAdapterOf(table).setData(data);
			SelectStockInCommonUseTable.getAdapterOf(table).notifyDataSetChanged();
		}
	}
	
}
