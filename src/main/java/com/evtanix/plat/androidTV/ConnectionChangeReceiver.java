/*
 * Reacts to connectivity-change broadcasts by classifying the active network and reporting it to
 * the running CommunicationService as connected or disconnected. When no service instance exists,
 * it starts the service only if the stored push preference is on. The first broadcast an instance
 * gets while the service runs is ignored, and each handled broadcast ends with a log line
 * describing what was found. A static helper turns the receiver component on or off through the
 * package manager.
 */
package com.evtanix.plat.androidTV;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppLog;
import unnamed.SharedPrefsHelper;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * False until this instance has seen one broadcast while the service was alive.
     */
    private boolean isFirstConnected = false;
    private String name = "invalid";
    /**
     * -1 until a network has been classified; the last value is reused when the active network
     * disappears.
     */
    private int networkType = -1;

    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug("ConnectionChangeReceiver", "onReceive ConnectionChangeReceiver, ConnectionChangeReceiver is " + this);
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService == null) {
            // A missing preference reads as false, so the service is started only when push was
            // explicitly turned on.
            boolean isPushOpen = SharedPrefsHelper.getBoolean(context, "push_setting", "open_push", false);
            AppLog.logDebug("ConnectionChangeReceiver", "onReceive -> isPushOpen = " + isPushOpen);
            if (isPushOpen) {
                Intent pushIntent = new Intent(context, CommunicationService.class);
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(pushIntent);
                return;
            }
            return;
        }
        AppLog.logDebug("ConnectionChangeReceiver", "onReceive -> communicationService != null");
        // The first broadcast after the service exists, which is the sticky intent delivered at
        // registration, only sets the flag and returns.
        if (!this.isFirstConnected) {
            AppLog.logError("ConnectionChangeReceiver", "isFirstConnected == true");
            this.isFirstConnected = true;
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5   HH:mm:ss     ");
        Date date = new Date(System.currentTimeMillis());
        StringBuffer buffer = new StringBuffer();
        buffer.append("Connection Disconnect at ").append(formatter.format(date)).append("\n").append("networkType=");
        // With no ConnectivityManager the type falls back to 0, and it is still reported as a
        // connection.
        if (cm == null) {
            this.networkType = 0;
            communicationService.onNetworkConnected(this.networkType);
            buffer.append("unknown:cm is null");
        } else {
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                this.name = activeNetInfo.getTypeName();
                // Example: the type name "WIFI" matches case-insensitively and gives 1; "MOBILE"
                // lowercases to contain "mobile" and gives 2; any other name gives 0.
                if (this.name == null || !this.name.equalsIgnoreCase("wifi")) {
                    if (this.name == null || this.name.toLowerCase().indexOf("mobile") < 0) {
                        this.networkType = 0;
                        buffer.append("unknown: activeinfo is not null");
                    } else {
                        this.networkType = 2;
                        buffer.append(this.name);
                    }
                } else {
                    this.networkType = 1;
                    buffer.append(this.name);
                }
                // The service's resolver may replace the coarse 1/2/0 classification, and that
                // result is what gets reported and stored.
                this.networkType = communicationService.resolveNetworkType(this.networkType, activeNetInfo);
                // An active network that is not yet connected is classified and stored but not
                // reported.
                if (activeNetInfo.isConnected()) {
                    communicationService.onNetworkConnected(this.networkType);
                }
            } else {
                // Reports the type from the previous broadcast, or -1 if none was ever classified.
                communicationService.onNetworkDisconnected(this.networkType);
                buffer.append("activeinfo is null");
            }
        }
        AppLog.logError("ConnectionChangeReceiver", "" + buffer.toString());
    }

    public static void setReceiverEnabled(Context context, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ConnectionChangeReceiver.class);
        if (enabled) {
            AppLog.logDebug("ConnectionChangeReceiver", "enable connection receiver");
            // 0 is COMPONENT_ENABLED_STATE_DEFAULT, which restores the manifest's own enabled
            // state; 1 is DONT_KILL_APP, so the app process keeps running.
            pm.setComponentEnabledSetting(componentName, 0, 1);
            return;
        }
        AppLog.logDebug("ConnectionChangeReceiver", "disable connection receiver");
        // 2 is COMPONENT_ENABLED_STATE_DISABLED, which stops broadcasts from reaching this
        // receiver through the manifest.
        pm.setComponentEnabledSetting(componentName, 2, 1);
    }
}
