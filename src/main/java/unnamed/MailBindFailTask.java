/*
 * Runnable that shows an alert saying the mail binding failed. The positive button has no listener
 * and just closes the dialog. The negative button resets the password, and every dismissal records
 * an event.
 */
package unnamed;

import android.app.AlertDialog;

import com.evtanix.android.component.ForgetPasswordMail;
import com.evtanix.plat.androidTV.R;

public class MailBindFailTask implements Runnable {

	final ForgetPasswordMail mail;

	public MailBindFailTask(ForgetPasswordMail f) {
		mail = f;
	}

	public void run() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mail.getContext())
				.setTitle(R.string.revise_notice).setMessage(
						R.string.forget_password_mail_bind_fail);

		builder.setPositiveButton(R.string.forget_password_mail_bind_fail_reinput,
				null);
		builder.setNegativeButton(R.string.btn_pwd_reset,
				new MailBindFailRetryListener(this));
		AlertDialog dlg = builder.create();
		// Also runs after the reset button, since that listener dismisses first.
		dlg.setOnDismissListener(new MailBindFailDismissListener(this));
		dlg.show();
	}

}
