/*
 * Ends the start-up when the disclaimer dialog is cancelled, so start-up does not continue past
 * the disclaimer.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Disclaimer cancelled without an answer: the app is left.
 */
public class DisclaimerCancelListener implements DialogInterface.OnCancelListener {
    final AndroidLogoActivity activity;

    public DisclaimerCancelListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Finishing the splash activity saves no agreement flag.
        activity.finish();
    }
}
