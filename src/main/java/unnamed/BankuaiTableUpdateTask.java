/*
 * Runnable that installs the held model on the table first and then asks
 * BankuaiTable.showTableData to display that same model.
 */
package unnamed;

import com.evtanix.android.component.tv.BankuaiTable;

public class BankuaiTableUpdateTask
  implements Runnable
{
  final BankuaiTable table;
  final BankuaiTableModel model;

  public BankuaiTableUpdateTask(BankuaiTable table, BankuaiTableModel model)
  {
    this.table = table;
    this.model = model;
  }

  @Override
  public void run()
  {
    this.table.setModel(this.model);
    BankuaiTable.showTableData(this.table, this.model);
  }
}
