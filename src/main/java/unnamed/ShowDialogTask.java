package unnamed;

import android.app.AlertDialog;

import com.evtanix.android.component.ForgetPasswordSms;
import com.evtanix.plat.androidTV.R;

/**
 * Runnable that builds and shows an alert dialog with the given title and message in the
 * ForgetPasswordSms context. Both the OK button and cancelling call ForgetPasswordSms.initViews
 * through DialogOkListener and DialogCancelListener, which read sms from this task.
 */
public class ShowDialogTask implements Runnable
{
    public ShowDialogTask(ForgetPasswordSms sms, CharSequence title, CharSequence message)
    {
        this.sms = sms;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(sms.getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(sms.getContext().getResources().getString(R.string.button_ok), new DialogOkListener(this));
        builder.setOnCancelListener(new DialogCancelListener(this));
        android.app.AlertDialog dialog = builder.create();

        dialog.show();
    }

    final ForgetPasswordSms sms;
    final CharSequence title;
    final CharSequence message;
}
