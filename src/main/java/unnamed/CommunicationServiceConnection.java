/*
 * Receives the CommunicationService binding made in AppFrame.onCreate. On connect it stores the
 * service on the frame and attaches ConnectionManager. It also publishes the service to AppFacade
 * and routes service messages to the frame's NetOperationManager, which then registers as a
 * UserInfo listener. Disconnects are ignored, so the stored service reference stays.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class CommunicationServiceConnection
	implements ServiceConnection
{
	final AppFrame frame;

	CommunicationServiceConnection(AppFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname)
	{
	}

	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		if(ibinder != null)
		{
			frame.communicationService = ((ServiceBinder)ibinder).getService();
			if(ConnectionManager.getInstance() != null)
			{
				ConnectionManager.getInstance().attach();
				ConnectionManager.getInstance().registerStateListener();
			}
			AppFacade.setService(frame.communicationService);
			frame.communicationService.setMessageListener(frame.syncManager);
			frame.syncManager.registerListeners();
		}
	}
}
