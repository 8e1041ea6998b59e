/*
 * On a button click in the dialog, resets the register's views the same way the cancel listener
 * does, ignoring which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.SmsRegister;

class SmsRegisterOkListener implements DialogInterface.OnClickListener {
	
	final ShowSmsDialogRunnable owner;

	SmsRegisterOkListener(ShowSmsDialogRunnable task) {
		owner = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 初始化view
		SmsRegister.initViews(owner.register);
	}

}
