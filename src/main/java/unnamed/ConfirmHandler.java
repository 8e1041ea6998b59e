/*
 * Handler that, for message 0 carrying a ConfirmMessage, shows an alert for a BindMobileConfirm
 * view. The alert uses the message's title and text and an OK button labelled from resources.
 * Closing the dialog in any way triggers DismissListener. Other message codes are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.view.BindMobileConfirm;
import com.evtanix.plat.androidTV.R;

public class ConfirmHandler extends Handler {

    final BindMobileConfirm confirm;

    private ConfirmHandler(BindMobileConfirm confirm) {
        this.confirm = confirm;
    }

    public ConfirmHandler(BindMobileConfirm confirm, BindMobileConfirmTimerTask ignored) {
        this(confirm);
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0: {
                ConfirmMessage msg = (ConfirmMessage)message.obj;
                Dialog dialog =
                		new AlertDialog.Builder(this.confirm.getContext())
		        		.setTitle(msg.title)
		        		.setMessage(msg.message)
		        		.setPositiveButton(
		        				this.confirm.getContext().getResources().getString(R.string.label_ok_key),
		        				null)
		        		.create();
		        if (dialog != null) {
             		// The listener is set before show, so even an immediate dismissal is reported.
             		dialog.setOnDismissListener(new DismissListener(this));
             		dialog.show();
                }
                break;
            }
            default:
                break;
        }
    }
}
