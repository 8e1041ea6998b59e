/*
 * When the bind-failure dialog is dismissed, passes 2054 and 3 to the quote service's recordSix.
 */
package unnamed;

import android.content.DialogInterface;

class MailBindFailDismissListener implements DialogInterface.OnDismissListener {

	final MailBindFailTask owner;

	MailBindFailDismissListener(MailBindFailTask f) {
		owner = f;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		AppFacade.getQuoteService().recordSix(2054, 3);
	}
}
