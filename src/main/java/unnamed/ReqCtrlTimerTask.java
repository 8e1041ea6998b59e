/*
 * Timer task that sends the reqctrl flagged request through AppFacade, then cancels and clears the
 * application's quit timer and marks a quit as pending.
 */
package unnamed;

import com.evtanix.plat.androidTV.HexinApplication;

import java.util.TimerTask;

public class ReqCtrlTimerTask extends TimerTask {
    final HexinApplication application;

    public ReqCtrlTimerTask(HexinApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        AppFacade.sendFlaggedRequest(2680, 1817, -1, "reqctrl=2021", true, true);
        // Cancelling the timer that runs this task stops any further runs; the timer must not be
        // null here.
        HexinApplication.getQuitTimer(this.application).cancel();
        HexinApplication.setQuitTimer(this.application, null);
        HexinApplication.setQuitPending(this.application, true);
    }
}
