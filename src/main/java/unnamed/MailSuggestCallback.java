/*
 * Runnable that remembers the web address for the requested mail's domain, then shows the
 * bind-success alert. The text after '@' is looked up with findSuffixIndex. A match stores the
 * entry at that index of getMailWebAddresses as the last mail.
 */
package unnamed;

import android.app.AlertDialog;

import com.evtanix.android.component.ForgetPasswordMail;
import com.evtanix.plat.androidTV.R;

public class MailSuggestCallback implements Runnable {
	
	final ForgetPasswordMail mail;

	public MailSuggestCallback(ForgetPasswordMail f) {
		mail = f;
	}

	public void run() {
		if (ForgetPasswordMail.getRequestMail(mail) != null) {
			// With no '@', indexOf gives -1 and substring(0) keeps the whole address, so "user" is
			// looked up as "user".
			int atPos = ForgetPasswordMail.getRequestMail(mail).indexOf("@");
			String mailSuffix = ForgetPasswordMail.getRequestMail(mail).substring(
					atPos + 1);
			int index = ForgetPasswordMail.findSuffixIndex(mail,
					mailSuffix);
			// A result of -1 means no match, and the last mail is left unchanged.
			if (index != -1) {
				ForgetPasswordMail.setLastMail(mail,
						ForgetPasswordMail.getMailWebAddresses(mail)[index]);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mail.getContext())
				.setTitle(R.string.revise_notice).setMessage(
						R.string.forget_password_mail_bind_success);

		builder.setPositiveButton(R.string.button_ok,
				new MailBindSuccessOkListener(this));
		AlertDialog dlg = builder.create();
		dlg.setOnDismissListener(new MailBindSuccessDismissListener(this));
		dlg.show();
	}
}
