/*
 * Runnable that passes the table and model first to StockIndexTableTV.setTableModel and then to
 * StockIndexTableTV.showTableData, installing the model before display.
 */
package unnamed;

import com.evtanix.android.component.StockIndexTableTV;

public class StockIndexTableUpdateTask
  implements Runnable
{
  final StockIndexTableTV table;
  final StockIndexTableModel model;

  public StockIndexTableUpdateTask(StockIndexTableTV table, StockIndexTableModel model)
  {
    this.table = table;
    this.model = model;
  }

  @Override
  public void run()
  {
    StockIndexTableTV.setTableModel(this.table, this.model);
    StockIndexTableTV.showTableData(this.table, this.model);
  }
}
