/*
 * Holds the title and text that ConfirmHandler shows for message 0. The extra constructor argument
 * is not used.
 */
package unnamed;

import com.evtanix.android.view.BindMobileConfirm;

public class ConfirmMessage {

    public String title;
    public String message;
    final BindMobileConfirm confirm;

    private ConfirmMessage(BindMobileConfirm confirm) {
        this.confirm = confirm;
    }

    public ConfirmMessage(BindMobileConfirm confirm, BindMobileConfirmTimerTask ignored) {
        this(confirm);
    }
}
