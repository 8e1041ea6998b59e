package unnamed;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Shows the disclaimer (dialog 3) on the splash's thread.
 */
public class DisclaimerDialogRunnable implements Runnable {
    final AndroidLogoActivity activity;

    public DisclaimerDialogRunnable(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Id 3 must match the id the activity builds its disclaimer dialog under.
        activity.showDialog(3);
    }
}
