package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Agree button of the disclaimer: the answer is kept and the start goes on.
 */
public class DisclaimerAgreeListener implements DialogInterface.OnClickListener {
    final AndroidLogoActivity activity;

    public DisclaimerAgreeListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The answer is saved first, so it is stored before the start goes on.
        activity.saveDisclaimerFlag("has_agree_disclaimer", true);
        activity.nextStep();
    }
}
