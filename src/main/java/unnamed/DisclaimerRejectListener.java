/*
 * Ends the start-up when the disclaimer's reject button is pressed, so start-up does not continue
 * past the disclaimer.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Reject button of the disclaimer: the app is left.
 */
public class DisclaimerRejectListener implements DialogInterface.OnClickListener {
    final AndroidLogoActivity activity;

    public DisclaimerRejectListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the agree path, no flag is saved here.
        activity.finish();
    }
}
