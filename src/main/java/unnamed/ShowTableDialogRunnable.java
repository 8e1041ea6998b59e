/*
 * Shows an alert whose title is the table's subtitle and whose message is its title, built on the
 * table's host context; any dismissal runs TableDialogDismissListener with this runnable.
 */
package unnamed;

import android.app.AlertDialog;

import com.evtanix.android.component.SelectStockInCommonUseTable;

public class ShowTableDialogRunnable implements Runnable {

	final SelectStockInCommonUseTable table;
	public ShowTableDialogRunnable(SelectStockInCommonUseTable selectstockincommonusetable) {
		table = selectstockincommonusetable;
	}

	public void run(){
		android.app.AlertDialog.Builder builder = (new android.app.AlertDialog.Builder(SelectStockInCommonUseTable.getHostContext(table)))
				.setTitle(SelectStockInCommonUseTable.getSubtitle(table))
				.setMessage(SelectStockInCommonUseTable.getTitle(table));
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new TableDialogDismissListener(this));
		dialog.show();
	}
	
}
