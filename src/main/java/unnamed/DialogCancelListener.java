package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.ForgetPasswordSms;

/**
 * Cancel handler, needed because cancelling never fires the OK click; reports the same dismissal.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener
{
    DialogCancelListener(ShowDialogTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        ForgetPasswordSms.getActivity(task.sms).onDialogDismissed();
    }

    final ShowDialogTask task;
}
