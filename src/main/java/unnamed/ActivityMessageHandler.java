/*
 * Runs UI work for a LoginAndRegisterActivity on the handler's thread, chosen by message.what: 0
 * swaps in a new page, 1 shows a text notice, and 2 shows a notice built from a layout. Page
 * messages work on the activity's view stack, whose top is the view last set as content.
 * PageComponent pages are told when they leave or enter the foreground. Other what codes are
 * ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evtanix.android.view.ExitAppQS;
import com.evtanix.plat.androidTV.LoginAndRegisterActivity;
import com.evtanix.plat.androidTV.R;

public class ActivityMessageHandler extends Handler {
    final LoginAndRegisterActivity activity;

    public ActivityMessageHandler(LoginAndRegisterActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // push a newly inflated page onto the view stack and show it
                if (LoginAndRegisterActivity.getViewStack(this.activity) != null) {
                    // The outgoing top page gets onBackground before the new view replaces it. A
                    // top view that is not a PageComponent is left alone.
                    if (LoginAndRegisterActivity.getViewStack(this.activity).size() > 0 && (LoginAndRegisterActivity.getViewStack(this.activity).peek() instanceof PageComponent)) {
                        ((PageComponent) LoginAndRegisterActivity.getViewStack(this.activity).peek()).onBackground();
                    }
                    // arg1 carries the layout resource id and obj an optional runtime parameter. A
                    // null obj skips parseRuntimeParam.
                    Object obj = message.obj;
                    int layoutId = message.arg1;
                    View inflate = LoginAndRegisterActivity.getLayoutInflater(this.activity).inflate(layoutId, null);
                    if (obj != null && (inflate instanceof PageComponent)) {
                        ((PageComponent) inflate).parseRuntimeParam(new TypedPayload(26, obj));
                    }
                    // The view is pushed before setContentView so the stack top matches what is
                    // shown, and onForeground runs last, after the view is attached as content.
                    LoginAndRegisterActivity.getViewStack(this.activity).push(inflate);
                    this.activity.setContentView(inflate);
                    if (inflate instanceof PageComponent) {
                        ((PageComponent) inflate).onForeground();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // notice dialog with a text message
                String str = (String) message.obj;
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(R.string.revise_notice);
                builder.setMessage(str);
                builder.setPositiveButton(R.string.button_ok, null);
                AlertDialog create = builder.create();
                // Dismissal, by the OK button or otherwise, is reported through
                // OwnerDismissListener.
                create.setOnDismissListener(new OwnerDismissListener(this));
                // A failure in show is printed and the message is dropped, so the handler keeps
                // processing later messages.
                try {
                    create.show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                // notice dialog showing an inflated layout
                int i = message.arg1;
                View inflate2 = LoginAndRegisterActivity.getLayoutInflater(this.activity).inflate(i, null);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this.activity);
                builder2.setTitle(this.activity.getResources().getString(R.string.revise_notice));
                builder2.setView(inflate2);
                AlertDialog create2 = builder2.create();
                // ExitAppQS content receives its own dialog before it is shown. This show is not
                // wrapped in a try.
                if (inflate2 instanceof ExitAppQS) {
                    ((ExitAppQS) inflate2).setDialog(create2);
                }
                create2.show();
                return;
            default:
                return;
        }
    }
}
