/*
 * Starts the Hexin activity from the given AndroidLogoActivity and then finishes that activity.
 */
package unnamed;

import android.content.Intent;

import com.evtanix.plat.androidTV.AndroidLogoActivity;
import com.evtanix.plat.androidTV.Hexin;

/**
 * Leaves the splash for the main tab host.
 */
public class ShowMainRunnable implements Runnable {
    final AndroidLogoActivity activity;

    public ShowMainRunnable(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, Hexin.class));
        // Finishing after the start keeps the splash off the back stack.
        activity.finish();
    }
}
