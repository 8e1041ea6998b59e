/*
 * Reset-password button of the bind-failure dialog: closes the dialog, then asks the
 * ForgetPasswordMail's activity to reset the password.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.ForgetPasswordMail;

class MailBindFailRetryListener implements DialogInterface.OnClickListener {

	final MailBindFailTask owner;

	MailBindFailRetryListener(MailBindFailTask f) {
		owner = f;
	}

	public void onClick(DialogInterface dlg, int i) {
		dlg.dismiss();
		ForgetPasswordMail.getActivity(owner.mail).resetPassword();
	}
}
