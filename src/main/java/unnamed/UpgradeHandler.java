/*
 * Receives upgrade results. -1, sent when a download cannot start, shows a failure toast and
 * cancels notification 100. 0, sent after a completed download of a valid package, shows a success
 * toast and installs the file.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evtanix.android.service.AppUpgradeService;
import com.evtanix.plat.androidTV.R;

public class UpgradeHandler extends Handler {
    final AppUpgradeService service;

    public UpgradeHandler(AppUpgradeService service) {
        super();
        this.service = service;
    }

    public void handleMessage(Message msg) {
        // Any other code is ignored.
        switch(msg.what) {
        case -1:
            Toast.makeText(service.getApplicationContext(), R.string.app_upgrade_download_fail, Toast.LENGTH_LONG).show();
            AppUpgradeService.getNotificationManager(service).cancel(100);
            break;
        case 0:
            Toast.makeText(service.getApplicationContext(), R.string.app_upgrade_download_sucess, Toast.LENGTH_LONG).show();
            service.installApk(AppUpgradeService.getApkFile(service));
            break;
        }

    }
}
