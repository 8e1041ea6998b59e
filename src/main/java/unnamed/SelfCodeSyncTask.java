/*
 * Timer task, scheduled by NetOperationManager 70 s after a reset, that refreshes
 * SelfCodePcSyncManager for the current activity. When an application was given, it records the
 * reset's timestamp as the foreground start time, so the next 24-hour check measures from this
 * sync. It does nothing without an activity, and it swallows exceptions so the shared Timer keeps
 * running.
 */
package unnamed;

import com.evtanix.plat.androidTV.HexinApplication;

import java.util.TimerTask;

class SelfCodeSyncTask extends TimerTask
{

	final NetOperationManager manager;
	final HexinApplication application;
	final long timestamp;

	SelfCodeSyncTask(NetOperationManager netoperationmanager, HexinApplication hexinapplication, long l)
	{
		super();
		manager = netoperationmanager;
		application = hexinapplication;
		timestamp = l;
	}

	@Override
	public void run()
	{
		AppLog.logError("AppNetOperationManager", "SelfCodeSyncPCManager");
		try
		{
			BaseUiManager activity = AppFacade.getActivity();
			if(activity != null)
			{
				SelfCodePcSyncManager.getInstance(activity.getActivity()).refresh();
				AppLog.logError("AppNetOperationManager", "a.syncSelfCodePC()");
				if(application != null)
					application.setForegroundStartTime(timestamp);
			}
		}
		catch(Exception e) { }
	}
}
