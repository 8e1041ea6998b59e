/*
 * Runnable that installs a JiShiTableData snapshot on the table's adapter and asks it to redraw;
 * if the table has no adapter yet, the snapshot is dropped.
 */
package unnamed;

import com.evtanix.android.component.JiShiDDETable;

public class TableDataRefresher implements Runnable {
   final JiShiDDETable table;
   final JiShiTableData data;

   public TableDataRefresher(JiShiDDETable table, JiShiTableData data) {
      this.table = table;
      this.data = data;
   }

   @Override
   public void run() {
	   if(JiShiDDETable.getTableAdapter(this.table) != null){
		   JiShiDDETable.getTableAdapter(this.table).setData(this.data);
		   JiShiDDETable.getTableAdapter(this.table).notifyDataSetChanged();
	   }
   }
}
