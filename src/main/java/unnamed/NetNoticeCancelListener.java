/*
 * Ends the start-up when the network-usage notice is cancelled, so start-up does not continue past
 * the notice.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Network-usage notice cancelled: the app is left.
 */
public class NetNoticeCancelListener implements DialogInterface.OnCancelListener {
    final AndroidLogoActivity activity;

    public NetNoticeCancelListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Unlike the confirm path, nextStep is not reached.
        activity.finish();
    }
}
