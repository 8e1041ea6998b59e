/*
 * Closes the splash activity when the user cancels the network-unavailable dialog, so cancelling
 * it ends the app just as its exit button does.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * "Network unavailable" dialog cancelled: the app is left.
 */
public class NetUnavailableCancelListener implements DialogInterface.OnCancelListener {
    final AndroidLogoActivity activity;

    public NetUnavailableCancelListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
