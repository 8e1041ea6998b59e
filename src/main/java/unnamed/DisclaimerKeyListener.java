package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evtanix.plat.androidTV.AndroidLogoActivity;

/**
 * Key listener of the disclaimer.
 */
public class DisclaimerKeyListener implements DialogInterface.OnKeyListener {
    final AndroidLogoActivity activity;

    public DisclaimerKeyListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true consumes the key; every other key, back included, goes on to the dialog's own
     * handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The search key would close the dialog without an answer, so it is swallowed.
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
