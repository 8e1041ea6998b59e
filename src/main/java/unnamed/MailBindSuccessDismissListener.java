/*
 * When the bind-success dialog is dismissed, including after OK, passes 2054 and 2 to the quote
 * service's recordSix.
 */
package unnamed;

import android.content.DialogInterface;

class MailBindSuccessDismissListener implements DialogInterface.OnDismissListener {

	final MailSuggestCallback owner;

	MailBindSuccessDismissListener(MailSuggestCallback callback) {
		owner = callback;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		AppFacade.getQuoteService().recordSix(2054, 2);
	}
}
