/*
 * Updates the mail registration page: message 0 carries an account string and picks the image and
 * notice to show, and message 1 clears the three input fields and focuses the user field.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evtanix.android.component.RegisterMail;
import com.evtanix.plat.androidTV.R;

public class RegisterMailHandler extends Handler {

	final RegisterMail mail;
	
	public void handleMessage(Message msg){
		switch(msg.what){
		case 0:
			String s = (String) msg.obj;
			// Visibility 0 is View.VISIBLE, so both views are made visible first.
			if (RegisterMail.getImage(mail).getVisibility() != 0)
				RegisterMail.getImage(mail).setVisibility(View.VISIBLE);
			if (RegisterMail.getNotice(mail).getVisibility() != 0)
				RegisterMail.getNotice(mail).setVisibility(View.VISIBLE);
			// A non-empty account shows the has-register image and notice; null or empty shows the
			// other image and hides the notice again.
			if (s != null && s.length() != 0){
				RegisterMail.getImage(mail).setBackgroundDrawable(mail.getContext().getResources().getDrawable(R.drawable.btn_has_register));
				RegisterMail.getNotice(mail).setText(mail.getContext().getResources().getString(R.string.cannot_register_mail));
			} else {
				RegisterMail.getImage(mail).setBackgroundDrawable(mail.getContext().getResources().getDrawable(R.drawable.btn_hasnot_register));
				RegisterMail.getNotice(mail).setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			if ( RegisterMail.getUserEdit(mail) != null)
				RegisterMail.getUserEdit(mail).setText(null);
			if ( RegisterMail.getPasswordEdit(mail) != null)
				RegisterMail.getPasswordEdit(mail).setText(null);
			if ( RegisterMail.getPasswordConfirmEdit(mail) != null)
				 RegisterMail.getPasswordConfirmEdit(mail).setText(null);
			// This call is not null-checked, so it needs the user field to exist.
			RegisterMail.getUserEdit(mail).requestFocus();
			break;
		}
	}
	
	public RegisterMailHandler(RegisterMail registermail)
	{
		mail = registermail;
	}
}
