/*
 * Requests a code-only stock list ("onlycode=1") from the server and hands each StringTable reply
 * to a background OnlyCodeSyncTask, which saves the codes and releases this object's registered
 * id.
 */
package unnamed;

public class OnlyCodeSyncManager implements PageDataReceiver, Refreshable {

	OnlyCodeSyncManager self = this;

	// 收到数据
	@Override
	public void receive(CachedResult paramCachedResult) {

		if (paramCachedResult instanceof StringTable) {

			OnlyCodeSyncTask task = new OnlyCodeSyncTask(this, paramCachedResult);
			task.start();
		}

	}

	public OnlyCodeSyncManager() {
		super();

	}

	@Override
	public void request() {

		sendRequest();
	}

	private void sendRequest() {
		AppFacade.sendRangeRequest(2228, 1254, getRegisterId(),
				Integer.MAX_VALUE, "onlycode=1", true);

	}

	public int getRegisterId() {
		// Returns -1 when the registry throws, and that id is still used for the request.
		int ret = -1;
		try {
			ret = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {

			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void refresh() {

		ClientIdRegistry.releaseId(self);
	}

}
