/*
 * Static hub that the rest of the app calls instead of holding its own references. init stores the
 * shared page, data, stock-database and listener objects in static fields, and most methods
 * forward to them, returning null, -1 or false, or doing nothing, when the reference they need is
 * null. Every network call looks up CommunicationService.getInstance() at call time and drops the
 * request when no service exists. Page-slot access depends on setPageMode choosing the slot first.
 * clearAll drops most references, so later calls fall back to their default results.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.evtanix.plat.androidTV.CommunicationService;
import com.evtanix.plat.androidTV.HexinApplication;

import java.util.HashMap;

public class AppFacade {
	/**
	 * Selects which of the three page slots in appConfig getCurrentState and setCurrentState use:
	 * 0, 1 or 2. Any other value makes them return null or do nothing; the field starts at 0.
	 */
	private static int unitMode;
	private static BaseUiManager activity;
	/**
	 * Sixteen fixed opaque ARGB colours, looked up by position through getColorByIndex.
	 */
	private static final int[] colors = { 0xFF000000, 0xFF00A8A8, 0xFF00FF00,
			0xFF00FFFF, 0xFF5454FF, 0xFF54FF54, 0xFF54FFFF, 0xFFA80000,
			0xFFA8A8A8, 0xFFC8C8C8, 0xFFFF0000, 0xFFFF5454, 0xFFFF54FF,
			0xFFFFFF00, 0xFFFFFF54, 0xFFFFFFFF };

	/**
	 * Maps integer unit codes to display labels for getUnitName. It is a raw HashMap with
	 * autoboxed Integer keys, so codes not put here return null.
	 */
	private static final HashMap unitNames = new HashMap();

	static {
		unitNames.put(16, "\u4e07\u624b");
		unitNames.put(32, "%");
		unitNames.put(48, "\u4ebf");
		unitNames.put(64, "\u4e07");
		unitNames.put(0, "");
	}

	private static DataFile dataSource;
	private static CacheStore dataRequester;
	private static FrameGroupTable pageState;
	private static SortState sortState;
	private static ResourceConfigLoader urlProvider;
	private static FileListManager quoteStore;
	private static PageJumpManager tabManager;
	static StockDatabase stockDatabase;
	private static OrientationHandler pageJumpListener;
	private static StockPageState appConfig;
	private static PageFactory tradeStore;
	private static SelfStockNotifier favoriteStore;
	private static CommunicationService service;
	private static PageListenerManager cacheManager;
	private static FunctionConfig settingsStore;
	/**
	 * Cached result of getHardwareInfo, built once and then reused.
	 */
	private static String deviceInfo;

	/**
	 * Must run before the forwarding methods are useful. It stores each collaborator in its static
	 * field and builds a new CacheStore, so calling it again replaces every reference and the
	 * CacheStore. cacheManager and favoriteStore are used elsewhere without null checks, so they
	 * must be supplied here.
	 */
	public static void init(ResourceConfigLoader provider,
			DataFile dataSource, BaseUiManager tabActivity,
			FrameGroupTable pageState, SortState sortState,
			OrientationHandler tableGroupPage, StockPageState appConfig,
			FileListManager _cacheDownloader, PageJumpManager tabManager,
			StockDatabase stockDatabase, PageFactory tradeStore,
			SelfStockNotifier favoriteStore, FunctionConfig settingsStore,
			PageListenerManager cacheManager) {
		urlProvider = provider;
		AppFacade.dataSource = dataSource;
		activity = tabActivity;
		AppFacade.pageState = pageState;
		AppFacade.sortState = sortState;
		pageJumpListener = tableGroupPage;
		AppFacade.appConfig = appConfig;
		quoteStore = _cacheDownloader;
		AppFacade.tabManager = tabManager;
		AppFacade.stockDatabase = stockDatabase;
		AppFacade.tradeStore = tradeStore;
		// Built from the provider just stored, so getDataRequester returns null until init has
		// run.
		dataRequester = new CacheStore(urlProvider);
		AppFacade.favoriteStore = favoriteStore;
		AppFacade.settingsStore = settingsStore;
		AppFacade.cacheManager = cacheManager;
	}

	/**
	 * Replaces only the UI manager, which getScreenMode, setScreenMode, setActivityIndex and
	 * getHardwareInfo read.
	 */
	public static void setActivity(BaseUiManager currentPage) {
		activity = currentPage;
	}

	/**
	 * Nulls the references set by init except tradeStore, favoriteStore, settingsStore,
	 * cacheManager and dataRequester, which stay as they were. After this call the stock-database
	 * lookups return their null, -1 or false defaults.
	 */
	public static void clearAll() {
		urlProvider = null;
		dataSource = null;
		activity = null;
		pageState = null;
		sortState = null;
		pageJumpListener = null;
		appConfig = null;
		quoteStore = null;
		tabManager = null;
		stockDatabase = null;
	}

	public static void sendRequest(int screenid, int pageid, int controlid,
			String request) {
		// Looked up per call rather than kept in a field, so the request goes to whichever service
		// instance exists at that moment.
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.sendTextPacket(screenid, pageid, controlid,
					request);
		}

	}

	/**
	 * Differs from sendRequest by going through sendRequestAsync, with the fixed value 65536 and
	 * both trailing flags false.
	 */
	public static void sendOrderRequest(int screenid, int pageid,
			int controlid, String request) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.sendRequestAsync(screenid, pageid, controlid,
					65536, request, false,
					false);
		}
	}

	public static void sendCommand(int screenid, int pageid, int controlid) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.sendPacket(screenid, pageid, controlid);
		}

	}

	/**
	 * Asks the service to flushPending; has no effect when no service exists.
	 */
	public static void requestRefresh() {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.flushPending();
		}
	}

	public static void sendRangeRequest(int screenid, int pageid,
			int controlid, int callbackid, String request, boolean isPush) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.sendRequestWithCallback(screenid, pageid,
					controlid, callbackid, request, isPush);
		}
	}

	/**
	 * Same arguments as sendOrderRequest, but routed through sendRequestWithFlags.
	 */
	public static void sendAsyncRequest(int screenid, int pageid,
			int controlid, String request) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.sendRequestWithFlags(screenid, pageid,
					controlid, 65536,
					request, false, false);
		}
	}

	/**
	 * General form used by addStock and removeStock: the caller picks isPush and highPriority,
	 * while 65536 stays fixed.
	 */
	public static void sendFlaggedRequest(int screenid, int pageid,
			int controlid, String request, boolean isPush, boolean highPriority) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.sendRequestWithFlags(screenid, pageid,
					controlid, 65536, request,
					isPush, highPriority);
		}
	}

	/**
	 * Forwards the flag to setLogEnabled on the service.
	 */
	public static void setNetworkEnabled(boolean enabled) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.setLogEnabled(enabled);
		}
	}

	/**
	 * Forwards the flag to setPushEnabled on the service.
	 */
	public static void setEnabled(boolean enabled) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.setPushEnabled(enabled);
		}
	}

	/**
	 * Passes both values unchanged to setTimeouts.
	 */
	public static void sendSelection(int prenet, int min) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.setTimeouts(prenet, min);
		}
	}

	/**
	 * Records a network event under the fixed id 15 on the service's ActionReporter. If either the
	 * service or the reporter is missing, nothing is recorded.
	 */
	public static void sendQuoteRequest(int times, int base) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			ActionReporter reporter = nCommunicationService.getConfigManager();
			if (reporter != null) {
				reporter.recordNetwork(15, times, base);
			}
		}
	}

	public static void sendQuoteReply(int times, int base, int latency) {
		// Like its neighbours this checks getInstance for null and does nothing if the service
		// is missing.
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			ActionReporter reporter = nCommunicationService.getConfigManager();
			if (reporter != null) {
				// Uses recordLevel instead of recordNetwork and passes the latency as the third
				// value.
				reporter.recordLevel(times, base, latency);
			}
		}
	}

	/**
	 * Same as sendQuoteRequest, except that the fixed id passed to recordNetwork is 23.
	 */
	public static void sendMarketRequest(int times, int base) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			ActionReporter reporter = nCommunicationService.getConfigManager();
			if (reporter != null) {
				reporter.recordNetwork(23, times, base);
			}
		}
	}

	/**
	 * All arguments pass through unchanged to sendBinaryPacket.
	 */
	public static void sendBinaryRequest(int screenid, int pageid,
			int controlid, byte[] buffer, int offset, int userid,
			boolean needpush, boolean cachelevel2, boolean callbcak) {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.sendBinaryPacket(screenid, pageid, controlid,
					buffer, offset, userid, needpush, cachelevel2, callbcak);
		}
	}

	public static void disconnect() {
		CommunicationService nCommunicationService = CommunicationService
				.getInstance();
		if (nCommunicationService != null) {
			nCommunicationService.disconnect();
		}
	}

	/**
	 * Proceeds only when the code is already in the self-stock list. A null or unlisted code
	 * returns false and resets hint and search text to empty. Otherwise it keeps the code as
	 * search text and sends reqctrl=1402 with page id -1, push on and high priority off. It
	 * returns true once the request is handed on, without waiting for a reply.
	 */
	public static boolean removeStock(int userid, int indexid,
			String searchText) {
		boolean result = true;
		if (searchText == null || isStockExist(searchText) == false) {
			result = false;
			if (appConfig != null) {
				appConfig.setHint("");
				appConfig.setSearchText("");
			}
		} else {
			if (appConfig != null) {
				appConfig.setHint("");
				appConfig.setSearchText(searchText);
			}
			// The body is newline-separated key=value lines; for code 600000 it is reqctrl=1402,
			// then stockcode=600000 on the next line.
			String reqText = "reqctrl=1402"
					+ "\nstockcode=" + searchText;
			sendFlaggedRequest(
					userid,
					-1,
					indexid,
					reqText,
					true,
					false);
		}
		return result;
	}

	/**
	 * Mirror of removeStock: it proceeds only when the code is not yet a self stock, sets the hint
	 * to the given name and sends reqctrl=1401. A null code, or one already present, returns false
	 * with hint and search text cleared.
	 */
	public static boolean addStock(int userid, int indexid, String searchText,
			String name) {
		boolean result = true;
		if (searchText == null || isStockExist(searchText) == true) {
			result = false;
			if (appConfig != null) {
				appConfig.setHint("");
				appConfig.setSearchText("");
			}
		} else {
			if (appConfig != null) {
				appConfig.setHint(name);
				appConfig.setSearchText(searchText);
			}
			String reqText = "reqctrl=1401"
					+ "\nstockcode=" + searchText;
			sendFlaggedRequest(
					userid,
					-1,
					indexid,
					reqText,
					true,
					false);
		}
		return result;
	}

	/**
	 * Returns stockDatabase.getVersionOf for the code, or -1 when no database is set.
	 */
	public static int findStockMarket(String stockCode) {
		int mMkt = -1;
		if (stockDatabase != null)
			mMkt = stockDatabase.getVersionOf(stockCode);
		return mMkt;
	}

	/**
	 * Returns -1 when no database is set; otherwise returns the value of getMaxVersion.
	 */
	public static int getStockCount() {
		int cnt = -1;
		if (stockDatabase != null)
			cnt = stockDatabase.getMaxVersion();
		return cnt;
	}

	/**
	 * Builds a page through tradeStore.createPage for the flag; returns null when init supplied no
	 * tradeStore.
	 */
	public static BaseComponent getTradeRecord(int flag) {
		if (tradeStore != null)
			return tradeStore.createPage(flag);
		else
			return null;
	}

	public static String getStockName(String stockcode) {
		if (stockDatabase != null)
			return stockDatabase.getStockName(stockcode);
		else
			return null;
	}
	
	public static String getStockField(String text) {
		if (stockDatabase != null)
			return stockDatabase.getStockPinyin(text);
		else
			return null;
	}

	/**
	 * Passes the limit to queryStocksByRecentSearch; returns null before init or after clearAll.
	 */
	public static Cursor queryStockCursor(int limit) {
		if (stockDatabase != null)
			return stockDatabase.queryStocksByRecentSearch(limit);
		else
			return null;
	}

	public static Cursor queryStockCursorByName(String name) {
		if (stockDatabase != null)
			return stockDatabase.queryLocal(name);
		else
			return null;
	}

	/**
	 * Forwards the code to stockDatabase.recordSearch.
	 */
	public static void deleteStock(String stockCode) {
		if (stockDatabase != null)
			stockDatabase.recordSearch(stockCode);
	}

	/**
	 * Starts a new thread named save on each call, so the caller does not wait. SaveTask checks
	 * stockDatabase again when it runs, so a clearAll in between turns the save into a no-op.
	 */
	public static void saveInBackground(SecurityInfo entity) {
		Thread mSave = new SaveTask(entity);
		mSave.setName("save");
		mSave.start();
	}

	/**
	 * Returns false when no database is set, so in that case addStock treats every code as new and
	 * removeStock rejects every code.
	 */
	public static boolean isStockExist(String stockCode) {
		if (stockDatabase != null)
			return stockDatabase.isSelfStock(stockCode);
		else
			return false;
	}

	public static void saveStocks(String[] m) {
		if (stockDatabase != null)
			stockDatabase.replaceSelfStocks(m);
	}

	public static void saveStockGroup(String groupName, String[] name,
			String[][] content, int maxId, boolean systemFav) {
		if (stockDatabase != null)
			stockDatabase.applyStockChanges(groupName, name, content, maxId,
					systemFav);
	}

	public static String[] getAllStockCodes() {
		if (stockDatabase != null)
			return stockDatabase.getSelfStockCodes();
		else
			return null;
	}

	/**
	 * Writes to the database first, then notifies favoriteStore. favoriteStore is not null-checked
	 * here, so init must have provided it.
	 */
	public static void saveStockAlias(String nodes, String alias) {
		if (stockDatabase != null) {
			stockDatabase.addSelfStock(nodes, alias);
			favoriteStore.notifyAdded(nodes, alias);
		}
	}

	public static void removeFavorite(String nodes) {
		if (stockDatabase != null) {
			stockDatabase.removeSelfStock(nodes);
			favoriteStore.notifyRemoved(nodes);
		}
	}

	public static void notifyPageJump(int pageJump) {
		if (pageJumpListener != null)
			pageJumpListener.onPageJump(pageJump);
	}

	/**
	 * Valid indexes are 0 to 15. Anything else, such as -1 or 16, yields 0, a fully transparent
	 * value that is not an entry of the table.
	 */
	public static int getColorByIndex(int index) {
		if (index >= 0 && index < colors.length) {
			return colors[index];
		} else {
			return 0;
		}
	}

	/**
	 * For example, 32 gives the percent sign, 0 gives an empty label, and 5 gives null because 5
	 * is not in the map.
	 */
	public static String getUnitName(int unitCode) {
		return (String) unitNames.get(unitCode);
	}

	public static String getUrlFor(String name) {
		if (urlProvider != null)
			return urlProvider.getString(name);
		else
			return null;
	}

	public static String getEmptyValue() {
		return "--";
	}

	/**
	 * Hands the request straight to RequestDispatcher.dispatch; it needs nothing stored by init.
	 */
	public static void submitTask(Request request) {
		RequestDispatcher.dispatch(request);
	}

	/**
	 * Reports the provider's isDebugMode flag; returns false before init or after clearAll.
	 */
	public static boolean isLoggedIn() {
		if (urlProvider != null)
			return urlProvider.isDebugMode();
		return false;
	}

	/**
	 * Appends, in order, the push id with carriage returns removed, versionCode and versionName
	 * from appConfig on two lines, and the connection description. Sections whose source is
	 * missing are skipped. No separator is added between the push id and versionCode, so any line
	 * break there must come from the push id text.
	 */
	public static String getVersionDetail() {
		StringBuffer sb = new StringBuffer();
		CommunicationService nc = CommunicationService.getInstance();
		if (null != nc) {
			String pushid = nc.getPushId();
			String newstr = pushid.replaceAll("\r", "");
			sb.append(newstr);
		}
		if (null != appConfig) {
			sb.append("versionCode=" + appConfig.getTypeId());
			sb.append("\n");
			sb.append("versionName=" + appConfig.getTitle());
		}
		if (null != nc)
			sb.append(nc.describeConnection());
		return sb.toString();
	}

	/**
	 * Produces a query string such as
	 * platform=gPhone&type=<model>&sdkn=<release>&appver=<title>&serverAddr=<host>. The last two
	 * parts are left out when appConfig or the service is missing. The buffer is returned so
	 * callers can append more.
	 */
	public static StringBuffer getRequestParams() {
		StringBuffer sb = new StringBuffer();
		sb.append("platform=gPhone");
		sb.append("&type=").append(android.os.Build.MODEL);
		sb.append("&sdkn=").append(android.os.Build.VERSION.RELEASE);
		if (null != appConfig)
			sb.append("&appver=").append(appConfig.getTitle());
		CommunicationService nc = CommunicationService.getInstance();
		if (null != nc)
			sb.append("&serverAddr=").append(nc.getServerHost());
		return sb;
	}

	/**
	 * Returns the node at the index from the data file, or null before init or after clearAll.
	 */
	public static DataNode getDataPage(int index) {
		if (dataSource != null)
			return dataSource.getNode(index);
		else
			return null;
	}

	public static DataFile getDataSource() {
		return dataSource;
	}

	/**
	 * Call before getCurrentState or setCurrentState. The value is static, so one caller's choice
	 * applies to every later access.
	 */
	public static void setPageMode(int unit) {
		unitMode = unit;
	}

	/**
	 * Returns the slot chosen by unitMode: 0 primary, 1 secondary, 2 tertiary. Returns null for
	 * any other mode or when appConfig is missing.
	 */
	public static TableData getCurrentState() {
		TableData unit = null;
		if (appConfig != null) {
			switch (unitMode) {
			case 0:
				unit = appConfig.getPrimaryPage();
				break;
			case 1:
				unit = appConfig.getSecondaryPage();
				break;
			case 2:
				unit = appConfig.getTertiaryPage();
				break;
			default:
				break;
			}
		}
		return unit;
	}

	public static void setCurrentState(TableData state) {
		if (appConfig != null) {
			switch (unitMode) {
			case 0:
				appConfig.setPrimaryPage(state);
				break;
			case 1:
				appConfig.setSecondaryPage(state);
				break;
			case 2:
				appConfig.setTertiaryPage(state);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the frame id kept on the application object, reached through the current UI manager;
	 * returns -1 when no UI manager is set.
	 */
	public static int getScreenMode() {
		if (activity != null) {
			HexinApplication hexinApplication = (HexinApplication) activity
					.getActivity().getApplication();
			if (hexinApplication != null)
				return hexinApplication.getFrameId();
		}
		return -1;
	}

	/**
	 * Writes the same application-wide frame id that getScreenMode reads.
	 */
	public static void setScreenMode(int nScreenMode) {
		if (activity != null) {
			HexinApplication hexinApplication = (HexinApplication) activity
					.getActivity().getApplication();
			if (hexinApplication != null)
				hexinApplication.setFrameId(nScreenMode);
		}
	}

	public static void setTabIndex(int index) {
		if (tabManager != null) {
			tabManager.notifyPageJump(index);
		}
	}

	public static void setActivityIndex(int index) {
		if (activity != null) {
			activity.updateMenu(index);
		}
	}

	/**
	 * True only when a service exists and its communicator's port equals the argument.
	 */
	public static boolean isPortEqual(int port) {
		CommunicationService nc = CommunicationService.getInstance();
		if (nc != null) {
			int nport = nc.getCommunicator().getPort();
			return nport == port;
		}
		return false;
	}

	/**
	 * Changes the port only to a positive value that differs from the current one. With a current
	 * port of 8080, passing 8080 or 0 returns false, while 9000 sets it and returns true. An unset
	 * port of -1 is replaced by any positive value.
	 */
	public static boolean setPort(int port) {
		CommunicationService nc = CommunicationService.getInstance();
		if (nc != null) {
			int nport = nc.getCommunicator().getPort();
			if ((nport == -1 || nport != port) && port > 0) {
				nc.getCommunicator().setPort(port);
				return true;
			}
		}
		return false;
	}

	public static boolean hasConfig(String name) {
		if (appConfig != null) {
			return appConfig.isFeatureEnabled(name);
		}
		return false;
	}

	/**
	 * getUserInfo can return null when no service exists; then nothing is cleared.
	 */
	public static void clearUserData() {
		UserInfo userInfo = AppFacade.getUserInfo();
		if (userInfo != null) {
			userInfo.getListeners().clear();
			userInfo.setLoaded(false);
		}
	}

	public static StockPageState getAppConfig() {
		return appConfig;
	}

	/**
	 * Built lazily and cached. It is recomputed only while deviceInfo is null or empty and a UI
	 * manager is set; otherwise the cached value, possibly null, is returned. Missing parts become
	 * empty strings, so no MAC, IMEI 123 and no IMSI give CRLF followed by HDInfo=&123&.
	 */
	public static String getHardwareInfo() {
		if ((deviceInfo == null || deviceInfo.length() == 0) && activity != null) {
			Context context = activity.getActivity();
			String mac = AppUtils.getMacAddress(context);
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId and getSubscriberId need the READ_PHONE_STATE permission.
			String imei = telephonyManager.getDeviceId();
			String imsi = telephonyManager.getSubscriberId();
			mac = mac == null ? "" : mac;
			imei = imei == null ? "" : imei;
			imsi = imsi == null ? "" : imsi;
			StringBuffer sbf = new StringBuffer();
			sbf.append("\r\n");
			sbf.append("HDInfo=");
			sbf.append(mac);
			sbf.append("&");
			sbf.append(imei);
			sbf.append("&");
			sbf.append(imsi);
			deviceInfo = sbf.toString();
		}
		return deviceInfo;
	}

	public static void setService(CommunicationService service) {
		AppFacade.service = service;
	}

	public static CacheStore getDataRequester() {
		return dataRequester;
	}

	public static BaseUiManager getActivity() {
		return activity;
	}

	/**
	 * Each of the four watch methods forwards one notification to cacheManager without a null
	 * check, so init must have supplied cacheManager; clearAll leaves it set.
	 */
	public static void startWatch() {
		cacheManager.notifyNextPage();
	}

	public static void stopWatch() {
		cacheManager.notifyLastPage();
	}

	public static void pauseWatch() {
		cacheManager.notifyDataChanged();
	}

	public static void resumeWatch() {
		cacheManager.notifyRemove();
	}

	/**
	 * Same reporter that sendQuoteRequest, sendQuoteReply and sendMarketRequest record into; null
	 * when no service exists.
	 */
	public static ActionReporter getQuoteService() {
		CommunicationService nc = CommunicationService.getInstance();
		return nc == null ? null : nc.getConfigManager();
	}

	public static FunctionConfig getSettings() {
		return settingsStore;
	}

	/**
	 * True only when a service exists and its communicator reports network mode 524288, the same
	 * mode checkProxyIp requires.
	 */
	public static boolean isProxyMode() {
		CommunicationService nc = CommunicationService.getInstance();
		return nc != null
				&& nc.getCommunicator().getNetworkMode() == 524288;
	}

	/**
	 * The result starts true and is set false unless the mode is 524288 and either the connection
	 * is an HttpSession or the socket type is 3 to 6. For example, mode 524288 with socket type 2
	 * on a non-HttpSession connection gives false. The result is logged before returning.
	 */
	public static boolean checkProxyIp() {
		CommunicationService nc = CommunicationService.getInstance();
		boolean result = true;
		if (nc != null && nc.getCommunicator().getNetworkMode() == 524288) {
			// an HTTP connection pool always counts as a proxy; otherwise only socket types 3..6 do
			if (!(nc.getCommunicator().getConnection() instanceof HttpSession)) {
				switch (nc.getCommunicator().getSocketType()) {
				case 3:
				case 4:
				case 5:
				case 6:
					break;
				default:
					result = false;
					break;
				}
			}
		} else {
			result = false;
		}

		AppLog.logError("WebView", "isSetProxyIP isSetProxyIPFlag=" + result);
		return result;
	}

	/**
	 * True when there is no user info or the user reports isMtUser, so both cases count as empty.
	 */
	public static boolean isUserInfoEmpty() {
		UserInfo userInfo = getUserInfo();
		return userInfo == null || userInfo.isMtUser();
	}

	/**
	 * The user info comes from the service's getPushStatus; null without a service, a case that
	 * clearUserData and isUserInfoEmpty both handle.
	 */
	public static UserInfo getUserInfo() {
		CommunicationService nc = CommunicationService.getInstance();
		return nc != null ? nc.getPushStatus() : null;
	}

	/**
	 * Only stops push on the current service; the service itself stays.
	 */
	public static void resetConnection() {
		CommunicationService nc = CommunicationService.getInstance();
		if (nc != null) {
			nc.stopPush();
		}
	}

	/**
	 * Needs favoriteStore from init; it is the same notifier that saveStockAlias and
	 * removeFavorite notify.
	 */
	public static void addFavoriteListener(SelfStockListener listener) {
		favoriteStore.addListener(listener);
	}

	public static void removeFavoriteListener(SelfStockListener listener) {
		favoriteStore.removeListener(listener);
	}

	/**
	 * Returns whatever cacheManager.dispatchKeyEvent reports for the id.
	 */
	public static boolean hasStatus(int id) {
		return cacheManager.dispatchKeyEvent(id);
	}

	public static void addItem(PageListener item) {
		cacheManager.addListener(item);
	}

	public static boolean containsItem(PageListener item) {
		return cacheManager.containsListener(item);
	}

	public static void removeItem(PageListener item) {
		cacheManager.removeListener(item);
	}

	/**
	 * Hands the listener to setPushListener on the current service; if no service exists yet, the
	 * listener is not kept anywhere.
	 */
	public static void registerListener(BaseNetworkHandler listener) {
		CommunicationService nc = CommunicationService.getInstance();
		if (nc != null) {
			nc.setPushListener(listener);
		}
	}

	/**
	 * Asynchronous counterpart of sendRequest, routed through sendTextPacketAsync.
	 */
	public static void sendAsyncTextRequest(int screenid, int pageid,
			int controlid, String request) {
		CommunicationService nc = CommunicationService.getInstance();
		if (nc != null) {
			nc.sendTextPacketAsync(screenid, pageid, controlid, request);
		}
	}
}
