package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evtanix.plat.androidTV.CommunicationService;

import java.util.Timer;

/**
 * The device's network as the connection sees it: network type (0 unknown, 1 wifi, 2 mobile,
 * 3 cmwap, 4 uniwap, 5 3gwap, 6 ctwap), operator (1 cmcc, 2 unicom, 3 telecom, 0 unknown), APN type
 * and whether the quote server was found reachable over a socket.
 */
public class DataDispatcher {
	/**
	 * Static, and set by the latest constructor given a context. isNetworkAvailable returns false
	 * until one has been built.
	 */
	private static Context appContext;
	private Context context;
	private StartupCallback callback;
	boolean data;
	private ConnectionManager connectionManager;
	private int networkType = -1;
	private int operatorType = -1;
	/**
	 * 1 reachable, -1 not reachable over a socket (use http on wap types), 0 not known yet.
	 */
	private int reachable = 0;

	public DataDispatcher(Context context) {
		this.context = context;
		if (context != null) {
			// The application context is kept because this static outlives any single Activity.
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	// ---- start side (splash): checks the network off the UI thread and tells the callback ----

	public void start(StartupCallback callback) {
		this.callback = callback;
		// The check runs on a new Timer thread, not the calling one.
		new Timer().schedule(new ActionTimerTask(this), 0L);
	}

	final boolean fetchData() {
		return isNetworkAvailable();
	}

	final void dispatchData() {
		if (callback != null) {
			callback.onNetworkChecked(data);
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = appContext != null ? (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean isConnected() {
		CommunicationService service = CommunicationService.getInstance();
		return service != null && service.getCommunicator() != null
				&& service.getCommunicator().isConnected();
	}

	// ---- service side: network type, operator and reachability ----

	public void setConnectionManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/**
	 * The network type.
	 */
	public int getPrimaryPort() {
		// Computed once and cached. Only resolveNetworkType changes it afterwards, so a later
		// network switch is not seen here.
		if (networkType == -1) {
			NetworkInfo info = getActiveNetwork();
			int type = 0;
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					type = 1;
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					type = 2;
				}
				type = resolveNetworkType(type, info);
			}
			networkType = type;
		}
		return networkType;
	}

	/**
	 * The operator type.
	 */
	public int getSecondaryPort() {
		// Cached on first call, including 0 for an unknown or missing SIM operator.
		if (operatorType == -1) {
			operatorType = 0;
			TelephonyManager tm = context != null ? (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE) : null;
			String op = tm != null ? tm.getSimOperator() : null;
			if (op != null) {
				if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
					operatorType = 1;
				} else if (op.equals("46001")) {
					operatorType = 2;
				} else if (op.equals("46003")) {
					operatorType = 3;
				}
			}
		}
		return operatorType;
	}

	/**
	 * A mobile network whose APN is a wap gateway becomes its wap type.
	 */
	public int resolveNetworkType(int type, NetworkInfo info) {
		if (type == 2 && info != null && info.getExtraInfo() != null) {
			// The APN is lowercased first, so "CMWAP" also gives 3.
			String apn = info.getExtraInfo().toLowerCase();
			if (apn.startsWith("cmwap")) {
				type = 3;
			} else if (apn.startsWith("uniwap")) {
				type = 4;
			} else if (apn.startsWith("3gwap")) {
				type = 5;
			} else if (apn.startsWith("ctwap")) {
				type = 6;
			}
		}
		// Overwrites the cached type read by getPrimaryPort.
		networkType = type;
		return type;
	}

	public int getApnType() {
		NetworkInfo info = getActiveNetwork();
		String apn = info != null && info.getExtraInfo() != null ? info.getExtraInfo().toLowerCase() : "";
		String[] names = { "3gnet", "3gwap", "uninet", "uniwap", "cmnet", "cmwap", "ctnet", "ctwap" };
		for (int i = 0; i < names.length; i++) {
			if (apn.startsWith(names[i])) {
				// Returns 1 to 8 in list order, for example 6 for "cmwap". Reordering the names
				// changes the numbers. With no network or no matching APN it returns 0.
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * 1 when an active network is connected, 0 otherwise.
	 */
	public int getConnectionStatus() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() ? 1 : 0;
	}

	public int getReachable() {
		// Stays 0 until setReachable is first called.
		return reachable;
	}

	public void setReachable(boolean reachable) {
		this.reachable = reachable ? 1 : -1;
	}

	private NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = context != null ? (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
}
