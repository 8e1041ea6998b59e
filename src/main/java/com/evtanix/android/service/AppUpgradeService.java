/*
 * Runs an app-upgrade download as a started service and shows its progress in a custom
 * notification. onStartCommand reads a serialized DownloadInfo from the start Intent, posts a
 * notification under id 100 with a 0-of-100 progress bar and "0%" text, and starts a
 * DownloadThread given this service. The static accessors give outside objects, such as the
 * handler and thread, read and write access to the private fields. The notification and
 * upgradeInfo fields stay null until onStartCommand has run with extras. isApkArchive and
 * installApk check a downloaded file and hand it to the system installer.
 */
package com.evtanix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.evtanix.plat.androidTV.R;

import java.io.File;

import unnamed.ConnectionPool;
import unnamed.DownloadInfo;
import unnamed.DownloadThread;
import unnamed.UpgradeDownloadListener;
import unnamed.UpgradeHandler;

/**
 * 在通知列表添加一条通知
 * 
 */
public class AppUpgradeService extends Service {
	private DownloadInfo upgradeInfo;

	private UpgradeDownloadListener downloadListener;

	private String apkUrl = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private PendingIntent contentIntent = null;
	private File tempFile = null;
	private File apkFile = null;

	/**
	 * Starts at -1, outside the 0 to 100 bar range, so it matches no real percentage until
	 * setProgress is first called.
	 */
	private int progress = -1;

	/**
	 * Built when the service object is constructed, so getHandler works even before
	 * onStartCommand.
	 */
	private Handler handler = new UpgradeHandler(this);

	/**
	 * Each setter returns the value it stored, so a caller can assign and use the value in one
	 * expression.
	 */
	public static int setProgress(AppUpgradeService service, int progress) {
		service.progress = progress;
		return progress;
	}

	public static File getApkFile(AppUpgradeService service) {
		return service.apkFile;
	}

	public static File setTempFile(AppUpgradeService service, File tempFile) {
		service.tempFile = tempFile;
		return tempFile;
	}

	public static NotificationManager getNotificationManager(AppUpgradeService service) {
		return service.notificationManager;
	}

	public static File setApkFile(AppUpgradeService service, File apkFile) {
		service.apkFile = apkFile;
		return apkFile;
	}

	public static Notification getNotification(AppUpgradeService service) {
		return service.notification;
	}

	public static PendingIntent getContentIntent(AppUpgradeService service) {
		return service.contentIntent;
	}

	public static Handler getHandler(AppUpgradeService service) {
		return service.handler;
	}

	public static int getProgress(AppUpgradeService service) {
		return service.progress;
	}

	public static File getTempFile(AppUpgradeService service) {
		return service.tempFile;
	}

	public static DownloadInfo getUpgradeInfo(AppUpgradeService service) {
		return service.upgradeInfo;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no intent or no extras, nothing is set up and no download starts.
		if (intent == null || intent.getExtras() == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// The extras key must match the sender's key exactly as spelled here.
		upgradeInfo = (DownloadInfo) intent.getExtras().getSerializable("notifacation_id");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification();
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.app_upgrade_notification);
		Intent intent2 = new Intent();
		intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent2.setClass(getApplication().getApplicationContext(), AppUpgradeService.class);
		// Tapping the notification restarts this service with an intent that has no extras, so
		// that start takes the early return above and does not begin a second download.
		contentIntent = PendingIntent.getService(this, R.string.app_name, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.icon;
		notification.tickerText = "开始下载";
		notification.contentIntent = contentIntent;
		notification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");

		// Cancelling id 100 before notifying removes any earlier upgrade notification, so the new
		// one starts again at 0%.
		notificationManager.cancel(100);
		notificationManager.notify(100, notification);
		
		// 开启子线程下载
		new DownloadThread(this).start();
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 检测archievePath是否为有效的安装包
	 * 
	 * @param archievePath
	 *        安装包位置
	 */
	public boolean isApkArchive(String archievePath) {
		boolean filtCompOfCell = false;
		try {
			// getPackageArchiveInfo returns null for a file it cannot parse as a package, and any
			// exception is caught, so both cases give false.
			if (getPackageManager().getPackageArchiveInfo(archievePath, PackageManager.GET_ACTIVITIES) != null) {
				filtCompOfCell = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return filtCompOfCell;
	}

	/**
	 * 应用安装弹出
	 * 
	 * @param file
	 *        安装包
	 */
	public void installApk(File file) {
		Uri uri = Uri.fromFile(file);
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		// NEW_TASK is needed because a Service context has no activity task to start the installer
		// in.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * 开始下载更新包
	 * 
	 * @param uinfo
	 */
	public void startDownload(DownloadInfo uinfo) {
		// The listener is created on the first call and then reused for every later download.
		if (downloadListener == null) {
			downloadListener = new UpgradeDownloadListener(this, null);
		}

		ConnectionPool.getInstance().startConnection(uinfo, downloadListener);
	}

}
