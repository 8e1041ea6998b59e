/*
 * Runnable that sets the held model on the BankuaiGGTable and then passes the same model to
 * setDataToBankuaiTable, in that order.
 */
package unnamed;

import com.evtanix.android.component.tv.BankuaiGGTable;

public class GGTableUpdateTask
  implements Runnable
{
  final BankuaiGGTable table;
  final GGTableModel model;

  public GGTableUpdateTask(BankuaiGGTable table, GGTableModel model)
  {
    this.table = table;
    this.model = model;
  }

  @Override
  public void run()
  {
    this.table.setModel(this.model);
    this.table.setDataToBankuaiTable(this.model);
  }
}
