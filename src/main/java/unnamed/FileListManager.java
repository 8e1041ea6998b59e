/*
 * Acts on the cached filelist.xml and runs the downloads it lists. checkUpdate parses the first
 * file entry. It compares that entry's appletversion, purpose and filename with what
 * DownloadRecordStore recorded. It then submits either a silent-upgrade task, when the file is
 * already downloaded, or an upgrade-prompt task carrying the entry's tip. startDownload saves the
 * entries and queues them on ConnectionPool with this object as listener. onProgress sets the
 * downloading flag and onFinished clears it; AutoUpdateManager reads that flag before checking. A
 * completion that arrives before setListener is held and delivered once a listener is set.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Xml;

import com.evtanix.plat.androidTV.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileListManager implements DownloadTaskListener {
	private Context context;
	/**
	 * The parser keeps only the first file entry, and this index stays 0 throughout.
	 */
	private int currentIndex = 0;
	private boolean downloading;
	private DownloadRecordStore settings;
	private ConnectionPool downloader = ConnectionPool.getInstance();
	private String updateId = "";
	private RecordInfo currentFile;
	/**
	 * File name and save directory of a completion that arrived while no listener was set.
	 */
	private String[] pendingComplete;

	private String extraText = "";

	/**
	 * True for background checks; it decides whether a server msg node is shown or skipped.
	 */
	private boolean showNotice = true;

	private int startHour = 9; // 升级时段起始小时
	private int endHour = 15; // 升级时段结束小时
	private int endMinute = 30; // 结束小时内的截止分钟
	private String filesDirPath;
	private String cacheDirPath;
	/**
	 * Reset to true by checkUpdate and cleared when a server message is shown during parsing.
	 */
	private boolean checkAllowed;
	/**
	 * Holds RecordInfo entries; empty whenever the last parse failed or found no complete file
	 * element.
	 */
	protected Vector fileItems = new Vector();
	protected UpdateProgressListener listener;
	protected String protocolVersion = "1";
	/**
	 * Starts from the record store; startDownload replaces it with serverVersion and resetVersion
	 * sets it to "0".
	 */
	protected String localVersion = "0";
	protected String serverVersion = "0";
	protected String appVersion = "0";

	public FileListManager() {
		initialize();
	}

	public boolean getShowNotice() {
		return showNotice;
	}

	public void setShowNotice(boolean showPopWindow) {
		this.showNotice = showPopWindow;
	}

	/**
	 * Without an activity, context, the paths and settings all stay null, so the methods that use
	 * them need an activity to have existed at construction.
	 */
	protected void initialize() {
        BaseUiManager activity = AppFacade.getActivity();
        if (activity != null) {
        	context = activity.getActivity();
        	filesDirPath = context.getFilesDir().getPath();
        	cacheDirPath = context.getCacheDir().getPath();
            settings = new DownloadRecordStore();
            String tempLocalVersion = settings.getAppVersion();
            if (tempLocalVersion != null) {
                localVersion = tempLocalVersion;
            } 
            
            // This value is sent as app_version in AutoUpdateManager's request body.
            appVersion = "GT037.08.55" ;
        }
	}

	public String getUpdateId() {
		return updateId;
	}
	
	public String getAppVersion() {
		return appVersion;
	}

	private boolean checkConfig() {
		return settings.hasPendingDownload();
	}

	/**
	 * Looks for the recorded file name in a fixed subfolder of the SD card. With no SD card it
	 * returns false and warns only on foreground checks.
	 */
	private boolean isFileDownloaded() {
		boolean installed = false;
		String fileName = settings.getCurrentFileName();
		File sdcard = AppUtils.getSdCardDirectory();
		if (sdcard == null) {
			if (!showNotice) {
				showNoSdcardDialog();
			}
		} else {
			File inputFile = new File(sdcard.getPath() + File.separator + "10jqka" + File.separator + fileName);
			if (inputFile.exists()) {
				installed = true;
			}
		}
		return installed;
	}

	private void showNoSdcardDialog() {
        BaseUiManager uiManager = AppFacade.getActivity();
        if (uiManager != null) {
        	Activity activity = uiManager.getActivity();
            new AlertDialog.Builder(activity).
            setMessage(activity.getResources().getString(R.string.needSdcard)).
            setTitle(activity.getResources().getString(R.string.notice)).
            setNeutralButton(R.string.label_ok_key, null).create().show();
        }
        
	}

	/**
	 * Example: appletversion, purpose and filename all match the store, a download is recorded and
	 * the file exists, so the silent upgrade runs. Any mismatch, or a missing file, leads to the
	 * upgrade prompt instead.
	 */
	public void checkUpdate() {
		checkAllowed = true;
		if (hasFileList()) {
			
			loadFileList("filelist.xml");
			if (fileItems != null && fileItems.size() > 0) {
				// False when a server message was shown while parsing, which ends the check.
				if (checkAllowed) {
					if (!downloading) {
						// Kept so startDownload can adopt it as the local version.
						serverVersion = ((RecordInfo) fileItems.get(currentIndex)).getDescription();
						if (localVersion.equals(serverVersion) && isPurposeMatch() && isFileVersionMatch() ) {
							if (checkConfig()) {
								if (isFileDownloaded()) {
									dispatchSilentUpgrade();
								} else {
									dispatchUpgradeMessage();
								}
							} else {
								dispatchUpgradeMessage();
							}
						} else {
							dispatchUpgradeMessage();
						}
					}
				}
			}
		} 
	}
	
	/**
	 * Compares the entry's filename, which the parser stores through setVersion, with the store's
	 * first file name.
	 */
	private boolean isFileVersionMatch() {
		boolean isMatch = false;
		String currentVersion = ((RecordInfo) fileItems.get(currentIndex)).getVersion();
		String preVersion = settings.getFirstFileName();
		if (currentVersion.equals(preVersion)) {
			isMatch = true;
		}
		return isMatch;
	}

	/**
	 * Compares the entry's purpose, stored through setSavePath, with the purpose the store
	 * recorded.
	 */
	private boolean isPurposeMatch() {
		boolean isMatch = false;
		String currentPurpose = ((RecordInfo) fileItems.get(currentIndex))
				.getSavePath();
		String preDownloadedPurpose = settings.getPurpose();
		if (currentPurpose.equals(preDownloadedPurpose)) {
			isMatch = true;
		}
		return isMatch;
	}

	/**
	 * 升级提示消息
	 */
	private void dispatchUpgradeMessage() {
		// The task depends on purpose: upgrade submits 2052, upgrade_f submits 2050, and
		// upgrade_untra submits 2052 inside the upgrade window and 2050 outside it. Any other
		// purpose submits nothing. Each task carries the entry's tip under key 26.
		if (fileItems == null || fileItems.isEmpty()) {
			return;
		}
		currentFile = (RecordInfo) fileItems.get(currentIndex); // 获取升级文件信息
		String purpose = currentFile.getSavePath();
		if (purpose.equals("upgrade")) {
			if (currentFile != null) {
				TradeRequest request = new TradeRequest(0,
						2052);
				TypedPayload payload = new TypedPayload(26, currentFile.getMd5());
				request.setEnabled(false);
				request.setPayload(payload);
				AppFacade.submitTask(request);
			}
		} else if (purpose.equals("upgrade_f")) {
			if (currentFile != null) {
				TradeRequest request = new TradeRequest(0,
						2050);
				TypedPayload payload = new TypedPayload(26, currentFile.getMd5());
				request.setEnabled(false);
				request.setPayload(payload);
				AppFacade.submitTask(request);
			}
		} else if (purpose.equals("upgrade_untra")) {
			if (isInUpgradeWindow()) {
				if (currentFile != null) {
					TradeRequest request = new TradeRequest(0,
							2052);
					TypedPayload payload = new TypedPayload(26, currentFile.getMd5());
					request.setEnabled(false);
					request.setPayload(payload);
					AppFacade.submitTask(request);
				}
			} else {
				if (currentFile != null) {
					TradeRequest request = new TradeRequest(0,
							2050);
					TypedPayload payload = new TypedPayload(26, currentFile.getMd5());
					request.setEnabled(false);
					request.setPayload(payload);
					AppFacade.submitTask(request);
				}
			}
		}
	}

	/**
	 * 是否在time内
	 */
	public boolean isInUpgradeWindow() {
		// True on weekdays from startHour:00 up to endHour:endMinute, using the device's local
		// time. Example: Wednesday 15:29 is inside; 15:30, 08:59 and 16:00 are outside, as is any
		// time on a weekend.
		boolean inUpgradeWindow = true;
		Calendar nowTime = Calendar.getInstance();
		int minute = nowTime.get(Calendar.MINUTE);
		int hourOfDay = nowTime.get(Calendar.HOUR_OF_DAY);
		int dayOfWeek = nowTime.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
			inUpgradeWindow = false;
		} else if (hourOfDay < startHour || hourOfDay > endHour) {
			inUpgradeWindow = false;
		} else if (hourOfDay == endHour) {
			// minute > 29 means minute 30 and later are excluded, so the last allowed minute is
			// 15:29.
			if (minute > endMinute - 1) {
				inUpgradeWindow = false;
			}
		}
		return inUpgradeWindow;
	}

	/**
	 * 升级文件已下载时提交升级任务
	 */
	private void dispatchSilentUpgrade() {
		// Uses the purpose recorded in the store, not the server's entry. upgrade maps to 2057 and
		// upgrade_f to 2814; upgrade_untra picks 2057 inside the window and 2814 outside it.
		String purpose = settings.getPurpose();
		if (purpose.equals("upgrade")) {
			TradeRequest request = new TradeRequest(
					0,
					2057);
			request.setEnabled(false);
			AppFacade.submitTask(request);
		} else if (purpose.equals("upgrade_f")) {
			TradeRequest request = new TradeRequest(
					0,
					2814);
			request.setEnabled(false);
			AppFacade.submitTask(request);
		} else if (purpose.equals("upgrade_untra")) {
			if (isInUpgradeWindow()) {
				TradeRequest request = new TradeRequest(
						0,
						2057);
				request.setEnabled(false);
				AppFacade.submitTask(request);
			} else {
				TradeRequest request = new TradeRequest(
						0,
						2814);
				request.setEnabled(false);
				AppFacade.submitTask(request);
			}
		}
	}

	private boolean hasFileList() {
		File fileList = new File(filesDirPath + File.separator + "filelist.xml");
		return fileList.exists();
	}
	
	/**
	 * Maps tags to RecordInfo setters: type to setName, appletversion to setDescription, option to
	 * setUrl, purpose to setSavePath, filename to setVersion, url to setFileSize, tip to setMd5.
	 * Any parse error leaves fileItems empty, and the stream is closed in every case.
	 */
	protected void parseFileList(InputStream input) {
		if (input == null) {
			return;
		}
		RecordInfo downloadFile = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.END_TAG:
					if ("file".equals(tagName)) {
						// Only one entry is ever added, because the existing return stops parsing
						// at the first end of a file element.
						fileItems.add(downloadFile);
						// 只读取第一个 file 节点
						return;
					}
					break;
				case XmlPullParser.START_TAG:
					if ("filelist".equals(tagName)) {
						protocolVersion = parser.getAttributeValue(null, "protocol");
					} else if ("msg".equals(tagName)) {
						// 遇到 msg 节点即结束解析
						if (getShowNotice()) {
							return;
						} else {
							String msg = parser.nextText();
							checkAllowed = false;
							showNotice(msg);
							return;
						}
					} else if ("file".equals(tagName)) {
						downloadFile = new RecordInfo();
					} else if ("type".equals(tagName)) {
						String type = parser.nextText();
						if (downloadFile != null) {
							downloadFile.setName(type);
						}
					} else if ("updateid".equals(tagName)) {
						String id = parser.nextText();
						// Set only inside a file element; otherwise the updateid value is read and
						// dropped.
						if (downloadFile != null) {
							updateId = id;
						}
					} else if ("appletversion".equals(tagName)) {
						String appversion = parser.nextText();
						if (downloadFile != null) {
							downloadFile.setDescription(appversion);
						}
					} else if ("option".equals(tagName)) {
						String option = parser.nextText();
						if (downloadFile != null) {
							downloadFile.setUrl(option);
						}
					} else if ("purpose".equals(tagName)) {
						String purpose = parser.nextText();
						if (downloadFile != null) {
							downloadFile.setSavePath(purpose);
						}
					} else if ("filename".equals(tagName)) {
						String filename = parser.nextText();
						if (downloadFile != null) {
							downloadFile.setVersion(filename);
						}
					} else if ("url".equals(tagName)) {
						String url = parser.nextText();
						if (downloadFile != null) {
							downloadFile.setFileSize(url);
						}
					} else if ("tip".equals(tagName)) {
						String tip = parser.nextText();
						if (downloadFile != null) {
							downloadFile.setMd5(tip);
						}
					} 
					break;
				case XmlPullParser.START_DOCUMENT:
					// Clearing at the start of each parse stops repeated checks from piling up
					// entries.
					fileItems.removeAllElements();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException xppe) {
			xppe.printStackTrace();
			fileItems.removeAllElements();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			fileItems.removeAllElements();
		} catch (Exception exception) {
			exception.printStackTrace();
			fileItems.removeAllElements();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	public void showNotice(String message) {
		BaseUiManager activity = AppFacade.getActivity();
        if (activity != null) {
        	activity.showTipDialog("提示", message);
        	// Also dismisses AutoUpdateManager's progress dialog, because a shown message ends the
        	// foreground check.
        	activity.cancelProgressDialog();
        }
	}

	public void startDownload() {
		if (fileItems == null || fileItems.size() <= 0) {
			return;
		}
		// Stops all running transfers before the stored records are replaced.
		ConnectionPool.getInstance().stopAll();
		localVersion = serverVersion;

		settings.clearFiles();
		// The list returned by the store replaces fileItems, and that list is what gets queued.
		fileItems = settings.saveFile(fileItems, cacheDirPath);
		queueDownloads(fileItems, this);
	}

	public void resetVersion() {
		settings.clearFiles();
		// Unless the server also reports "0", the next check sees a version mismatch and prompts
		// again.
		localVersion = "0";
	}

	public void clearState() {
		settings.openExeFile();
	}

	@Override
	public synchronized void onComplete(String fileName, String saveDir) {
		// A download that ends before the progress dialog has set its listener is handed on
		// when it does (setListener).
		if (listener == null) {
			pendingComplete = new String[] {fileName, saveDir};
			return;
		}
		settings.onFileDownloaded(fileName, saveDir, listener, fileItems);
	}

	@Override
	public void onProgress(String fileName, boolean contentLength,
			long downloaded, long fileSize) {
		downloading = true;
		if (contentLength && downloaded > 0L) {
			TradeRequest request = new TradeRequest(0,
					2053);
			request.setEnabled(false);
			AppFacade.submitTask(request);
		} else {
			if (listener != null) {
				listener.onDownloadProgress(fileName, downloaded, fileSize);
			}
		}
	}

	/**
	 * Each entry uses its tag as the save directory, its fileSize field as the URL and its version
	 * field as the file name. Entries whose name resolves outside the save directory are skipped,
	 * and only add or modify options start a connection.
	 */
	public void queueDownloads(Vector fileList, DownloadTaskListener listener) {
		for (int i = 0; i < fileList.size(); i++) {
			RecordInfo fileInfo = (RecordInfo) fileList.elementAt(i);
			DownloadInfo info = new DownloadInfo();
			info.setSaveDir(fileInfo.getTag());
			info.setUrl(fileInfo.getFileSize());
			info.setFileName(fileInfo.getVersion());
			if (!isWithinDir(fileInfo.getTag(), fileInfo.getVersion())) {
				continue;
			}
			if ("add".equalsIgnoreCase(fileInfo.getUrl())
					|| "modify".equalsIgnoreCase(fileInfo.getUrl())) {
				ConnectionPool.getInstance().startConnection(info, listener);
			} else if ("del".equalsIgnoreCase(fileInfo.getUrl())) {

			}
		}
	}

	/**
	 * Example: dir /cache and name a/b.apk give parent /cache/a, then /cache, which matches, so
	 * the result is true. The name ../x gives /, which never matches, so it is false. An empty
	 * name or an IOException also gives false, and a null dir resolves from the current directory.
	 */
	private boolean isWithinDir(String dir, String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		try {
			File base = new File(dir == null ? "" : dir).getCanonicalFile();
			File parent = new File(base, name).getCanonicalFile().getParentFile();
			while (parent != null) {
				if (parent.equals(base)) {
					return true;
				}
				parent = parent.getParentFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Synchronized with onComplete, so an early completion is either stored there or delivered
	 * here, exactly once.
	 */
	public synchronized void setListener(UpdateProgressListener listener) {
		this.listener = listener;
		if (listener != null && pendingComplete != null) {
			String[] complete = pendingComplete;
			pendingComplete = null;
			settings.onFileDownloaded(complete[0], complete[1], listener, fileItems);
		}
	}

	public void release() {
		ConnectionPool.release();
		settings.release();
	}

	/**
	 * Does nothing without an activity; if the cache input is null, parseFileList returns at once.
	 */
	protected void loadFileList(String filePath) {
		BaseUiManager uiManager = AppFacade.getActivity();
		if (uiManager == null) {
			return;
		}
		parseFileList(FileCacheUtil.openCacheInput(uiManager.getActivity(), filePath));
	}

	public static String getProtocolVersion() {
		// Fixed at "1" and independent of the protocolVersion field read from the file list.
		return "1";
	}

	@Override
	public void onFinished() {
		downloading = false;
	}
	

	public boolean isDownloading() {
		return downloading;
	}
}
