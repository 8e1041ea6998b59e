/*
 * Handles message 0 from the response receiver on this handler's thread. A ready result with code
 * "3" goes to the component's bind confirmation with the bind title and the server message; every
 * other result is shown in a plain alert with one OK button, whose dismissal reaches
 * ResultDismissListener. Other message codes are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.UserInfoComplete;

public class CompleteResultHandler extends Handler
{
    final UserInfoComplete complete;
    
    private CompleteResultHandler(UserInfoComplete controller)
    {
        complete = controller;
    }
    
    /**
     * The second argument is ignored; construction just delegates to the private constructor.
     */
    public CompleteResultHandler(UserInfoComplete controller, CheckedChangeHandler unused)
    {
        this(controller);
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 0:
                CompleteResultData result = (CompleteResultData)message.obj;
                
                // ready is tested first, so code is compared only when the receiver filled it;
                // e.g. code "0" gives an alert, code "3" the confirmation.
                if (result.ready && result.code.equals("3"))
                {
                    UserInfoComplete.callShowBindConfirm(complete, UserInfoComplete.getBindTitle(complete), result.message);
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(complete.getContext());
                    builder = builder.setTitle(result.title);
                    builder = builder.setMessage(result.message);
                    builder = builder.setPositiveButton(UserInfoComplete.getOkLabel(complete), null);
                    
                    Dialog dialog = builder.create();
                    dialog.setOnDismissListener(new ResultDismissListener(this));
                    dialog.show();
                    
                }
                
                break;
                
            default:
                break;
        }
    }
}
