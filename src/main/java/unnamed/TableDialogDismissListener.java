package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.SelectStockInCommonUseTable;

class TableDialogDismissListener implements android.content.DialogInterface.OnDismissListener {

	final ShowTableDialogRunnable owner;
	
	TableDialogDismissListener(ShowTableDialogRunnable showtabledialogrunnable){
		owner = showtabledialogrunnable;
	}
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		// Sends command 0x8bc with the table's current mode once the dialog is gone.
		AppFacade.getService().sendCommand(0x8bc, SelectStockInCommonUseTable.getModeOf(owner.table));
	}
	
}
