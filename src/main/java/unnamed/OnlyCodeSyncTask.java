/*
 * Worker thread started once per reply that saves the string column with id 4 as stock codes, then
 * releases the manager's id; any exception is swallowed.
 */
package unnamed;

/**
 * 线程处理收到的数据
 */
class OnlyCodeSyncTask extends Thread {
	final OnlyCodeSyncManager owner;
	final CachedResult event;

	OnlyCodeSyncTask(OnlyCodeSyncManager paramOnlyCodeSyncManager,
			CachedResult paramCachedResult) {
		this.owner = paramOnlyCodeSyncManager;
		this.event = paramCachedResult;
	}

	@Override
	public void run() {

		String[] codes = (String[]) ((StringTable) event).getStringArray(4);

		try {
			// 保存
			AppFacade.saveStocks(codes);
			ClientIdRegistry.releaseId(owner.self);

		} catch (Exception e) {

		}

	}
};
