package unnamed;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Told by the start loader whether the network can be used. With a network the start goes on to
 * the service and the next step; without one the "network unavailable" dialog (4) is shown on the
 * splash's thread.
 */
public class StartupCallback implements Runnable {
    final AndroidLogoActivity activity;

    public StartupCallback(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    /**
     * With a network the next step is started here; otherwise the dialog is shown through run.
     */
    public void onNetworkChecked(boolean available) {
        if (available) {
            activity.startCommunicationServiceIfNeeded();
        } else if (!activity.isFinishing()) {
            // runOnUiThread runs this at once when already on the UI thread, and posts it
            // otherwise.
            activity.runOnUiThread(this);
        }
    }

    @Override
    public void run() {
        activity.showDialog(4);
    }
}
