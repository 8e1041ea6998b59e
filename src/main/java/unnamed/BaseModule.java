/*
 * Abstract base for modules that holds shared collaborators in protected fields and exposes some
 * of them through getters. Nothing here assigns those fields, so they stay null until a subclass
 * sets them. Each subclass must implement the lifecycle, message and event callbacks declared
 * here.
 */
package unnamed;

public abstract class BaseModule {
	protected ResourceConfigLoader session;
	protected DataFile cacheManager;
	protected FrameGroupTable functionTable;
	protected BaseUiManager dispatcher;
	protected NodeLookup jumpHelper;
	protected StockIdConvertor stockCache;
	protected OrientationHandler orientationMonitor;
	protected FileListManager refresher;
	protected PageJumpManager pageJumpManager;

	protected StockPageState userConfig;
	protected StockDatabase eventBroker;
	protected PageFactory dataReader;
	protected SelfStockNotifier platformSdk;
	protected SortState taskRunner;
	protected NetOperationManager syncManager;
	protected PageListenerManager statusHelper;

	public ResourceConfigLoader getSession() {
		return this.session;
	}


	public DataFile getCacheManager() {
		return this.cacheManager;
	}

	public FrameGroupTable getFunctionTable() {
		return this.functionTable;
	}

	/**
	 * Forwards the request to the dispatcher; when no dispatcher has been assigned, the request is
	 * dropped without error.
	 */
	public void dispatchEvent(TradeRequest request) {
		if (this.dispatcher != null) {
			this.dispatcher.sendRequest(request);
		}
	}

	public abstract void onCreate();

	public abstract void handleMessage(ListRow item);

	public abstract void handleEvent(TradeRequest request);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onDestroy();

	public NodeLookup getJumpHelper() {
		return this.jumpHelper;
	}

	public StockIdConvertor getStockCache() {
		return this.stockCache;
	}

	public OrientationHandler getOrientationMonitor() {
		return this.orientationMonitor;
	}

	public FileListManager getRefresher() {
		return this.refresher;
	}

	public PageJumpManager getPageJumpManager() {
		return this.pageJumpManager;
	}

	/**
	 * Goes through getRefresher, so refresher must be assigned before this is called, or a
	 * NullPointerException follows.
	 */
	public void refreshAll() {
		this.getRefresher().clearState();
	}

}
