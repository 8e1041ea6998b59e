package unnamed;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Shows the network-usage notice (dialog 2) on the splash's thread.
 */
public class NetTipDialogRunnable implements Runnable {
    final AndroidLogoActivity activity;

    public NetTipDialogRunnable(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The id 2 selects the network-usage notice among the activity's managed dialogs.
        activity.showDialog(2);
    }
}
