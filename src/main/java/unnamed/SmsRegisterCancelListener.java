/*
 * When the dialog is cancelled, resets the SmsRegister views through initViews, using the register
 * held by the owning ShowSmsDialogRunnable.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.SmsRegister;

class SmsRegisterCancelListener implements DialogInterface.OnCancelListener {
        
    final ShowSmsDialogRunnable owner;
    
    SmsRegisterCancelListener(ShowSmsDialogRunnable task) {
        owner = task;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // 初始化view
        SmsRegister.initViews(owner.register);
    }
    
}
