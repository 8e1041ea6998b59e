package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Retry button of the "network unavailable" dialog: the start steps run again.
 */
public class NetUnavailableRetryListener implements DialogInterface.OnClickListener {
    final AndroidLogoActivity activity;

    public NetUnavailableRetryListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each press runs the start steps again. No count of retries is kept here.
        activity.restartSteps();
    }
}
