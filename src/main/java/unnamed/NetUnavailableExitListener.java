package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Exit button of the "network unavailable" dialog: the app is left.
 */
public class NetUnavailableExitListener implements DialogInterface.OnClickListener {
    final AndroidLogoActivity activity;

    public NetUnavailableExitListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // finish() ends only this activity. The retry button is the other way out of the dialog.
        activity.finish();
    }
}
