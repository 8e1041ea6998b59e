package unnamed;

import android.widget.CompoundButton;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Check box of the network-usage notice: a ticked box stops the notice from showing again.
 */
public class NetTipCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AndroidLogoActivity activity;

    public NetTipCheckListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag follows every change of the box, so unticking it before closing stores false
        // again.
        activity.saveDisclaimerFlag("has_checked_net_tip", isChecked);
    }
}
