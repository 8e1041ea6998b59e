/*
 * Timer task that clears the given StockPageState's pending-update flag when it fires on the
 * Timer's background thread. With a null callback it does nothing.
 */
package unnamed;

import com.evtanix.android.view.BindMobileConfirm;

import java.util.TimerTask;

public class BindMobileConfirmTimerTask extends TimerTask {

    final BindMobileConfirm confirm;
    final StockPageState callback;

    public BindMobileConfirmTimerTask(BindMobileConfirm confirm, StockPageState callback) {
        this.confirm = confirm;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback != null) {
        	callback.setPendingUpdate(false);;
        }

    }
}
