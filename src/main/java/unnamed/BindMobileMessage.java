/*
 * Holds the title, text and result code that BindMobileHandler reads from message 0. The second
 * constructor argument is not used.
 */
package unnamed;

import com.evtanix.android.view.BindMobile;

public class BindMobileMessage {

    public String title;
    public String message;
    public String code;
    final BindMobile mobile;

    private BindMobileMessage(BindMobile mobile) {
        this.mobile = mobile;
    }

    public BindMobileMessage(BindMobile mobile, BindMobileTimerTask ignored) {
        this(mobile);
    }
}
