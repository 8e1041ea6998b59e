/*
 * Positive-button listener for the ShowDialogTask dialog: a click calls
 * ForgetPasswordSms.initViews on the task's sms, the same as the cancel path in
 * DialogCancelListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.ForgetPasswordSms;

class DialogOkListener implements DialogInterface.OnClickListener
{
    DialogOkListener(ShowDialogTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ForgetPasswordSms.initViews(task.sms);
    }
    
    final ShowDialogTask task;
}
