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
		// Records frame 0x8bc with the table's current mode once the dialog is gone.
		AppFacade.getQuoteService().recordSix(0x8bc, SelectStockInCommonUseTable.getMode(owner.table));
	}
	
}
