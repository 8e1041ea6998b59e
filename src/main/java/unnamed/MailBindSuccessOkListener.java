/*
 * OK button of the bind-success dialog: submits an ActivityRequest built from 1, 0 and false
 * through AppFacade.
 */
package unnamed;

import android.content.DialogInterface;

class MailBindSuccessOkListener implements DialogInterface.OnClickListener {

	final MailSuggestCallback owner;

	MailBindSuccessOkListener(MailSuggestCallback callback) {
		owner = callback;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		ActivityRequest request = new ActivityRequest(
				1, 0, false);
		AppFacade.submitTask(request);
	}
}
