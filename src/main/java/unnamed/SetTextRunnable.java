/*
 * Runnable that puts fixed text into a BindMobileConfirm's content view. Because it changes a
 * view, it belongs on the UI thread.
 */
package unnamed;

import com.evtanix.android.view.BindMobileConfirm;

public class SetTextRunnable implements Runnable {

    final BindMobileConfirm confirm;
    final String text;

    public SetTextRunnable(BindMobileConfirm confirm, String text) {
        this.confirm = confirm;
        this.text = text;
    }

    @Override
    public void run() {
        BindMobileConfirm.getContentView(this.confirm).setText(this.text);
    }
}
