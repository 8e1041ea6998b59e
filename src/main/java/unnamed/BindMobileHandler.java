/*
 * Handler that turns message 0, which carries a BindMobileMessage, into feedback for a BindMobile
 * view. Code "3" opens the view's confirm step using the view's own title and the message text.
 * Any other code shows a plain alert with the message's title and text. Other message codes are
 * ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.view.BindMobile;

public class BindMobileHandler extends Handler {

    final BindMobile mobile;

    private BindMobileHandler(BindMobile mobile) {
        this.mobile = mobile;
    }

    public BindMobileHandler(BindMobile mobile, BindMobileTimerTask ignored) {
        this(mobile);
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0: {
                BindMobileMessage msg = (BindMobileMessage)message.obj;
                Dialog dialog = null;
                if(msg.code.equals("3")) {
                    BindMobile.showConfirm(this.mobile, BindMobile.getTitle(this.mobile), msg.message);
                } else {
                    // The OK button has no click listener, so pressing it only closes the dialog.
                    Dialog dlg = (new AlertDialog.Builder(this.mobile.getContext())).setTitle(msg.title).setMessage(msg.message).setPositiveButton(BindMobile.getOkText(this.mobile), null).create();
                    dialog = dlg;
                }

                if(dialog != null) {
                    dialog.show();
                }

                break;
            }
            default:
                break;
        }
    }
}
