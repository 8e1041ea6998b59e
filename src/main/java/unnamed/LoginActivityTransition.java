/*
 * Holds a login activity and forwards overrideTransition to the given activity's
 * overridePendingTransition, with i as the enter animation and i2 as the exit animation.
 */
package unnamed;

import android.app.Activity;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;

public class LoginActivityTransition {
    final LoginAndRegisterActivity activity;

    public LoginActivityTransition(LoginAndRegisterActivity activity) {
        this.activity = activity;
    }

    public void overrideTransition(Activity activity, int i, int i2) {
        activity.overridePendingTransition(i, i2);
    }
}
