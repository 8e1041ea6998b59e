package unnamed;

import android.content.DialogInterface;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Confirm button of the network-usage notice: the start goes on.
 */
public class NetNoticeConfirmListener implements DialogInterface.OnClickListener {
    final AndroidLogoActivity activity;

    public NetNoticeConfirmListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike agreeing to the disclaimer, confirming saves no flag; it only moves the start on.
        activity.nextStep();
    }
}
