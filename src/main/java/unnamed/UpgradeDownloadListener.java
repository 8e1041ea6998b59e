/*
 * Download callbacks for the upgrade service that drive notification 100. Progress updates repaint
 * its bar in steps of at least five percent. On completion the text shows "done", the service
 * handler is asked to install when the file is a valid package, and the notification is then
 * cancelled.
 */
package unnamed;

import android.os.Message;

import com.evtanix.android.service.AppUpgradeService;
import com.evtanix.plat.androidTV.R;

public class UpgradeDownloadListener implements DownloadTaskListener {
    final AppUpgradeService service;

    public UpgradeDownloadListener(AppUpgradeService service, UpgradeHandler handler) {
        this.service = service;
    }

    @Override
    public void onComplete(String s, String s1) {
        AppUpgradeService.getNotification(service).contentView.setViewVisibility(R.id.app_upgrade_progressblock, 8);
        AppUpgradeService.getNotification(service).defaults = 1;
        AppUpgradeService.getNotification(service).contentIntent = AppUpgradeService.getContentIntent(service);
        AppUpgradeService.getNotification(service).contentView.setTextViewText(R.id.app_upgrade_progresstext, "下载完成。");
        AppUpgradeService.getNotificationManager(service).notify(100, AppUpgradeService.getNotification(service));
        if (AppUpgradeService.getApkFile(service).exists() && AppUpgradeService.getApkFile(service).isFile()) {
            if (service.isApkArchive(AppUpgradeService.getApkFile(service).getPath())) {
                // what 0 makes UpgradeHandler show the success toast and install the file.
                Message msg = AppUpgradeService.getHandler(service).obtainMessage();
                msg.what = 0;
                AppUpgradeService.getHandler(service).sendMessage(msg);
            }
        }

        AppUpgradeService.getNotificationManager(service).cancel(100);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onProgress(String s, boolean b, long l, long l1) {
        // Whole percent of bytes received over the total: 350 of 1000 gives 35. A zero total gives
        // NaN or infinity, which cast to 0 or Integer.MAX_VALUE.
        int progress = (int)(1.0D * (double)l / (double)l1 * 100.0D);
        // Only a rise of five or more points over the last posted value repaints the notification,
        // which keeps it to about twenty updates.
        if (progress >= AppUpgradeService.getProgress(service) + 5) {
            AppUpgradeService.getNotification(service).contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, progress, false);
            AppUpgradeService.getNotification(service).contentView.setTextViewText(R.id.app_upgrade_progresstext, progress + "%");
            AppUpgradeService.getNotificationManager(service).notify(100, AppUpgradeService.getNotification(service));
            AppUpgradeService.setProgress(service, progress);
        }

    }
}
