/*
 * Parses cached authentication bytes as XML on a worker thread and copies the account details into
 * the current UserInfo. Data counts as valid only if the result is a ListResult with ckemail or
 * ckmobile and its first account value matches the user name once both are trimmed. When the data
 * is valid, the optional fields are copied, listeners are notified, and a new verification is
 * scheduled 60 seconds later. Invalid data triggers NetOperationManager.requestAuthVerify at once
 * instead.
 */
package unnamed;

import java.io.ByteArrayInputStream;

class AuthResponseHandler
	implements Runnable
{

	final NetOperationManager manager;
	final byte authData[];

	AuthResponseHandler(NetOperationManager netoperationmanager, byte abyte0[])
	{
		manager = netoperationmanager;
		authData = abyte0;
	}

	@Override
	public void run()
	{
		boolean needRequestAuth;
		needRequestAuth = false;
		JsonValue model = XmlMapper.parseXml(null, new ByteArrayInputStream(authData));
		if(!(model instanceof ListResult))
			needRequestAuth = true;
		else
		{
			ListResult listResult = (ListResult)model;
			UserInfo userInfo = AppFacade.getUserInfo();
			boolean hasValidData = false;
			if(userInfo != null && (listResult.getColumn("ckemail") != null || listResult.getColumn("ckmobile") != null))
				hasValidData = true;
			if(hasValidData)
			{
				String accounts[] = listResult.getColumn("account");
				if(listResult.getColumn("account") != null)
				{
					// Only the first account value is compared; for example, " bob" matches a user
					// name of "bob ".
					String account = accounts[0];
					hasValidData = account != null && account.trim().equals(userInfo.getUserName().trim());
				} else
				{
					hasValidData = false;
				}
			}
			if(hasValidData)
			{
				if(listResult.getColumn("ckmobile") != null)
				{
					userInfo.setMobileRecord(listResult.getColumn("ckmobile")[0]);
				}
				if(listResult.getColumn("ckemail") != null)
				{
					userInfo.setToken(listResult.getColumn("ckemail")[0]);
				}
				if(listResult.getColumn("ckmobile_sp") != null)
				{
					userInfo.setChannel(listResult.getColumn("ckmobile_sp")[0]);
				}
				if(listResult.getColumn("ckmobile_area") != null)
				{
					userInfo.setDeviceType(listResult.getColumn("ckmobile_area")[0]);
				}
				if(listResult.getColumn("online") != null)
				{
					userInfo.setOnlineTime(listResult.getColumn("online")[0]);
				}
				userInfo.notifyLoadFinished();
			} else
			{
				needRequestAuth = true;
			}
		}
		if(needRequestAuth) {
			manager.requestAuthVerify();
			return;
		}
		else
		{
			// timer is null after NetOperationManager.stop(), so no retry is scheduled once the
			// manager has stopped.
			if(manager.timer != null)
				manager.timer.schedule(new AuthRetryTask(this), 60000L);
			return;
		}
	}
}
