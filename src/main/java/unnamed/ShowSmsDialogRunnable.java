/*
 * Builds and shows an alert with the given title and message for SmsRegister, with an OK button
 * and a cancel listener that each receive this runnable, so they can reach the register page and
 * its texts.
 */
package unnamed;

import android.app.AlertDialog;

import com.evtanix.android.component.SmsRegister;
import com.evtanix.plat.androidTV.R;

public class ShowSmsDialogRunnable implements Runnable {

	final SmsRegister register;
	final CharSequence title;
	final CharSequence message;
	
	public void run(){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(register.getContext());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(register.getContext().getResources().getString(R.string.button_ok), new SmsRegisterOkListener(this));
		builder.setOnCancelListener(new SmsRegisterCancelListener(this));
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	public ShowSmsDialogRunnable(SmsRegister smsregister, CharSequence s, CharSequence s1){
		register = smsregister;
		title = s;
		message = s1;
	}

}
