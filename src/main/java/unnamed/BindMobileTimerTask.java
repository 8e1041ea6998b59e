/*
 * Timer task that clears the given StockPageState's pending-update flag when it fires on the Timer
 * thread. It does nothing if that callback is null.
 */
package unnamed;

import com.evtanix.android.view.BindMobile;

import java.util.TimerTask;

public class BindMobileTimerTask extends TimerTask {

    final BindMobile mobile;
    final StockPageState callback;

    public BindMobileTimerTask(BindMobile mobile, StockPageState callback) {
        this.mobile = mobile;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback != null) {
        	callback.setPendingUpdate(false);;
        }

    }
}
