/*
 * Runnable that passes the table and model first to SelfcodeTableTV.setTableModel and then to
 * SelfcodeTableTV.showTableData, installing the model before display.
 */
package unnamed;

import com.evtanix.android.component.tv.SelfcodeTableTV;

public class SelfcodeTableUpdateTask
  implements Runnable
{
  final SelfcodeTableTV table;
  final SelfcodeTableModel model;

  public SelfcodeTableUpdateTask(SelfcodeTableTV table, SelfcodeTableModel model)
  {
    this.table = table;
    this.model = model;
  }

  @Override
  public void run()
  {
    SelfcodeTableTV.setTableModel(this.table, this.model);
    SelfcodeTableTV.showTableData(this.table, this.model);
  }
}
