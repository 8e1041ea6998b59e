/*
 * Cancel listener for the ShowDialogTask dialog: cancelling re-initialises the views of that
 * task's ForgetPasswordSms, just as pressing OK does.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.ForgetPasswordSms;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
    DialogCancelListener(ShowDialogTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        ForgetPasswordSms.initViews(task.sms);
    }

    final ShowDialogTask task;
}
