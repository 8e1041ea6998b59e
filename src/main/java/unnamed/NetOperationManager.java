/*
 * Coordinates network work after login for AppFrame. reset() sends a cookie URL built from
 * UserInfo to the activity, then starts auth verification, either from cached bytes through
 * AuthResponseHandler or by a direct request. It also schedules the sync tasks on one shared
 * Timer. Once the service is bound it listens to UserInfo; a name change shortens delays and
 * forces the syncs. stop() cancels the timer and unregisters; AuthResponseHandler checks the timer
 * for null before scheduling.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.androidTV.HexinApplication;
import com.evtanix.plat.androidTV.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Timer;

public class NetOperationManager
	implements PasswordQueryListener, SessionListener, Resettable
{

	AppFrame appFrame;
	/**
	 * Shared by every task this class schedules; package-visible so AuthResponseHandler can
	 * schedule retries on it.
	 */
	Timer timer;
	/**
	 * Updated by onNameChanged and read by scheduleSyncTasks to force every sync.
	 */
	private boolean nameChanged;

	public NetOperationManager(AppFrame appframe)
	{
		nameChanged = false;
		appFrame = appframe;
		timer = new Timer();
	}

	public void registerListeners()
	{
		UserInfo userinfo = AppFacade.getUserInfo();
		if(userinfo != null)
			userinfo.addListener(this);
	}

	public void unregisterListeners()
	{
		UserInfo userinfo = AppFacade.getUserInfo();
		if(userinfo != null)
			userinfo.removeListener(this);
	}

	public void syncCookie()
	{
		String user;
		StringBuffer buffer = new StringBuffer(HexinApplication.getInstance().getString(R.string.docookie_url));
		UserInfo userInfo = AppFacade.getUserInfo();
		String password = null;
		int authType = AppFacade.getSettings().getInt("double_authentication", 0);
		// Credentials depend on the "double_authentication" setting: 0 uses user name and
		// password, 1 uses user id and phone, and any other value sends nothing.
		if(authType == 0)
		{
			user = userInfo.getUserName();
			password = userInfo.getPassword();
		} else
		if(authType == 1)
		{
			user = userInfo.getUserId();
			password = userInfo.getPhone();
		} else
		{
			user = null;
		}
		// Returns without sending when either credential is missing.
		if(user == null || password == null)
		{
			return;
		} else
		{
			String signvalid = userInfo.getSignValid();
			String sid = userInfo.getSid();
			if(user != null && !"".equals(user))
			{
				// Only the user name is GBK URL-encoded; if the encoding is unsupported, uname is
				// appended empty. Empty values are skipped. Example: user "ab", password "x", no
				// signvalid and sid "9" give "…uname=ab&passwd=x&sid=9".
				String urlstr = "";
				try
				{
					urlstr = URLEncoder.encode(user, "GBK");
				}
				catch(UnsupportedEncodingException unsupportedencodingexception) { }
				buffer.append("uname").append("=").append(urlstr).append("&");
			}
			if(password != null && !"".equals(password))
				buffer.append("passwd").append("=").append(password).append("&");
			if(signvalid != null && !"".equals(signvalid))
				buffer.append("signvalid").append("=").append(signvalid).append("&");
			if(sid != null && !"".equals(sid))
				buffer.append("sid").append("=").append(sid);
			String urlStr = buffer.toString();
			BaseUiManager activity = AppFacade.getActivity();
			if(activity != null)
				activity.sendCookieUrl(urlStr);
			return;
		}
	}

	@Override
	public void refresh()
	{
		syncCookie();
	}

	@Override
	public String getUserLicense()
	{
		return "AppNetOperationManager";
	}

	@Override
	public boolean isMultiable()
	{
		return false;
	}

	@Override
	public void onNameChanged(String prevUserName, String session)
	{
		// True only when both names are non-null and different. For example, "a" to "b" gives
		// true, and null to "b" gives false.
		if(prevUserName == null || session == null || prevUserName.equals(session))
			nameChanged = false;
		else
			nameChanged = true;
	}

	@Override
	public void onSidChanged(String s, String s1)
	{
	}

	/**
	 * After this call the timer is null and this object no longer listens to UserInfo.
	 */
	public void stop()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		unregisterListeners();
	}

	@Override
	public void reset()
	{
		syncCookie();
		scheduleSyncTasks();
	}

	final void requestAuthVerify()
	{
		// The activity must already be set in AppFacade, because it is dereferenced first.
		android.app.Activity context = AppFacade.getActivity().getActivity();
		int authType = AppFacade.getSettings().getInt("double_authentication", 0);
		UserInfo userInfo = AppFacade.getUserInfo();
		if(userInfo == null)
			return;
		boolean shouldQuery = userInfo != null && userInfo.isMtUser();
		// A user who is not an MT user gets a verify query under a newly allocated request id,
		// unless the per-user "simple_database" preference is true. An MT user gets a
		// PasswordQuery only when authentication type 1 is set and a user id exists; otherwise
		// nothing is sent.
		if(!shouldQuery)
		{
			UserInfoQuery query = new UserInfoQuery();
			boolean isSimpleDatabase = SharedPrefsHelper.getBoolean(context, "simple_database", userInfo.getUserName(), false);
			AppLog.logError("AppNetOperationManager", "=" + isSimpleDatabase);
			if(!isSimpleDatabase)
				try
				{
					int requestId = ClientIdRegistry.allocateId(query);
					query.setRequestId(requestId);
					String queryString = buildVerifyRequest(userInfo.getUserName());
					AppLog.logError("AppNetOperationManager", "requestText=" + queryString);
					AppFacade.sendFlaggedRequest(2016, 1002, requestId, queryString, true, true);
				}
				catch(RegisterException registerexception)
				{
					registerexception.printStackTrace();
				}
		} else
		if(authType == 1)
		{
			String userId = userInfo.getUserId();
			if(userId != null && userId.length() != 0)
			{
				PasswordQuery query = new PasswordQuery();
				query.setListener(this);
				AppFacade.sendFlaggedRequest(2022, 1030, query.send(), query.buildQueryString(userId), true, true);
			}
		}
	}

	private String buildVerifyRequest(String account)
	{
		StringBuilder builder = new StringBuilder();
		try
		{	
			// The trimmed account is GB2312 URL-encoded; if that fails, the raw untrimmed account
			// is used. Example: "ab" gives "…account=ab&mode=2".
			account = URLEncoder.encode(account.trim(), "GB2312");
		}
		catch(UnsupportedEncodingException unsupportedencodingexception)
		{
			unsupportedencodingexception.printStackTrace();
		}
		builder.append("host=auth\r\nurl=verify?reqtype=query_account&notcheck=1&account=").append(account).append("&mode=2");
		return builder.toString();
	}

	private void scheduleSyncTasks()
	{
		Context context;
		long foregroundStartTime;
		long backgroundStartTime;
		context = AppFacade.getActivity().getActivity();
		backgroundStartTime = 0L;
		foregroundStartTime = 0L;
		HexinApplication app;
		if(context.getApplicationContext() instanceof HexinApplication)
		{
			app = (HexinApplication)context.getApplicationContext();
			foregroundStartTime = app.getForegroundStartTime();
			backgroundStartTime = app.getBackgroundStartTime();
		} else
		{
			app = null;
		}
		long currentTime = System.currentTimeMillis();
		byte lastResponse1[] = null;
		// Cached user info is parsed on a new thread; without a cache, verification is requested
		// directly.
		if(AppFacade.getDataRequester() != null)
			lastResponse1 = AppFacade.getDataRequester().loadUserInfoCache();
		if(lastResponse1 != null)
			(new Thread(new AuthResponseHandler(this, lastResponse1))).start();
		else
			requestAuthVerify();
		// Delay for the self-list sync: 62 s normally, or 1 s when the name changed, no codes
		// exist, or the codes are exactly "1A0001" and "399001".
		int delay = 62000;
		String codes[] = AppFacade.getAllStockCodes();
		if(nameChanged || codes == null || codes.length == 2 && codes[0].equals("1A0001") && codes[1].equals("399001"))
			delay = 1000;
		// Evaluates to 0 when the last self-list sync was less than 10 minutes ago; for example, 5
		// minutes ago skips the sync unless the name changed. A sync that runs records the current
		// time.
		int isSyncSelfList = currentTime - SharedPrefsHelper.getLong(context, "_sp_syn_time_after_auth_success", "syn_selfstock_time") < 10L * 60L * 1000L ? 0 : 1;
		if(nameChanged || isSyncSelfList != 0)
		{
			timer.schedule(new SelfListSyncTask(this), delay);
			SharedPrefsHelper.putLong(context, "_sp_syn_time_after_auth_success", "syn_selfstock_time", currentTime);
		}
		// 0x5265c00 is 86,400,000 ms, that is 24 hours. When the application is not a
		// HexinApplication, both start times stay 0, so these checks pass and a null app is handed
		// to the tasks.
		boolean isSyncSelfCode = currentTime - foregroundStartTime >= 0x5265c00L;
		if(nameChanged || isSyncSelfCode)
			timer.schedule(new SelfCodeSyncTask(this, app, currentTime), 70000L);
		boolean isSyncStockList = currentTime - backgroundStartTime >= 0x5265c00L;
		if(nameChanged || isSyncStockList)
			(new Thread(new PendingSyncTask(this, app, currentTime))).start();
		long lastTime = SharedPrefsHelper.getLong(context, "_sp_syn_time_after_auth_success", "syn_stocklist");
		// True unless the stored time lies in the future. A stored time of 0 means the sync runs
		// unconditionally.
		boolean tooOld = (currentTime - lastTime) >= 0L;
		boolean shouldSyncNow = false;
		if(tooOld && lastTime > 0L)
			shouldSyncNow = isBeforeSyncWindow(currentTime, lastTime);
		else
		if(tooOld)
			shouldSyncNow = true;
		if(shouldSyncNow)
			timer.schedule(new StockListSyncStartTask(this, lastTime, currentTime), 90000L);
		// The auto-update task is scheduled on every reset, 30 s out.
		timer.schedule(new AutoUpdateTask(this), 30000L);
	}

	final int daysBetween(long first, long second)
	{
		// Integer division truncates: 36 hours gives 1. The result is negative when second is
		// earlier than first.
		return (int)((second - first) / 1000 / 60 / 60 / 24);
	}

	private boolean isBeforeSyncWindow(long currentTime, long lastSyncTime)
	{
		// Calendar fields 6, 11 and 12 are DAY_OF_YEAR, HOUR_OF_DAY and MINUTE. The result is
		// false only when both times fall on the same day of the year and both are at or after
		// 9:30. Example: last sync at 10:00 and now 14:00 gives false; last at 8:00 and now 10:00
		// gives true.
		boolean shouldSync = true;
		Calendar cal = Calendar.getInstance();
		Calendar lastCal = Calendar.getInstance();
		cal.setTimeInMillis(currentTime);
		lastCal.setTimeInMillis(lastSyncTime);
		if(cal.get(6) == lastCal.get(6))
		{
			int hour = cal.get(11);
			int minute = cal.get(12);
			if(hour > 9 || hour == 9 && minute >= 30)
			{
				hour = lastCal.get(11);
				minute = lastCal.get(12);
				if((hour > 9 || hour == 9 && minute >= 30))
					shouldSync = false;
			}
		}
		return shouldSync;
	}
}
