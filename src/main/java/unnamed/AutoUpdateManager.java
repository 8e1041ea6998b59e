/*
 * Checks the server for a newer update file list and hands the reply to FileListManager.
 * checkAutoUpdate decides whether to ask the server. request sends a length-prefixed query.
 * receive writes the reply to the cached filelist.xml and then calls FileListManager.checkUpdate.
 * isUpdate marks a request in flight, and an UpdateCheckTask on the Timer clears it after
 * checkDelay ms. receive and onCancel both clear the flag and cancel the timer, so whichever comes
 * first stops the timeout. Background checks are limited to one per 24 hours, measured from the
 * last successful sync time kept in shared preferences.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;

public class AutoUpdateManager implements DialogInterface.OnCancelListener, PageDataReceiver, Refreshable {
	/**
	 * Created on first getInstance; reset sets it back to null so the next call builds a fresh
	 * manager with a fresh FileListManager.
	 */
	private static AutoUpdateManager instance;
	
	/**
	 * Pending timeout; while non-null, scheduleRequest does not schedule a second one.
	 */
	private UpdateCheckTask checkTask;

	/**
	 * True from sending a request until the reply, a dialog cancel or the timeout; UpdateCheckTask
	 * reads and clears it from the Timer thread.
	 */
	boolean isUpdate = false;

	/**
	 * Mode of the latest check; UpdateCheckTask shows its no-response dialog only when this is
	 * false.
	 */
	boolean isBackGround = false;

	/**
	 * Timeout in milliseconds: 20000 ms is 20 seconds.
	 */
	private int checkDelay = 20000;

	private FileListManager fileListManager = new FileListManager();

	/**
	 * cancelTimers nulls this after cancelling, because a cancelled Timer cannot schedule again;
	 * scheduleRequest creates a new one.
	 */
	private Timer timer = new Timer();

	private String checkUpdateTitle;

	private String checkingWaitText;

    String reviseNotice;

    String noMessageText;

    String okText;

	/**
	 * The strings are read only here; if no activity exists at construction they stay null for the
	 * life of this instance.
	 */
	private AutoUpdateManager() {
        BaseUiManager activity = AppFacade.getActivity();
        if (activity != null) {
        	Activity context = activity.getActivity();
            checkUpdateTitle = context.getString(R.string.str_check_update);
            checkingWaitText = context.getString(R.string.str_checking_wait);
            reviseNotice = context.getString(R.string.revise_notice);
            noMessageText = context.getString(R.string.btn_request_no_message);
            okText = context.getString(R.string.button_ok);
        }
	}

	public static AutoUpdateManager getInstance() {
		if (instance == null) {
			instance = new AutoUpdateManager();
		}
		return instance;
	}

	public FileListManager getFileListManager() {
		return fileListManager;
	}

	/**
	 * Does nothing at all while FileListManager reports a download in progress.
	 */
	public void checkAutoUpdate(boolean backGround) {
		if (fileListManager.isDownloading()) {
			AppLog.logDebug("AutoUpdateManager", "AutoUpdateManager checkAutoUpdate fileListManager.isAllreadyInDownload()=true return, backGround="
									+ backGround + ",isupdate=" + isUpdate);
		} else {
			long lastUpdateTime = SharedPrefsHelper.getLong(AppFacade.getActivity().getActivity(),
					"_sp_syn_time_after_auth_success", "syn_auto_update");
			long currTime = System.currentTimeMillis();
			// 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
			final long DEFAULTINTERVAL = 1000 * 60 * 60 * 24;

			boolean isOverTime = false;
			// Example: a last sync at 10:00 yesterday and a check at 09:59 today differ by less
			// than a day, so a background check is skipped.
			if (currTime - lastUpdateTime >= DEFAULTINTERVAL) {
				isOverTime = true;
			}
			AppLog.logDebug("AutoUpdateManager", "AutoUpdateManager checkAutoUpdate backGround="
									+ backGround + ",isOverTime=" + isOverTime
									+ ",lastSynTime=" + lastUpdateTime + ",isUpdate="
									+ isUpdate);
			// 否则如果是后台自动更新并且有超过一天
			if (backGround && isOverTime && !isUpdate) {

				// With notices on, the parser stops quietly at a server msg node instead of
				// showing it in a dialog.
				fileListManager.setShowNotice(true);
				scheduleRequest(true);
			} else if (!backGround) {
				BaseUiManager activity = AppFacade.getActivity();
		        if (activity != null) {
		        	activity.showProgressDialog(this, checkUpdateTitle, checkingWaitText);
		        }
				
				fileListManager.setShowNotice(false);
				// If a request is already in flight, only the dialog is shown; that request's
				// reply or timeout will dismiss it.
				if (!isUpdate) {
					scheduleRequest(false);
				}
			}
			// Stored even when no request was sent, so a timeout from an earlier request follows
			// the latest mode.
			isBackGround = backGround;
		}
	}

	/**
	 * Arms the timeout at most once, marks the request in flight, then sends it.
	 */
	private void scheduleRequest(boolean backGround) {
		if (timer == null) {
			timer = new Timer();
		}
		if (checkTask == null) {
			checkTask = new UpdateCheckTask(this);
			timer.schedule(checkTask, checkDelay);
		}
		isUpdate = true;
		request();
	}

	/**
	 * A cancelled timer is discarded rather than reused; see the timer field.
	 */
	private void cancelTimers() {
		if (checkTask != null) {
			checkTask.cancel();
			checkTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void receive(CachedResult result) {
		BaseUiManager activity = AppFacade.getActivity();
        if (activity != null) {
        	activity.cancelProgressDialog();
        }
        
		isUpdate = false;
		cancelTimers();
		// Only CodedBytes replies are stored, and only while an activity exists; other results
		// still reach checkUpdate, which then reads whatever filelist.xml is already cached.
		if (activity != null && result instanceof CodedBytes) {
			byte[] data = ((CodedBytes)result).getData();
			AppLog.logInfo("AutoUpdateManager", "AutoUpdateManager receive " + new String(data));
			OutputStream output = null;
			
			try {
				Activity context = activity.getActivity();
				SharedPrefsHelper.putLong(context, "_sp_syn_time_after_auth_success",
						"syn_auto_update", System.currentTimeMillis());
				output = FileCacheUtil.openCacheOutput(context, "filelist.xml");
				output.write(data);
				output.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		fileListManager.checkUpdate();
		// Frees the client id bound in request.
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void request() {
		byte[] requestBuffer = buildRequestBody();
		try {
			ClientIdRegistry.bindId(this, 8889);
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		AppFacade.sendBinaryRequest(0, 65280,
				1114112, requestBuffer, 0,
				requestBuffer.length, true, true, true);
		
	}

	/**
	 * The body is a 2-byte little-endian length followed by the query string's bytes. Example: a
	 * 60-character query gives a 62-byte array starting 0x3C, 0x00. Returns null only if there is
	 * no FileListManager or the write throws.
	 */
	private byte[] buildRequestBody() {
		byte[] paramArray = null;
		FileListManager fileListManager = this.fileListManager;
		
		if (fileListManager != null) {
			ByteArrayOutputStream byteStream = null;
			LittleEndianOutputStream os = null;
			String params = null;
			
			params = "app_version=" + fileListManager.getAppVersion() 
					+ "&logo_version=" + LogoManager.getInstance().getCurrentVersion() 
					+ "&protocol=" + FileListManager.getProtocolVersion();

			byteStream = new ByteArrayOutputStream();
			os = new LittleEndianOutputStream(byteStream);
			try {
				os.writeShort(params.length());
				os.write(params.getBytes());
				paramArray = byteStream.toByteArray();
			} catch (IOException e) {
			} finally {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			
		}
		return paramArray;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		isUpdate = false;
		cancelTimers();
	}

	/**
	 * Releases the download pool and the record store, then drops the singleton so the next
	 * getInstance starts over.
	 */
	public void reset() {
		if (fileListManager != null) {
			fileListManager.release();
		}
		instance = null;
	}

	@Override
	public void refresh() {
		reset();
	}
}
