/*
 * Timer task that starts an OnlyCodeSyncManager request and registers it as an AppFrame exit
 * listener, so AppFrame.onPause calls its refresh on exit. It swallows exceptions so the shared
 * Timer survives.
 */
package unnamed;

import java.util.TimerTask;

class SelfListSyncTask extends TimerTask
{

	final NetOperationManager manager;

	SelfListSyncTask(NetOperationManager netoperationmanager)
	{
		super();
		manager = netoperationmanager;
	}

	@Override
	public void run()
	{
		AppLog.logError("AppNetOperationManager", "SelfListSyncManager");
		try
		{
			if(manager.appFrame != null)
			{
				OnlyCodeSyncManager syncManager = new OnlyCodeSyncManager();
				manager.appFrame.addExitListener(syncManager);
				syncManager.request();
			}
		}
		catch(Exception e) { }
	}
}
