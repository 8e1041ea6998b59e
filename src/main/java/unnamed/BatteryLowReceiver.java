/*
 * Reacts to the system low-battery broadcast. It reads the isautomatic flag from the
 * electric_setting.dat preferences, logs its value, and asks AppFacade for a refresh when the flag
 * is set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BatteryLowReceiver extends BroadcastReceiver {
    private static String autoKey = "isautomatic";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.BATTERY_LOW".equals(intent.getAction())) {
            SharedPreferences preferences = context.getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
            if (preferences != null) {
                // The default of true means a device with no saved setting still triggers the
                // refresh.
                boolean isAutomatic = preferences.getBoolean(autoKey, true);
                if (isAutomatic) {
                    AppLog.logDebug("dianliang", "true");
                } else {
                    AppLog.logDebug("dianliang", "false");
                }
                if (isAutomatic) {
                    AppLog.logDebug("dianliang", "jinrusdidianliangkongzhi");
                    AppFacade.requestRefresh();
                }
            }
        }
    }
}
