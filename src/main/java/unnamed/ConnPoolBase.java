package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The transport both SocketClient and HttpSession extend: host and port, the session status (1
 * connecting, 2 resolving, 3 opening, 4 socket ready, 5 http ready, 7 closed, 8 connect failed, 10
 * lost, 11 session id mismatch) reported to the callback, data events (9 send error, 10 receive
 * error, 11 sent, 13 out of memory), and the listener that takes the received packets.
 */
public abstract class ConnPoolBase {
	/**
	 * Starts as 7, closed, until connect changes it.
	 */
	int status = 7;
	int sessionId;
	int sendDataUsage;
	int receiveDataUsage;
	long sentBytes;
	TimerTask timeoutTask;
	ConnectionListener listener;
	TransportListener callback;
	private String host;
	private String hostAddress;
	private int port;
	private int hostType;
	/**
	 * Made on the first startTimer and reused, so every timeout runs on the same timer thread.
	 */
	private Timer timer;

	public abstract void connect(boolean isReConnect);

	public abstract void send(byte[] content, boolean flag, int frameid, int packageid);

	public abstract void close();

	public void startWorkers() {
	}

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	public void setCallback(TransportListener callback) {
		this.callback = callback;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public void setHostType(int hostType) {
		this.hostType = hostType;
	}

	/**
	 * 4 means the host is a name that must be resolved by DNS.
	 */
	public int getHostType() {
		return hostType;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	/**
	 * Forgets the resolved address before a fresh lookup.
	 */
	void prepare() {
		// A stale address would otherwise survive a new lookup that fails.
		hostAddress = null;
	}

	void loadConfig() {
		sessionId = 0;
	}

	void resetBuffers() {
		sentBytes = 0;
	}

	void onConnected(String ip) {
		setHostAddress(ip);
	}

	public void setStatus(int status) {
		this.status = status;
		// Read once into a local, because the timer thread also calls this and a setCallback(null)
		// between the check and the call must not throw.
		TransportListener cb = callback;
		if (cb != null) {
			cb.onStatusEvent(getSessionType(), status);
		}
	}

	public int getStatus() {
		return status;
	}

	public void notifyStatus(int event) {
		TransportListener cb = callback;
		if (cb != null) {
			cb.onEvent(getSessionType(), event);
		}
	}

	/**
	 * The code reported with a connect failure: 1 unknown host, 2 i/o error, 3 other.
	 */
	int getErrorMessage(int reason) {
		return reason;
	}

	int getSessionType() {
		return sessionId;
	}

	int getPackageId() {
		return sessionId;
	}

	/**
	 * Fails the connect attempt (status 8) when it has not finished within 8 s.
	 */
	public void startTimer() {
		// Cancels the previous timeout, so only one is ever pending.
		cancelTimer();
		if (timer == null) {
			timer = new Timer();
		}
		timeoutTask = new TimerTask() {
			public void run() {
				// Only an attempt still in 1, 2 or 3 fails. A session that reached 4 or 5, or was
				// closed, is left alone.
				if (status == 1 || status == 2 || status == 3) {
					setStatus(8);
				}
			}
		};
		// One-shot, 8000 ms after the start.
		timer.schedule(timeoutTask, 8000L);
	}

	public void cancelTimer() {
		if (timeoutTask != null) {
			// Cancelling a task that has already run is harmless.
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}
}
