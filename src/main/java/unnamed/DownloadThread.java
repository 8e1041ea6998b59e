/*
 * Background worker for an upgrade service, run only when external storage is mounted. It makes
 * sure the save directory exists, then installs a package file already present there that passes
 * isApkArchive; otherwise it starts a download. If the download cannot be started, message -1 goes
 * to the service handler. stopSelf is called when run ends, whatever happened before.
 */
package unnamed;

import android.os.Environment;
import android.os.Message;

import com.evtanix.android.service.AppUpgradeService;

import java.io.File;

public class DownloadThread extends Thread {
    final AppUpgradeService service;

    public DownloadThread(AppUpgradeService service) {
        super();
        this.service = service;
    }

    public void run() {
        String sdCardState = Environment.getExternalStorageState();
        if (sdCardState.equals("mounted")) {
            // The directory is created lazily from the upgrade info's save directory and cached on
            // the service for later runs.
            if (AppUpgradeService.getTempFile(service) == null) {
                AppUpgradeService.setTempFile(service, new File(AppUpgradeService.getUpgradeInfo(service).getSaveDir()));
            }

            if (AppUpgradeService.getTempFile(service).exists() || AppUpgradeService.getTempFile(service).mkdirs()) {
                AppUpgradeService.setApkFile(service, new File(AppUpgradeService.getTempFile(service).getPath() + "/" + AppUpgradeService.getUpgradeInfo(service).getFileName()));
                // An existing file that passes isApkArchive skips the download. Notification 100
                // is cancelled right after the install call.
                if (AppUpgradeService.getApkFile(service).exists() && AppUpgradeService.getApkFile(service).isFile() && service.isApkArchive(AppUpgradeService.getApkFile(service).getPath())) {
                    service.installApk(AppUpgradeService.getApkFile(service));
                    AppUpgradeService.getNotificationManager(service).cancel(100);
                } else {
                    try {
                        service.startDownload(AppUpgradeService.getUpgradeInfo(service));
                    } catch (Exception e) {
                        Message msg = AppUpgradeService.getHandler(service).obtainMessage();
                        // On this code UpgradeHandler shows the failure toast and cancels
                        // notification 100.
                        msg.what = -1;
                        AppUpgradeService.getHandler(service).sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }
        }
        service.stopSelf();

    }
}
