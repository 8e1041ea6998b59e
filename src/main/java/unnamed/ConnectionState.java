/*
 * Opens and reopens one client connection to servers taken from a server manager, over a socket or
 * an http session chosen from the network type and reachability, and carries framed request
 * packets over it. A single int, state, packs the connection status, the retry count, the
 * session-type bits, one flag per transport tried and the network mode, and most branches read
 * those fields. Requests enter through the public send methods and sendRequest. They wait in
 * pendingRequests, or for refresh frames in http mode in sendingRequests, which a timer resends.
 * pump hands one at a time to transmit, which builds the little-endian packet, may wrap a fresh
 * stream-cipher key, records the request in a bounded history and passes the bytes to send.
 * Session and status callbacks come back through onEvent and onStatusEvent, which mark the session
 * started, close it or retry with checkNetwork; connect must run before start or checkNetwork,
 * since both use what it stores.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements both session callback interfaces so openSession can register this object with
 * setCallback and setListener and receive the session's events and data.
 */
public class ConnectionState implements TransportListener,
		ConnectionListener {

	// --------------------------------------
	private DataDispatcher networkState;

	/**
	 * One-shot guard: pump clears it the first time it schedules the delayed ReopenSessionTask.
	 */
	boolean checkPending = true;
	/**
	 * Set when checkNetwork starts a WorkerThread; while it is true, checkNetwork starts no second
	 * one.
	 */
	private boolean networkCheckRunning = false;
	/**
	 * Cursor into sendingRequests. pollSending advances it, and clearSending, removeSendingById
	 * and resendSending rewind it to 0; a value of 1 after a poll marks the first request of a
	 * pass.
	 */
	int pendingIndex = 0;
	/**
	 * Counts refresh-timer starts and resendSending passes; retryInterval lengthens at 50, and
	 * from 1 on pollSending clears each request's enabled flag. resetTimerAndSend(true, ...) sets
	 * it back to 0.
	 */
	int timerCount = 0;
	/**
	 * Session ids of requests sent from the refresh queue or as heartbeats; removeHistory drops
	 * the matching history entries and then empties this list.
	 */
	private ArrayList expiredIds = new ArrayList();

	ScheduledExecutorService executor = null;
	/**
	 * Data id appended as "curdataid=" to kline texts in http mode; -1 means none, and sendRequest
	 * resets it whenever the kline text changes.
	 */
	private int curDataId = -1;
	/**
	 * Last request text containing "klineperiod="; sendRequest compares each new kline text with
	 * it.
	 */
	private String lastKlineKey = "";
	// --------------------------------------

	private ServerManager connectionManager;

	/**
	 * Singletons fetched in connect; they record only the requests shouldTrack accepts.
	 */
	private SendLogger sendLogger;
	private ResponseLogger responseLogger;

	/**
	 * Current transport, null while closed; openSession replaces it and closeSession nulls it.
	 * Configuring, connecting and sending all synchronize on the instance.
	 */
	private ConnPoolBase session;
	private RsaCipher rsaCipher;
	/**
	 * Null until the first frame-2602 key exchange in transmit; while set, encodeBuffer encrypts
	 * the frames the page filter marks, and onEmptyResponse clears it again.
	 */
	private StreamCipher streamCipher;

	/**
	 * Address given to the last connectTo(ServerAddress); saved with saveDynamicAddr once a
	 * session is up and read by getCurrentAccount.
	 */
	private ServerAddress serverAddress;

	// bits 0-3: connection status, bits 4-11: retry counter,
	// bits 12-13: session type flags, bits 16-17: session flags,
	// bits 18-19: transport type
	private int state;

	/**
	 * In http mode, the last frame-9001 request transmitted; the heartbeat task sends it again
	 * through sendHeartbeat until stopHeartbeat(true) clears it.
	 */
	protected PacketData heartbeatRequest;

	/**
	 * Page count of the last setPushEnabled batch; transmit reports it to onRetry, or 1 when it is
	 * 0.
	 */
	protected int packetCount;

	private int netType = 0;

	/**
	 * Previous netType, kept by setNetType; openSession compares it with netType.
	 */
	private int lastNetType = 0;

	/**
	 * Last event passed to notifyStatus, -1 before any; addStatusListener replays it when it is 4
	 * or 7.
	 */
	private int lastStatus = -1;

	/**
	 * Set by setSessionOpened; both pollers return nothing while it is false, so requests queued
	 * earlier wait until the session opens.
	 */
	protected boolean started = false;

	private TransportReadyListener transportReadyListener;
	private DataListener dataListener;
	private ConnectionStateListener statisticsListener;

	/**
	 * Frame whose page requests are buffered, -1 for none; the buffering methods clear the buffers
	 * when another frame arrives.
	 */
	private int frameId = -1;

	/**
	 * Written as the second short of each encrypted frame and before the wrapped key; set by
	 * setSessionExtra.
	 */
	protected int sequenceId = 0;
	/**
	 * Last session id handed out by transmit; each ordinary request takes the next value.
	 */
	protected int packageId = 0;

	private List statusListeners;

	/**
	 * The last 20 transmitted requests, oldest first.
	 */
	private Vector historyRequests = new Vector(20);
	/**
	 * Unsent requests; pollPending removes each one it returns.
	 */
	protected Vector pendingRequests = new Vector();
	/**
	 * Refresh requests in http mode. pollSending reads them by cursor without removing them, so
	 * the refresh timer can send the same list again.
	 */
	protected Vector sendingRequests = new Vector();
	/**
	 * Page requests of the current frame, re-encoded into every page list that frame sends.
	 */
	private Vector bufferedRequests = new Vector();

	/**
	 * Named page requests of the current frame; batchIds keeps each of their request ids once for
	 * sendRequestAsync's page list.
	 */
	private Vector batchRequests = new Vector();
	private Vector batchIds = new Vector();

	/**
	 * statusTimer runs the refresh task and heartbeatTimer the heartbeat task; a task field is
	 * null while no task is scheduled.
	 */
	private Timer statusTimer;
	private TimerTask statusTask;
	private Timer heartbeatTimer;
	private TimerTask heartbeatTask;

	/**
	 * Traced from state 0: status 1 gives 0x1, setSessionType(0) ORs in 0x3000 giving 0x3001, and
	 * the mode and flag calls leave it at 0x3001, so the connection starts disconnected with no
	 * mode and isFlagSet already true.
	 */
	public ConnectionState() {
		setConnectionStatus(1);
		setSessionType(0);
		setNetworkMode(0);
		setFlagBits(0);
	}

	// Get Network Type
	public int getNetworkType() {
		return netType;
	}

	public DataDispatcher getNetworkResolver() {
		return this.networkState;
	}

	/**
	 * Stores the collaborators and takes the initial network type from the dispatcher's primary
	 * port; start, checkNetwork and the send paths dereference what it stores.
	 */
	public void connect(ServerManager connectionManager,
			DataDispatcher networkState) {

		this.connectionManager = connectionManager;
		this.sendLogger = SendLogger.getInstance();
		this.responseLogger = ResponseLogger.getInstance();

		netType = networkState.getPrimaryPort();
		this.networkState = networkState;
	}

	/**
	 * Prepares the server manager for the current network type and secondary port, reports event 7
	 * and hands the first server to a ResumeCallback, which runs only when
	 * connectTo(ConnectCallback) finds the network available.
	 */
	public void start() {
		this.connectionManager.init(this.netType,
				this.networkState.getSecondaryPort());

		ServerAddress sa = this.connectionManager.getNextServer();
		notifyStatus(7);
		connectTo(new ResumeCallback(this, sa));
	}

	/**
	 * Takes the next server and, when the list is used up or doHttp asks, decides from the
	 * transport flags what to try before connecting. openSession sets 0x10000 for a socket try and
	 * 0x20000 for http, and setFlagBits ORs them until disconnect clears them, so 0x30000 means
	 * both were tried and only a status event is sent.
	 */
	public void checkNetwork(boolean doHttp) {
		AppFacade.sendQuoteRequest(1, -1);

		ServerAddress sa = this.connectionManager.getNextServer();

		if (sa == null || doHttp) {
			AppLog.logDebug("HXNetworkManager", "getNetworkConnectionStatus="
					+ this.networkState.getConnectionStatus());

			if (this.isFlagBitD()) {
				switch (this.networkState.getConnectionStatus()) {
				case 0:
					notifyStatus(3);
					break;

				default:
					notifyStatus(9);
					break;
				}
			} else if (!this.isFlagBitB() && this.isFlagBitA()) {
				if (this.networkState.getReachable() != 1 && doHttp && !this.networkCheckRunning) {

					this.networkCheckRunning = true;

					new WorkerThread(this).start();
				}

				this.connectionManager.reset(this.netType,
						this.networkState.getSecondaryPort());
				closeSession();
				setNetworkMode(524288);
				checkNetwork(false);
			} else if (isFlagBitB() && !isFlagBitA()) {
				this.connectionManager.reset(this.netType,
						this.networkState.getSecondaryPort());
				closeSession();
				setNetworkMode(262144);
				checkNetwork(false);
			}
		}

		// Runs after every branch, even after a recursive call, with the server this call took,
		// which may be null.
		connectTo(new ForwardCallback(this, sa));
	}

	public ObjectList getServerList() {
		return this.connectionManager.getServerList();
	}

	/**
	 * No effect before connect sets networkState.
	 */
	public void setStateListener(ConnectionManager handleListener) {
		if (this.networkState != null) {
			this.networkState.setConnectionManager(handleListener);
		}
	}

	/**
	 * Only a disconnected connection (status 1) moves to connecting (2) and counts a retry. The
	 * check and the change share the lock, so two concurrent callers cannot both open a session; a
	 * null address does nothing.
	 */
	public void connectTo(ServerAddress address) {
		if (address != null) {
			synchronized (this) {
				if (getConnectionStatus() != 1)
					return;

				setConnectionStatus(2);
				incrementRetry();
			}
		} else {
			return;
		}

		serverAddress = address;
		openSession(address);
		// The server is removed from the manager only after openSession has started with it.
		connectionManager.removeServer();
	}

	/**
	 * Http mode uses the http port and an HttpSession with resolveNetCode's connection type; any
	 * other mode a SocketClient on the TCP port. The transport flag is recorded before connecting,
	 * so checkNetwork later knows which transport was tried.
	 */
	private void openSession(ServerAddress address) {
		String host = address.getIp();
		int ipType = address.getNetType();
		int port = address.getTcpPort();

		int flag = 65536;

		switch (getNetworkMode()) {
		case 524288:
			port = address.getHttpPort();
			session = new HttpSession();
			((HttpSession) session).setConnType(this.resolveNetCode(this.netType));
			flag = 131072;

			AppLog.logByLevel("Http conn address=" + host + ":" + port, 'i');
			break;
		default:
			session = new SocketClient();
			AppLog.logByLevel("Socket conn address=" + host + ":" + port, 'i');
			break;
		}

		setFlagBits(flag);

		if (session != null) {
			synchronized (session) {
				try {
					session.setCallback(this);
					session.setListener(this);
					session.setHost(host);
					session.setPort(port);
					session.setHostType(ipType);
					// connect gets true only when the network type changed since the previous one
					// and the address's host type is 4.
					session.connect((lastNetType != this.netType && ipType == 4));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Full reconnect cycle: rewind the server list, stop without dropping pending requests, report
	 * the event, clear both transport flags so either can be tried again, pick the transport and
	 * connect again.
	 */
	public void disconnect(int event) {
		this.connectionManager.reset(this.netType,
				this.networkState.getSecondaryPort());

		stop(false);

		notifyStatus(event);

		setFlagBits(0);

		chooseTransport();
		checkNetwork(false);
	}

	/**
	 * Drops all buffered and named page requests and forgets the frame, so the next buffering call
	 * starts afresh.
	 */
	public void clearBuffers() {
		bufferedRequests.clear();
		batchRequests.clear();
		batchIds.clear();
		frameId = -1;
	}

	/**
	 * Removes entries whose sequence equals the first argument; callers pass a page id there. With
	 * pageId -1 every entry for that page goes, otherwise only the one whose size, the request id,
	 * matches. It walks backwards so removals do not shift unvisited entries.
	 */
	public void removeBuffered(int frameId, int pageId) {
		for (int i = (bufferedRequests.size() - 1); i >= 0; i--) {
			if (((PacketInfo) this.bufferedRequests.get(i)).sequence != frameId) {
				continue;
			}

			if (pageId != -1) {
				if (((PacketInfo) bufferedRequests.get(i)).size == pageId) {
					bufferedRequests.remove(i);
				}
			} else {
				bufferedRequests.remove(i);
			}
		}
	}

	/**
	 * Frame 65520 keeps the old buffer but still becomes the current frame, so frames 100, 65520,
	 * 100 clear the buffer on the third call.
	 */
	public void sendTextPacket(int frameId, int pageId, int requestId, String text) {
		if (this.frameId == -1
				|| (this.frameId != frameId && frameId != 65520)) {
			clearBuffers();
		}

		this.frameId = frameId;
		if (frameId != -1) {
			// A page id of -1 or -2 with a real request id is logged and not buffered.
			if ((pageId == -2 || pageId == -1) && requestId != -1) {
				AppLog.logToPage("CommunicationManager| addRequestToBuffer |"
						+ " (pageid or instanceid error) frameid = " + frameId
						+ "   pageid = " + pageId + "  instanceid = "
						+ requestId);
			} else {
				// Drops the earlier entry for the same page and request id first, so a request is
				// buffered at most once.
				removeBuffered(pageId, requestId);

				PacketInfo obj = new PacketInfo(this, frameId, pageId,
						requestId, text);
				// When addBuffered finds an equal request, the new id is only registered as its
				// sub id.
				if (addBuffered(obj)) {
					bufferedRequests.add(obj);
				}
			}
		} else {
			AppLog.logToPage("CommunicationManager| addRequestToBuffer |"
					+ " (frameid error) frameid = " + frameId + "   pageid = "
					+ pageId);
		}
	}

	/**
	 * Same frame handling as sendTextPacket, but entries go to batchRequests without any duplicate
	 * check or sub-id mapping.
	 */
	public void sendNamedPacket(int frameId, int pageId, int requestId,
			String text) {
		if (this.frameId == -1
				|| (this.frameId != frameId && frameId != 65520)) {
			clearBuffers();
		}

		this.frameId = frameId;
		if (frameId != -1) {
			if ((pageId == -2 || pageId == -1) && requestId != -1) {
				AppLog.logToPage("CommunicationManager| addRequestToBuffer |"
						+ " (pageid or instanceid error) frameid = " + frameId
						+ "   pageid = " + pageId + "  instanceid = "
						+ requestId);
			} else {
				PacketInfo obj = new PacketInfo(this, frameId, pageId,
						requestId, text);

				batchRequests.add(obj);

				// The list holds Integers; contains relies on autoboxing obj.size, so equal ids are
				// stored only once.
				if (!this.batchIds.contains(obj.size)) {
					this.batchIds.add(Integer.valueOf(obj.size));
				}
			}
		} else {
			AppLog.logToPage("CommunicationManager| addRequestToBuffer |"
					+ " (frameid error) frameid = " + frameId + "   pageid = "
					+ pageId);
		}
	}

	/**
	 * Removes the first buffered entry matching frame, page and request id; it sends nothing.
	 */
	public void sendPacket(int frameId, int pageId, int requestId) {
		if (bufferedRequests != null && bufferedRequests.size() > 0) {
			Iterator iterator = this.bufferedRequests.iterator();
			while (iterator.hasNext()) {
				PacketInfo reqObj = (PacketInfo) iterator.next();
				if (reqObj.size == requestId && reqObj.id == frameId
						&& reqObj.sequence == pageId) {
					iterator.remove();
					return;
				}
			}
		}
	}

	/**
	 * Returns false when an entry with the same frame, page and an equal non-null tag is buffered,
	 * and maps the new request id to that entry's id as a sub id, which sendRequestAsync uses to
	 * find the parent. A null tag always inserts.
	 */
	private boolean addBuffered(PacketInfo bReq) {
		boolean binsert = true;
		if (bufferedRequests.size() > 0) {
			Iterator iterator = bufferedRequests.iterator();
			while (iterator.hasNext()) {
				PacketInfo reqObj = (PacketInfo) iterator.next();
				if (reqObj != null && bReq.id == reqObj.id
						&& bReq.sequence == reqObj.sequence && bReq.tag != null
						&& bReq.tag.equals(reqObj.tag)) {
					binsert = false;
					ClientIdRegistry.addSubId(reqObj.size, bReq.size);
					break;
				}
			}
		}
		return binsert;
	}

	/**
	 * Re-sends the buffered page requests of the current frame. Socket mode sends one request
	 * listing all pages; http mode sends one per page, each header carrying the full page list.
	 * Nothing happens with no frame, an empty buffer or mode 0.
	 */
	public void setPushEnabled(boolean isDealStatus) {
		if (frameId != -1 && bufferedRequests.size() > 0) {
			if (getNetworkMode() == 262144) {
				StringBuffer frameHeader = new StringBuffer();
				RequestEncoder.appendFrame(frameHeader, frameId);
				RequestEncoder.appendPageList(frameHeader, bufferedRequests, true, frameId);

				Vector pageIds = new Vector();
				packetCount = RequestEncoder.appendPages(frameHeader, bufferedRequests,
						pageIds);
				sendRequest(frameId, pageIds, 65536, frameHeader.toString(),
						null, 0, 0, 4, 65280,
						isDealStatus, packetCount, false, true);
			} else if (getNetworkMode() == 524288) {
				StringBuffer frameHeader = new StringBuffer();
				packetCount = bufferedRequests.size();

				ArrayList<Integer> packetsIds = new ArrayList<Integer>();

				for (PacketInfo buffer : (Vector<PacketInfo>) bufferedRequests) {
					packetsIds.add(buffer.sequence);
				}

				for (int i = 0; i < packetCount; i++) {
					frameHeader.setLength(0);
					RequestEncoder.appendFrame(frameHeader, frameId);
					RequestEncoder.appendPageList(frameHeader, bufferedRequests, true,
							frameId);

					Vector pageId = new Vector();
					int packetsCount = RequestEncoder.appendPage(frameHeader,
							(PacketInfo) bufferedRequests.get(i), pageId);

					// Only the first http request can carry false: with three pages and false,
					// page 0 goes with false, and page 1 flips it to true for the rest.
					if (isDealStatus == false && i > 0) {
						isDealStatus = !isDealStatus;
					}

					sendRequest(frameId, pageId, 65536, frameHeader.toString(),
							null, 0, 0, 4, 65280,
							isDealStatus, packetsCount, false, true);
				}

			}
		}
	}

	public void sendRequestWithFlags(int frameId, int pageId, int requestId, int length,
			String text, boolean isDealStatus, boolean resend) {
		sendRequestWithFlags(frameId, pageId, requestId, length, text, isDealStatus,
				resend, true);
	}

	public void sendRequestAsync(int frameId, int pageId, int instanceId,
			int length, String text, boolean isDealStatus, boolean resend) {
		sendRequestAsync(frameId, pageId, instanceId, length, text,
				isDealStatus, resend, true);
	}

	/**
	 * A frame of -1 means the current frame, or 0 when there is none. A page request is buffered
	 * first so the page list built from the buffer includes it; without a page the text is sent as
	 * page 65280.
	 */
	public void sendRequestWithFlags(int frameId, int pageId, int instanceId, int length,
			String text, boolean isDealStatus, boolean resend, boolean finish) {

		if (frameId == -1) {
			if (this.frameId == -1) {
				frameId = 0;
			} else {
				frameId = this.frameId;
			}
		}

		if (pageId != -1) {
			// In http mode queued refresh requests for the same frame and page are dropped, so the
			// timer does not resend the old one.
			if (getNetworkMode() == 524288) {
				removeSendingById(frameId, pageId);
			}

			sendTextPacket(frameId, pageId, instanceId, text);
		}

		StringBuffer frameHeader = new StringBuffer();
		RequestEncoder.appendFrame(frameHeader, frameId);
		RequestEncoder.appendPageList(frameHeader, bufferedRequests, false, frameId);

		if (pageId == -1) {
			RequestEncoder.appendText(frameHeader, instanceId, text);
			pageId = 65280;
		} else {
			RequestEncoder.appendPage(frameHeader, pageId, instanceId, text);
		}

		Vector pageIds = new Vector();
		pageIds.add(pageId);

		sendRequest(frameId, pageIds, length, frameHeader.toString(), null, 0,
				0, 4, 65280, isDealStatus, 1,
				resend, finish);

		// pageId can no longer be -1 here, since the no-page case turned it into 65280, so this
		// cleanup always runs.
		if (pageId != -1) {
			removeBuffered(pageId, -1);
		}
	}

	/**
	 * Builds the page list from request ids and buffers nothing. For the current frame, buffered
	 * 11 and 12, named 20 and instanceId 30 give [11, 12, 20, 30]; if 30 is 12 or a sub id of 12,
	 * the list is [11, 12, 20] and the page goes out with id 12. Another frame gives just
	 * [instanceId].
	 */
	public void sendRequestAsync(int frameId, int pageId, int instanceId,
			int length, String text, boolean isDealStatus, boolean resend,
			boolean finish) {

		if (frameId == -1) {
			if (this.frameId == -1) {
				frameId = 0;
			} else {
				frameId = this.frameId;
			}
		}

		StringBuffer frameHeader = new StringBuffer();
		RequestEncoder.appendFrame(frameHeader, frameId);

		int[] ids = null;

		if (this.frameId == frameId) {

			boolean isParent = false;
			// if current request is parent
			for (Iterator iterator = bufferedRequests.iterator(); iterator
					.hasNext();) {
				PacketInfo reqObj = (PacketInfo) iterator.next();
				if (reqObj != null) {
					if (reqObj.size == instanceId
							|| ClientIdRegistry.containsSubId(reqObj.size, instanceId)) {
						isParent = true;
						instanceId = reqObj.size;
						break;
					}
				}

			}

			if (isParent) {
				if (batchIds != null && batchIds.size() > 0) {
					ids = new int[bufferedRequests.size() + batchIds.size()];

					for (int i = 0; i < bufferedRequests.size(); i++) {
						ids[i] = ((PacketInfo) bufferedRequests.get(i)).size;
					}
					// add the normal batch ids
					for (int i = bufferedRequests.size(); i < ids.length; i++) {
						ids[i] = (Integer) batchIds.get(i - bufferedRequests.size());
					}

				} else {
					ids = new int[bufferedRequests.size()];

					for (int i = 0; i < bufferedRequests.size(); i++) {
						ids[i] = ((PacketInfo) bufferedRequests.get(i)).size;
					}

				}
			} else {
				if (batchIds != null && batchIds.size() > 0) {
					ids = new int[bufferedRequests.size() + batchIds.size() + 1];

					for (int i = 0; i < bufferedRequests.size(); i++) {
						ids[i] = ((PacketInfo) bufferedRequests.get(i)).size;
					}

					// add the normal batch ids
					for (int i = bufferedRequests.size(); i < ids.length - 1; i++) {
						ids[i] = (Integer) batchIds.get(i - bufferedRequests.size());
					}

					// add the current instanceId
					ids[bufferedRequests.size() + batchIds.size()] = instanceId;

				} else {
					ids = new int[bufferedRequests.size() + 1];

					for (int i = 0; i < bufferedRequests.size(); i++) {
						ids[i] = ((PacketInfo) bufferedRequests.get(i)).size;
					}

					// add the current instanceId
					ids[bufferedRequests.size()] = instanceId;
				}
			}
		} else {
			ids = new int[1];

			// add the current instanceId
			ids[0] = instanceId;
		}

		RequestEncoder.appendPageList(frameHeader, ids, false, frameId);

		if (pageId == -1) {
			RequestEncoder.appendText(frameHeader, instanceId, text);
			pageId = 65280;
		} else {
			RequestEncoder.appendPage(frameHeader, pageId, instanceId, text);
		}
		Vector pageIds = new Vector();
		pageIds.add(pageId);
		sendRequest(frameId, pageIds, length, frameHeader.toString(), null, 0,
				0, 4, 65280, isDealStatus, 1,
				resend, finish);

		if (pageId != -1) {
			removeBuffered(pageId, -1);
		}
	}

	/**
	 * Queues raw bytes with no text; sendRequest attaches the buffer only when length is positive.
	 */
	public void sendBinaryPacket(int frameId, int pageId, int length,
			byte[] bufferSend, int index, int len, boolean isDealStatus,
			boolean resend, boolean finish) {
		Vector pageIds = new Vector();
		pageIds.add(pageId);
		sendRequest(frameId, pageIds, length, null, bufferSend, index, len,
				4, 65280, isDealStatus, 1, resend,
				finish);
	}

	public void flushPending() {
		flushPending(frameId);
	}

	/**
	 * In socket mode, leaving a refresh frame for a non-refresh one sends the old frame an empty
	 * page list. In http mode, leaving a refresh frame drops it from the session, forgets
	 * curDataId and clears the refresh queue and timer; the heartbeat task stops only when the new
	 * page is not a refresh frame, and its request is kept.
	 */
	public void setTimeouts(int oldPageId, int newPageId) {
		PageFilter pageFilter = PageFilter.getInstance();
		if (pageFilter != null) {
			switch (getNetworkMode()) {
			case 262144:
				if (oldPageId != newPageId && pageFilter.isRefreshFrame(oldPageId)) {
					if (!pageFilter.isRefreshFrame(newPageId)) {
						flushPending(oldPageId);
					}
				}
				break;
			case 524288:
				// if current pageId belong to common page
				if (pageFilter.isRefreshFrame(oldPageId)) {
					boolean isPreemptive = !pageFilter.isRefreshFrame(newPageId);

					if (oldPageId != newPageId && session instanceof HttpSession) {
						((HttpSession) session).removeFrame(oldPageId);
					}

					if (curDataId != -1) {
						curDataId = -1;
					}

					resetTimerAndSend(true, false, isPreemptive);
				}
				break;
			}
		}
	}

	/**
	 * The empty "pageList=" line makes sendRequest skip the refresh queue, so this request always
	 * goes through pendingRequests.
	 */
	private void flushPending(int frameId) {
		if (frameId != -1 || bufferedRequests.size() > 0) {
			StringBuffer frameHeader = new StringBuffer();
			RequestEncoder.appendFrame(frameHeader, frameId);
			frameHeader.append("pageList=").append("\r\n");
			sendRequest(frameId, null, 393216, frameHeader.toString(), null, 0,
					0, 4, 65280, true, 0, false,
					false);
		}
	}

	/**
	 * With a page, the page list names instanceId and the page follows; without one the list is
	 * empty. sendStatus is true, so a missing session does not start a reconnect.
	 */
	public void sendShortRequest(int frameId, int pageId, int instanceId,
			int length, String text, boolean resend) {
		if (frameId != -1) {
			StringBuffer frameHeader = new StringBuffer();
			RequestEncoder.appendFrame(frameHeader, frameId);
			frameHeader.append("pageList=");
			if (pageId != -1) {
				frameHeader.append(instanceId).append("\r\n");
				RequestEncoder.appendPage(frameHeader, pageId, instanceId, text);
			} else {
				frameHeader.append("\r\n");
			}
			
			Vector pageIds = new Vector();
			pageIds.add(pageId);
			sendRequest(frameId, pageIds, length, frameHeader.toString(), null, 0, 0, 
					4, 65280, true, 0, true, resend);
		}
	}

	/**
	 * Frame 9002 gets session id Integer.MAX_VALUE in transmit, so the loggers skip it. Hiding in
	 * http mode also clears the refresh queue and timer and drops the heartbeat request.
	 */
	public void setLogEnabled(boolean isHidden) {
		sendRequest(9002, null, 65536, isHidden ? "[frame]\r\nid=9002\r\nhidden=1\r\n"
				: "[frame]\r\nid=9002\r\nhidden=0\r\n"
				, null, 0, 0, 4, 65280, true, 0, true, false);
		
		if (getNetworkMode() == 524288 && isHidden) {
			resetTimerAndSend(true, true, true);
		}
	}

	/**
	 * For each expired id, removes the first history entry whose length, the session id transmit
	 * stored, matches; the list is then emptied even if nothing matched.
	 */
	private synchronized void removeHistory() {
		int iCount = this.expiredIds.size();
		if (iCount > 0) {
			if (historyRequests != null && historyRequests.size() > 0) {
				for (int i = 0; i < iCount; i++) {
					int packageId = ((Integer) this.expiredIds.get(i))
							.intValue();

					Iterator iterator = historyRequests.iterator();
					while (iterator.hasNext()) {
						PacketData reqObj = (PacketData) iterator.next();
						if (reqObj != null && reqObj.getLength() == packageId) {
							iterator.remove();
							break;
						}
					}
				}
			}

			this.expiredIds.clear();
		}
	}

	/**
	 * Sending Requests
	 */

	public void pump() {
		// Hands at most one request to transmit per call. Socket mode takes from pendingRequests;
		// http mode prefers the refresh queue and falls back to pendingRequests, and nothing is
		// taken before the session is opened.
		boolean isByHttp = false;

		// The first time a session type is ready (status 3) before setSessionOpened(true), a single
		// 10-second connect check is scheduled. checkPending makes it one-shot, and the executor
		// is never shut down here.
		if (!started && checkPending && this.isFlagSet()
				&& getConnectionStatus() == 3) {
			checkPending = false;
			executor = Executors.newScheduledThreadPool(1);
			executor.schedule(new ReopenSessionTask(this), 10L,
					TimeUnit.SECONDS);
		}

		PacketData request = null;
		
		if (started) {
			if (getNetworkMode() == 262144) {
				request = this.pollPending();
			} else if (getNetworkMode() == 524288) {
				request = this.pollSending();
				if (request == null) {
					request = this.pollPending();
				} else {
					// A cursor of 1 means the first refresh request of a pass was just taken, so
					// history cleanup runs once per pass.
					if (pendingIndex == 1) {
						this.removeHistory();
					}

					isByHttp = true;
				}
			}
		}

		if (request != null) {
			transmit(request, isByHttp);
		}
	}

	/**
	 * length carries the frame id and packageId the session id, as transmit passes them.
	 * Encrypting under the session lock keeps frames in order. With no session, or a
	 * NullPointerException while sending, the refresh timer and heartbeat task stop but the queues
	 * remain.
	 */
	public void send(byte[] bufferSend, boolean isDealStatus,
			int length, int packageId) {
		AppLog.logByLevel("send() with buffer packageid=" + packageId + ", frameid="
				+ length, 'e');
		
		if (session != null) {
			try {
				synchronized (session) {
					bufferSend = this.encodeBuffer(bufferSend);
					session.send(bufferSend, isDealStatus, length, packageId);
				}
				
				return;
			} catch (NullPointerException exception) {
				this.resetTimerAndSend(false, false, true);
			}
		} else {
			this.resetTimerAndSend(false, false, true);
		}

		AppLog.logByLevel("sendBuffer Fail!!! reason: session is null, maybe network just off!", 'e');
	}

	/**
	 * Removes and returns the request with the highest level, the earliest on ties because the
	 * comparison is strict. Every sendRequest call here passes level 4, so the oldest non-null
	 * request wins.
	 */
	private PacketData pollPending() {
		int index = 0;
		PacketData request = null;
		synchronized (this.pendingRequests) {
			int plen = this.pendingRequests.size();
			if (!this.started || plen == 0) {
				return null;
			}

			for (int i = 0; i < plen; i++) {
				PacketData sss = (PacketData) this.pendingRequests.elementAt(i);
				if (sss != null) {
					if (request == null) {
						request = sss;
						index = i;
					} else if (((PacketData) sss).getLevel() > ((PacketData) request).getLevel()) {
						request = sss;
						index = i;
					}
				}
			}

			if (index >= 0 && index < plen) {
				this.pendingRequests.removeElementAt(index);
			}

			return request;
		}
	}

	// Http Only
	private PacketData pollSending() {
		// Returns the refresh request at the cursor and advances it, leaving the entry queued;
		// past the end it returns null until resendSending rewinds. Not started or an empty list
		// stops the timer and heartbeat task.
		PacketData request = null;
		boolean reset = false;
		synchronized (this.sendingRequests) {
			int plen = this.sendingRequests.size();
			if (this.started && plen != 0) {
				if (this.pendingIndex <= (plen - 1)) {
					request = (PacketData) this.sendingRequests
							.elementAt(this.pendingIndex);

					if (this.timerCount >= 1 && request.isEnabled()) {
						request.setEnabled(false);
					}
					
					// Before the first request of the current frame is sent again over http, the
					// HttpSession drops that frame.
					if (request.getMode() == frameId
							&& this.pendingIndex == 0
							&& this.isSessionReady()
							&& getNetworkMode() == 524288
							&& session instanceof HttpSession) {
						((HttpSession) session).removeFrame(frameId);
					}

					this.pendingIndex++;
				}
			} else {
				reset = true;
			}
		}

		if (reset) {
			this.resetTimerAndSend(false, false, true);
		}

		return request;
	}

	/**
	 * The cursor is rewound only when there was something to drop.
	 */
	private void clearSending() {
		synchronized (this.sendingRequests) {
			if (this.sendingRequests.size() > 0) {
				this.sendingRequests.removeAllElements();

				this.pendingIndex = 0;
			}
		}
	}

	/**
	 * Drops every refresh request of the frame whose page list contains pageId and rewinds the
	 * cursor, so the next pass starts from the first remaining request.
	 */
	private void removeSendingById(int frameId, int pageId) {
		synchronized (this.sendingRequests) {
			if (this.sendingRequests.size() > 0) {
				Iterator iterator = sendingRequests.iterator();
				while (iterator.hasNext()) {
					PacketData request = (PacketData) iterator.next();
					if (request.getMode() == frameId) {
						Vector pageIds = request.getItems();
						if (pageIds != null && pageIds.size() > 0) {
							Iterator iterator1 = pageIds.iterator();
							while (iterator1.hasNext()) {
								Integer pid = (Integer) iterator1.next();
								if (pid.intValue() == pageId) {
									iterator.remove();
									this.pendingIndex = 0;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writes header, then body text or wrapped key, then payload. It stores the session id in the
	 * request, adds it to history, reports statistics, starts the refresh timer or heartbeat when
	 * needed and hands the bytes to send; nothing happens without a session.
	 */
	void transmit(PacketData request, boolean isByHttp) {
		boolean isLog = false;

		if (request != null && session != null) {

			byte[] buffer = request.getPayload();
			int type = 0;
			if (request.getType() != 0) {
				type = request.getType();
			} else {
				type = 65536;
			}
			String text = request.getText();

			int pageId = -1;
			// Kline requests in http mode carry the current data id in their text and are sent
			// with it as session id.
			if (getNetworkMode() == 524288
					&& request.isClosed() == true) {
				if (text != null && text.length() > 0 && curDataId > -1) {
					StringBuffer srt = new StringBuffer();
					srt.append(text);
					srt.append("\ncurdataid=").append(curDataId);
					text = srt.toString();

					pageId = 0;
				}
			}

			int textSize = 0;
			if (text != null) {
				// Type 0x01010000 texts are written one byte per char by writeRawBytes; others use
				// writeChars, so a 10-char text gives a body length of 20.
				if (request.getType() == 0x01010000) {
					textSize = text.length();
				} else {
					textSize = text.length() * 2;
				}
			}

			int dataSize = 0;
			if (buffer != null) {
				dataSize = buffer.length;
			}

			// Frame 2602 with only a payload is the key exchange: a new 16-byte key becomes the
			// stream cipher key and the decoder's key, and the body carries it wrapped by
			// rsaEncrypt.
			boolean isEncrypted = textSize == 0 && dataSize > 0
					&& request.getMode() == 2602;

			byte[] randomKey = null;

			PacketHeader head = new PacketHeader();
			head.setFlags(request.getMode());
			head.setOption16(request.getStatus());

			if (isEncrypted) {
				randomKey = randomKey();
				initStreamCipher(randomKey);
				ResultFactory.feedDecoder(randomKey);

				randomKey = rsaEncrypt(randomKey);
				// If wrapping fails, the body length is left unset and no key is written.
				if (randomKey != null) {
					head.setBodyLength(randomKey.length);
				}
			} else {
				head.setBodyLength(textSize);
			}

			head.setChecksum(dataSize);

			// Frames 8000 and 9002 and types 524288, 1179650 and Integer.MAX_VALUE get session id
			// Integer.MAX_VALUE, the last type going out as 65536. A kline request with a data id
			// uses curDataId; anything else takes the next packageId, so 41 becomes 42.
			if (type == 524288 || head.getFlags() == 8000
					|| head.getFlags() == 9002) {
				pageId = Integer.MAX_VALUE;
			} else if (type == Integer.MAX_VALUE) {
				pageId = Integer.MAX_VALUE;
				type = 65536;
			} else if (type == 1179650) {
				pageId = Integer.MAX_VALUE;
			} else if (pageId == -1) {
				++this.packageId;
				pageId = this.packageId;
			} else if (pageId == 0) {
				pageId = curDataId;
			} else {
				pageId = 0;
			}

			head.setSessionId(pageId);
			head.setMsgType(head.getMsgType() | type);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			LittleEndianOutputStream pw = new LittleEndianOutputStream(bos);

			head.writeHeaderWithSession(pw, pageId);

			// Requests with size 0 or session id Integer.MAX_VALUE are not logged.
			if (shouldTrack(request, head)) {
				this.sendLogger.record(request.getMode(), head.getSessionId(),
						request.getSize());
				isLog = true;
			}

			byte[] sendbuf = null;
			try {
				if (text != null && text.length() > 0) {
					if (type == 0x01010000) {
						pw.writeRawBytes(text);
					} else {
						pw.writeChars(text);
					}
				} else if (isEncrypted && randomKey != null
						&& randomKey.length > 0) {
					pw.write(randomKey);
				}

				if (buffer != null && buffer.length > 0) {
					pw.write(buffer);
				}

				sendbuf = bos.toByteArray();
			} catch (IOException e) {
				AppLog.logDebug("CommunicationManager", e
						.getLocalizedMessage());
			} finally {
				try {
					pw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (isLog) {
				this.responseLogger.record(request.getMode(), head.getSessionId(),
						sendbuf, request);
			}

			// Requests taken from the refresh queue are removed from history at the start of the
			// next pass.
			if (isByHttp) {
				this.expiredIds.add(pageId);
			}

			// Storing the session id as the length lets isPendingRequest and removeHistory find
			// the request.
			request.setLength(pageId);
			addHistory(request);

			if (getNetworkMode() == 524288) {
				if (request.isEnabled() && statisticsListener != null) {
					int packet = packetCount > 0 ? packetCount : 1;
					this.statisticsListener.onRetry(pageId, packet);
				}
			} else {
				if (request.isEnabled() && statisticsListener != null) {
					this.statisticsListener.onPending(packageId,
							request.getSize());
				}
			}

			if (request.getText() != null && request.getText().length() > 0) {
				AppLog.logDebug("CommunicationManager",
						"packageid=" + packageId + ", head.packageid=" + head.getSessionId() + ", needwaitdialog=" + request.isEnabled()
								+ ",textLength=" + textSize + ", text.length()=" + text.length() 
								+ ", head.getType()=0x"
								+ Integer.toHexString(head.getMsgType()) + "\n"
								+ text);
			}

			// Only visible refresh requests sent first in a pass start the timer, and startTimer
			// does nothing while a task is scheduled.
			if (shouldResend() && request.isVisible() && pendingIndex == 1) {
				this.startTimer(false);
			}

			// In http mode the frame-9001 request becomes the heartbeat, and the 6-second
			// heartbeat task starts once.
			if (getNetworkMode() == 524288
					&& request.getMode() == 9001) {
				heartbeatRequest = request;
				startHeartbeat();
			}

			this.send(sendbuf, request.isReady(), request.getMode(),
					request.getLength());
		}
	}

	private boolean shouldTrack(PacketData request, PacketHeader head) {
		return request.getSize() != 0 && head.getSessionId() != Integer.MAX_VALUE;
	}

	public ConnPoolBase getConnection() {
		return this.session;
	}

	/**
	 * Searches history newest first for a request sent with this session id.
	 */
	public boolean isPendingRequest(int packageId) {
		if (this.historyRequests != null) {
			for (int i = this.historyRequests.size() - 1; i >= 0; --i) {
				PacketData reqObj = (PacketData) this.historyRequests.get(i);
				if (reqObj != null && reqObj.getLength() == packageId) {
					reqObj.getMode();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * At 20 entries the oldest is dropped before adding, so history never exceeds 20.
	 */
	private void addHistory(PacketData req) {
		if (this.historyRequests != null) {
			int sizeHis = this.historyRequests.size();
			if (sizeHis >= 20) {
				this.historyRequests.remove(0);
			}
			this.historyRequests.add(req);
		}
	}

	/**
	 * Parses the header back out of the finished packet; an unparsable buffer is sent unchanged.
	 * Marked frames are encrypted only while a stream cipher exists.
	 */
	private byte[] encodeBuffer(byte[] buffer) {
		PacketHeader head = PacketHeader.parse(buffer, 0, buffer.length);
		if (head == null) {
			AppLog.logDebug("CommunicationManager", "encrypt::illegimate buf");
		} else {
			AppLog.logSpeed(head.getFlags(), -1, head.getOption16(), 6, "FRAME_REQUEST");
			if ((isEncrypted(head.getFlags()) == true)
					&& (this.streamCipher != null)) {

				return encryptFrame(buffer, head, head.getFlags());
			}

		}

		return buffer;
	}

	/**
	 * Without a PageFilter instance nothing is encrypted.
	 */
	private boolean isEncrypted(int frameId) {
		PageFilter pageFilter = PageFilter.getInstance();
		return pageFilter != null ? pageFilter.isEncryptedFrame(frameId) : false;
	}

	private byte[] randomKey() {
		byte[] key = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(key);
		return key;
	}

	/**
	 * The plaintext is the session id, sequenceId and low 16 bits of the message type as shorts,
	 * then the body. For a key exchange, frame 2602 with both text and payload, only the payload
	 * is encrypted and the wrapped key follows the new header in clear; the header gets bit
	 * 0x50000000, otherwise 0x10000000.
	 */
	private byte[] encryptFrame(byte[] buf, PacketHeader header, int frameId) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		LittleEndianOutputStream pw = new LittleEndianOutputStream(bos);
		try {
			pw.writeShort(header.getSessionId());
			pw.writeShort(this.sequenceId);
			pw.writeShort(header.getMsgType() & 0xffff);

			int textLen = header.getBodyLength();
			int keyLen = header.getChecksum();

			boolean isKeyExchange = false;

			if ((textLen > 0) && (keyLen > 0)
					&& (header.getFlags() == 2602)) {
				isKeyExchange = true;
			}
			if (isKeyExchange) {
				pw.write(buf, header.getHeaderSize() + textLen, keyLen);
			} else {
				if (keyLen + textLen > 0) {
					pw.write(buf, header.getHeaderSize(),
							textLen + keyLen);
				}
			}

			// pad the payload to a multiple of 8 bytes
			int pad = pw.getWritten() % 8;
			// With 6 prefix bytes and a 13-byte body the count is 19; 19 % 8 is 3, so the loop
			// writes zeros for i from 3 to 7, five bytes, reaching 24.
			if (pad > 0) {
				for (int i = pad; i < 8; i++) {
					pw.write(0);
				}
			}

			byte[] encryptedBuf = bos.toByteArray();
			// The cipher works in place on the padded bytes; bos is then reset so the rebuilt
			// header starts the output.
			this.streamCipher.process(encryptedBuf, 0, encryptedBuf.length,
					true);

			bos.reset();
			if (isKeyExchange) {
				header.setMsgType(header.getMsgType() | 0x50000000);
				header.setChecksum(encryptedBuf.length);
			} else {
				header.setMsgType(header.getMsgType() | 0x10000000);
				// Outside a key exchange the checksum is the padded length minus keyLen.
				header.setChecksum(encryptedBuf.length - keyLen);
			}

			header.writeHeader(pw);

			if (isKeyExchange) {
				pw.write(buf, header.getHeaderSize(), textLen);
			}

			pw.write(encryptedBuf, 0, encryptedBuf.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bos.toByteArray();
	}

	/**
	 * Prefixes the key with sequenceId as a short and wraps it with the cipher from getRsaCipher;
	 * any failure, including no cipher, returns null.
	 */
	private byte[] rsaEncrypt(byte[] randomBuf) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		LittleEndianOutputStream pw = new LittleEndianOutputStream(bos);
		try {
			pw.writeShort(this.sequenceId);
			pw.write(randomBuf, 0, randomBuf.length);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		byte[] plainBuf = bos.toByteArray();

		try {
			randomBuf = getRsaCipher().padBlock(plainBuf, 0,
					plainBuf.length);
		} catch (Exception e) {
			e.printStackTrace();
			randomBuf = null;
		}

		return randomBuf;
	}

	/**
	 * Status & State
	 */

	// ===========================================================================
	private void resetAll(boolean complete) {

		// A complete reset also drops the unsent queue, empties the refresh queue and drops the
		// heartbeat request; otherwise only the refresh timer and heartbeat task stop.
		if (complete && pendingRequests != null) {
			pendingRequests.removeAllElements();
		}

		resetTimerAndSend(complete, complete, true);
	}

	/**
	 * Also true while connecting (status 2), so sendRequest calls pump then, but pump sends
	 * nothing until started.
	 */
	private boolean isSessionReady() {
		return session != null && getConnectionStatus() != 1;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Status 4 is reported before started is set; then the session's workers start and the queued
	 * requests go out.
	 */
	public void setSessionOpened(boolean started) {
		if (started) {
			notifyStatus(4);
		}

		this.started = started;

		if (started) {
			if (session != null)
				session.startWorkers();
			// The requests queued while the session was opening go out now.
			pump();
		}
	}

	/**
	 * Without the cipher, encodeBuffer stops encrypting until the next key exchange.
	 */
	public void onEmptyResponse() {
		if (streamCipher != null) {
			streamCipher = null;
		}
	}

	/**
	 * Reuses an existing cipher object and only rekeys it.
	 */
	private void initStreamCipher(byte[] buffer) {
		if (this.streamCipher == null) {
			this.streamCipher = new StreamCipher(buffer);
		} else {
			this.streamCipher.setKey(buffer);
		}
	}

	/**
	 * Built once from the cached file pubkey.dat: it needs at least 258 bytes, takes the 64 bytes
	 * at offset 194 as an unsigned modulus and a fixed three-byte exponent. A missing or short
	 * file returns null and is read again on the next call.
	 */
	private RsaCipher getRsaCipher() {
		if (rsaCipher != null) {
			return rsaCipher;
		}
		byte[] pub = FileCacheUtil.readFileBytes(AppFacade.getActivity().getActivity(), "pubkey.dat");
		if ((pub != null) && (pub.length >= 258)) {
			byte[] newbuf = new byte[64];
			System.arraycopy(pub, 194, newbuf, 0, 64);
			rsaCipher = new RsaCipher();

			rsaCipher.init(true,
					new java.math.BigInteger(1, newbuf), new java.math.BigInteger(
							new byte[] { 1, 0, 1 }));

			return rsaCipher;
		}

		return null;
	}

	// -------------------------------------------------------------------------

	public void stop(boolean complete) {
		// stop(false) keeps unsent requests for the next session; close uses stop(true) and also
		// stops the data listener.
		resetAll(complete);
		closeSession();
	}

	public void close() {
		stop(true);

		if (this.dataListener != null) {
			this.dataListener.stopListener();
			this.dataListener = null;
		}
	}

	/**
	 * Status 4 guards the block: a nested call made while it runs sees 4 and does nothing. A
	 * session whose own status is 7 is dropped without close or login cleanup, and the status ends
	 * at 1 so connectTo can run again.
	 */
	private void closeSession() {
		SendLogger.getInstance().reset();
		ResponseLogger.getInstance().reset();

		synchronized (this) {
			if (getConnectionStatus() != 4) {
				setConnectionStatus(4);
				started = false;
				if (session != null) {
					if (session.getStatus() != 7) {
						session.close();
						cleanupDeviceStatus();
					}
					session = null;
				}
				if (getConnectionStatus() != 1) {
					setConnectionStatus(1);
				}
			}
			return;
		}
	}

	/**
	 * A logged-in connection is marked logged out and active and sends market request 1. The
	 * stream cipher and the decoder fed in transmit are always released.
	 */
	private void cleanupDeviceStatus() {
		ConnectionState deviceStatus = this;
		if (deviceStatus != null) {
			if (deviceStatus.isLoginState()) {
				deviceStatus.setLoginState(false);
				deviceStatus.setActive(true);
				AppFacade.sendMarketRequest(1, -1);
			}

			onEmptyResponse();
			ResultFactory.releaseDecoder();
		}
	}

	// On Session Event
	@Override
	public void onEvent(int id, int eventType) {
		// Session events 9 and 10 close the session and report 6 and 5; event 11 sends the next
		// queued request.
		switch (eventType) {

		case 9:
			closeSession();
			notifyStatus(6);
			break;
		case 10:
			closeSession();
			notifyStatus(5);
			break;
		case 11:
			pump();
			break;
		default:
			break;
		}
	}

	// On Status Event
	@Override
	public void onStatusEvent(int id, int eventType) {
		// Events 4 and 5 mark the connection connected and save the address: 4 forces socket mode
		// and fires transport-ready, 5 forces http mode, where ready comes with event 1. Event 7
		// drops the started flag without closing; 8, 10 and 11 close, and 8 and 10 also retry.
		switch (eventType) {

		case 1:
			if (getNetworkMode() == 524288) {
				fireTransportReady();
			}
			break;
		case 4:
			setSessionType(getNetworkMode());
			setConnectionStatus(3);

			if (getNetworkMode() != 262144) {
				setNetworkMode(262144);
			}

			fireTransportReady();

			if (this.connectionManager != null) {
				connectionManager.saveDynamicAddr(serverAddress, getServerHost(), this.netType,
						this.networkState.getSecondaryPort());
			}

			switch (this.netType) {
			case 3:
			case 4:
			case 5:
			case 6:
				this.networkState.setReachable(true);
			}

			break;
		case 5:
			setSessionType(getNetworkMode());
			setConnectionStatus(3);

			if (getNetworkMode() != 524288) {
				setNetworkMode(524288);
			}

			if (this.connectionManager != null) {
				connectionManager.saveDynamicAddr(serverAddress, getServerHost(), this.netType,
						this.networkState.getSecondaryPort());
			}
			break;
		case 7:
			started = false;
			setConnectionStatus(1);
			break;
		case 8:
			closeSession();
			checkNetwork(false);
			break;
		case 10:
			AppFacade.sendQuoteRequest(7, -1);
			boolean checkHttp = false;
			// A socket session failing on network types 3 to 6 retries with doHttp, letting
			// checkNetwork probe and move to http.
			if ((session instanceof SocketClient)) {
				if ((netType == 3) || (netType == 4)
						|| (netType == 6) || (netType == 5)) {
					checkHttp = true;
				}
			}
			closeSession();
			checkNetwork(checkHttp);
			break;
		case 11:
			closeSession();
			break;
		}
	}

	/**
	 * Unlike disconnect(int), this only clears the page buffers; the session stays open.
	 */
	public void disconnect() {
		clearBuffers();
	}

	/**
	 * Incoming data resets heartbeatCount, the value isHeartbeatTimeout checks, before going to
	 * the data listener.
	 */
	@Override
	public void onReceive(byte[] data, int offset, int length, int packageId) {
		heartbeatCount = 0;
		if (this.dataListener != null) {
			this.dataListener.onReceive(data, offset, length, packageId);
		}
	}

	/**
	 * Keeps unsent requests, then reports event 1.
	 */
	public void onConnectFailed(int reason) {
		stop(false);
		notifyStatus(1);
	}

	/**
	 * A disconnected or disconnecting connection always runs disconnect(7); a connected one runs
	 * disconnect(8) only when the old type was 0 or differs; a connecting one is left alone.
	 * setNetType runs first: connected on 1 with param 2 gives event 8, netType 2 and lastNetType
	 * 1.
	 */
	public void notifyConnected(int param) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CommunicationManager").append(
				"'s onNetworkConnected: connectionStatus=").append(
				getConnectionStatus());
		buffer.append("\ncurrNT=").append(netType)
				.append(", netType=").append(param);
		int closeSession = 0;
		int event = 7;

		buffer.append("\nonNetworkConnected isConnected =");

		switch (getConnectionStatus()) {
		case 1:
			buffer.append("disconnect");
			closeSession = 1;
			break;
		case 2:
			buffer.append("connecting");
			break;
		case 3:
			buffer.append("connected");
			if (netType == 0 || param != netType) {
				event = 8;
				closeSession = 1;
			}

			break;

		case 4:
			buffer.append("disconnecting");
			closeSession = 1;
			break;
		default:
			buffer.append("unknown");
			break;
		}

		setNetType(param);

		if (closeSession != 0) {
			disconnect(event);
		}

		buffer.append("\nafter currNT=").append(netType).append(",lastNT=").append(lastNetType);
		AppLog.logDebug("ConnectionChangeReceiver", "" + buffer.toString());
	}

	public String getOperatorType() {
		StringBuffer buffer = new StringBuffer();
		switch (networkState.getSecondaryPort()) {
		case 1:
			buffer.append("cmcc");
			break;
		case 2:
			buffer.append("unicom");
			break;
		case 3:
			buffer.append("telecom");
			break;
		default:
			buffer.append("unkown");
		}

		return buffer.toString();
	}

	public String getApnType() {
		StringBuffer buffer = new StringBuffer();
		switch (networkState.getApnType()) {
		case 1:
			buffer.append("3gnet");
			break;
		case 2:
			buffer.append("3gwap");
			break;
		case 3:
			buffer.append("uninet");
			break;
		case 4:
			buffer.append("uniwap");
			break;
		case 5:
			buffer.append("cmnet");
			break;
		case 6:
			buffer.append("cmwap");
			break;
		case 7:
			buffer.append("ctnet");
			break;
		case 8:
			buffer.append("ctwap");
			break;

		default:
			buffer.append("unknown");
			break;
		}

		return buffer.toString();
	}

	/**
	 * 524288 is the http mode and 262144 the socket mode, matching the sessions openSession
	 * builds.
	 */
	public String getCommName() {
		StringBuffer buffer = new StringBuffer();
		switch (this.getNetworkMode()) {
		case 524288:
			buffer.append("http");
			break;
		case 262144:
			buffer.append("socket");
			break;
		default:
			buffer.append("none");
			break;
		}

		return buffer.toString();
	}

	private void setNetType(int netType) {
		this.lastNetType = this.netType;
		this.netType = netType;
	}

	public int getSocketType() {
		return this.netType;
	}

	public String getNetTypeName() {
		StringBuffer buffer = new StringBuffer();
		switch (this.netType) {
		case 1:
			buffer.append("wifi");
			break;
		case 2:
			buffer.append("mobile_net");
			break;
		case 3:
			buffer.append("cm_wap");
			break;
		case 4:
			buffer.append("cu_wap");
			break;
		case 5:
			buffer.append("3g_wap");
			break;
		case 6:
			buffer.append("ct_wap");
			break;
		default:
			buffer.append("unknown");
			break;
		}

		return buffer.toString();
	}

	public void setSessionExtra(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public int getRequestId() {
		return packageId;
	}

	/**
	 * After setSequence(n), the next ordinary request goes out with session id n + 1.
	 */
	public void setSequence(int packageId) {
		this.packageId = packageId;
	}

	public String getServerHost() {
		return session != null ? session.getHost() : null;
	}

	public String getUsedServer() {
		return session != null ? session.getHostAddress() : null;
	}

	public int getPort() {
		return session != null ? session.getPort() : 0;
	}

	/**
	 * Low four bits: 1 disconnected, 2 connecting, 3 connected, 4 disconnecting, as
	 * notifyConnected names them.
	 */
	public int getConnectionStatus() {
		return state & 0xF;
	}

	/**
	 * Bits 4 to 11, so state 0x3021 gives 0x020 >> 4 = 2.
	 */
	public int getRetryCount() {
		return (state & 0xFF0) >> 4;
	}

	// -------------------------------------------

	private boolean isFlagBitC() {
		return (state & 0x1000) == 0x1000;
	}

	private boolean isFlagBitE() {
		return (state & 0x2000) == 0x2000;
	}

	/**
	 * setSessionType always sets 0x3000, so this is true from the constructor on.
	 */
	public boolean isFlagSet() {
		return isFlagBitE() || isFlagBitC();
	}

	/**
	 * Set by an openSession for a socket.
	 */
	private boolean isFlagBitA() {
		return (state & 0x10000) == 0x10000;
	}

	/**
	 * Set by an openSession for http.
	 */
	private boolean isFlagBitB() {
		return (state & 0x20000) == 0x20000;
	}

	/**
	 * Both transports tried since the flags were last cleared.
	 */
	private boolean isFlagBitD() {
		return (state & 0x30000) == 0x30000;
	}

	/**
	 * Bits 18 and 19: 0x40000 for socket, 0x80000 for http, 0 before a mode is chosen.
	 */
	public int getNetworkMode() {
		return state & 0xC0000;
	}

	private void setConnectionStatus(int status) {
		// The status must fit four bits; precedence makes this (state & ~0xF) | status.
		state = state & ~0xF | status;
	}

	/**
	 * Saturates at 255 so the count never spills into bit 12: 254 becomes 255 and stays there.
	 */
	private void incrementRetry() {
		int ret = getRetryCount();
		if (ret != 255) {
			ret++;
			state = (ret << 4) | (state & ~0xFF0);
		}
	}

	/**
	 * Both bits of 0x3000 are always set, so temp adds nothing: with 524288, 0x2000 is already
	 * inside 0x3000, and every type gives the same result.
	 */
	private void setSessionType(int type) {
		int temp = 0;
		switch (type) {
		case 262144:
			temp = 0x1000;
			break;

		case 524288:
			temp = 0x2000;
			break;
		}

		state = (state & ~0xF000 | 0x3000) | temp;
	}

	/**
	 * Switching to http makes the quote service flush at once.
	 */
	private void setNetworkMode(int type) {
		state = state & ~0xC0000 | type;

		if (getNetworkMode() == 524288) {
			ActionReporter heartbeatTimer = AppFacade
					.getQuoteService();

			if (heartbeatTimer != null) {
				heartbeatTimer.flushNow();
			}
		}
	}

	/**
	 * A non-zero value is ORed in, since the two masked terms rebuild state: a socket try
	 * (0x10000) and then an http try (0x20000) leave both bits set. Only 0 clears them.
	 */
	private void setFlagBits(int flags) {
		if (flags == 0) {
			state = (state & ~0x30000);
		} else {
			state = (state & 0x30000) | (state & ~0x30000) | flags;
		}
	}

	// -------------------------------------------
	final void notifyStatus(int event) {
		// Records the event before calling the listeners on the caller's thread, in registration
		// order.
		this.lastStatus = event;
		if (statusListeners != null) {
			Iterator it = statusListeners.iterator();
			while (it.hasNext()) {
				StatusListener listener = (StatusListener) it.next();
				listener.onStatus(event);
			}
		}
	}

	final void fireTransportReady() {
		if (transportReadyListener != null) {
			transportReadyListener.start2();
		}
	}

	/**
	 * Null and duplicate listeners are ignored. A new listener gets the last status replayed when
	 * it is 4 or 7; any other last status, including none, runs a full disconnect(7) cycle.
	 */
	public void addStatusListener(StatusListener statusListener) {
		if (statusListener != null) {
			if (statusListeners == null) {
				statusListeners = new ArrayList();
			}

			if (!statusListeners.contains(statusListener)) {
				statusListeners.add(statusListener);
				AppLog.logDebug("CommunicationManager",
						"registerStatusChangeListener and notify last status:"
								+ lastStatus);

				switch (lastStatus) {
				case 4:
				case 7:
					statusListener.onStatus(lastStatus);
					break;
				default:
					disconnect(7);
					break;
				}
			}
		}
	}

	public void removeListener(StatusListener statusListener) {
		if (statusListeners != null) {
			statusListeners.remove(statusListener);
		}
	}

	public void setSessionListener(
			TransportReadyListener transportReadyListener) {
		this.transportReadyListener = transportReadyListener;
	}

	/**
	 * Only one statistics listener is kept; a later one replaces it.
	 */
	public void addStateListener(ConnectionStateListener listener) {
		this.statisticsListener = listener;
	}

	public void clearStatisticsListener() {
		statisticsListener = null;
	}

	public void attach(DataListener dataListener) {
		this.dataListener = dataListener;
	}

	final void chooseTransport() {
		// Network types other than 3 to 6 always use socket mode.
		switch (netType) {
		case 3:
		case 4:
		case 5:
		case 6:
			// On netType 3-6 the http transport is chosen only when networkState.getReachable() is -1.
			if (networkState.getReachable() != -1) {
				setNetworkMode(262144);
			} else {
				setNetworkMode(524288);
			}
			break;
		default:
			setNetworkMode(262144);
			break;
		}

	}

	/**
	 * On network types 3 to 6 it opens and closes a plain TCP socket to each server until one
	 * accepts (status 1); on other types it stops at the first non-null server with status 2
	 * without connecting. Status 0, when no server accepted or every entry was null, marks the
	 * network unreachable; status 1 marks it reachable and reconnects in socket mode.
	 */
	public void runConnection() {
		ObjectList slist = connectionManager.getServerList();

		if (slist != null && slist.size() > 0) {

			long time = System.currentTimeMillis();
			ServerAddress sa = null;
			int status = 0;

			for (int index = 0; index < slist.size(); index++) {
				sa = (ServerAddress) slist.getOrNull(index);
				if (sa == null) {
					continue;
				}

				if (netType == 5 || netType == 4
						|| netType == 3 || netType == 6) {
					Socket socket;
					try {
						socket = new Socket(sa.getIp(), sa.getTcpPort());
					} catch (UnknownHostException e) {
						e.printStackTrace();
						continue;
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
					try {
						socket.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					status = 1;
					break;
				}

				status = 2;
				break;
			}
			time = System.currentTimeMillis() - time;
			AppLog.logDebug("CommunicationManager", "checkConnectivity interval time=" + time + ", status=" + status);
			if (networkState != null) {
				switch (status) {
				case 0:
					networkState.setReachable(false);
					break;
				case 1:
					networkState.setReachable(true);
					connectionManager.reset(this.netType,
							this.networkState.getSecondaryPort());
					closeSession();
					setNetworkMode(262144);
					checkNetwork(false);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Connection-type code for the HttpSession: types 3 and 4 give 1, 5 gives 3, 6 gives 2, and
	 * type 0 maps secondary port 1, 2, 3 to 1, 3, 2. Anything else, including type 0 with another
	 * port, gives 4.
	 */
	private int resolveNetCode(int netType) {
		switch (netType) {
		case 0: {
			if (this.networkState.getSecondaryPort() == 1) {
				return 1;
			} else if (this.networkState.getSecondaryPort() == 2) {
				return 3;
			} else if (this.networkState.getSecondaryPort() == 3) {
				return 2;
			}
			break;
		}
		case 3:
		case 4: {
			return 1;
		}
		case 5: {
			return 3;
		}
		case 6: {
			return 2;
		}
		}

		return 4;
	}

	/**
	 * A refresh frame in http mode, once started, whose text has a non-empty page list goes to the
	 * refresh queue; anything else to pendingRequests. The request is then sent at once when a
	 * session exists; otherwise a reconnect starts when sendStatus is false, or the request waits.
	 */
	private void sendRequest(int frameId, Vector pageIds, int noticeType,
			String text, byte[] buffer, int offset, int length, int type,
			int pageId, boolean needWaitDialog, int packets, boolean sendStatus,
			boolean isKLine) {
		boolean flag = false;
		if (getNetworkMode() == 524288 && started
				&& PageFilter.getInstance() != null
				&& PageFilter.getInstance().isRefreshFrame(frameId)
				&& text != null && text.indexOf("pageList=\r\n") < 0) {
			flag = true;
		}

		PacketData obj = new PacketData();
		obj.setMode(frameId);// Frame Id
		obj.setItems(pageIds);// Page Ids
		obj.setStatus(65280);

		// A notice type of 0 is queued as 65536.
		if (noticeType == 0) {
			noticeType = 65536;
		}
		obj.setType(noticeType);
		obj.setLevel(type);
		obj.setLocked(sendStatus);

		if (flag) {
			obj.setVisible(true);
		}

		obj.setReady(isKLine);
		obj.setEnabled(!needWaitDialog);

		obj.setSize(packets);

		if (text != null && text.length() > 0) {
			// Text for which AppUtils.containsChinese is false, with notice type 65536, goes out
			// as type 0x01010000, one byte per char.
			if (noticeType == 65536 && !AppUtils.containsChinese(text)) {
				obj.setType(0x01010000);
			}
			// Frames 2601 to 2699 and 2012 to 2015 get AppFacade.getHardwareInfo() appended when
			// it is non-empty.
			if (isSpecialRange(frameId)) {
				String appendFrame = AppFacade.getHardwareInfo();
				if (appendFrame != null && appendFrame.length() > 0) {
					text += appendFrame;
				}
			}

			obj.setText(text);
			// A kline text is marked closed so transmit can add curdataid; a different kline text
			// forgets the current data id.
			if (text.indexOf("klineperiod=") >= 0) {
				obj.setClosed(true);
				if (!this.lastKlineKey.equals(text)) {
					this.lastKlineKey = text;
					this.curDataId = -1;
				}
			}
		}

		if (buffer != null && length > 0) {
			obj.setPayload(buffer);
		}

		if (!flag) {
			addPending(obj);
		} else {
			addSending(obj);
			if (!shouldResend()) {
				resetTimerAndSend(false, false, true);
			}
		}

		if (isSessionReady()) {
			pump();
		} else if (!sendStatus) {
			AppLog.logDebug("CommunicationManager", "request is not send!!! reason: session is null, now try to connect");
			connectTo(new RetryCallback(this));
		} else {
			AppLog.logDebug("CommunicationManager", "auto reuqest, seesion is null, no need to reconnect");
		}
	}

	private boolean isSpecialRange(int frameId) {
		return (frameId >= 2601 && frameId <= 2699)
			|| (frameId >= 2012 && frameId <= 2015);
	}

	private void addPending(PacketData request) {
		synchronized (this.pendingRequests) {
			// Before start, a new request replaces any queued requests for its frame that have the
			// same sendStatus; those for other frames (the index bar's 9001) wait for the session.
			if (!started && this.pendingRequests.size() > 0) {
				boolean sendStatus = request.isLocked();
				Iterator it = pendingRequests.iterator();
				while (it.hasNext()) {
					PacketData reqObj = (PacketData) it.next();
					if (reqObj.isLocked() == sendStatus && reqObj.getMode() == request.getMode()) {
						it.remove();
					}
				}
			}

			// The whole queue is emptied when it already holds more than 20, so it never holds
			// more than 21.
			if (this.pendingRequests.size() > 20) {
				this.pendingRequests.removeAllElements();
			}

			this.pendingRequests.add(request);
		}
	}

	/**
	 * Before start, a new refresh request replaces the whole queue; the same cap as addPending
	 * applies.
	 */
	private void addSending(PacketData request) {
		synchronized (this.sendingRequests) {
			if (!started) {
				this.sendingRequests.removeAllElements();
			}
			if (this.sendingRequests.size() > 20) {
				this.sendingRequests.removeAllElements();
			}

			this.sendingRequests.add(request);
		}
	}

	/**
	 * Schedules the refresh task only while none is scheduled and the refresh queue is not empty.
	 * firstTime runs it at once, otherwise after one interval, and each start counts toward the 50
	 * that lengthen the interval.
	 */
	private void startTimer(boolean firstTime) {
		if (sendingRequests.size() <= 0) {
			AppLog.logByLevel("startTimer fail, m_Array_Refresh_Request size="
					+ sendingRequests.size(), 'e');
			return;
		}

		if (statusTask == null) {

			if (statusTimer == null) {
				statusTimer = new Timer();
			}

			AppLog.logDebug("CommunicationManager",
					"************************************************startTimer time="
							+ new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ")
									.format(new Date(System
											.currentTimeMillis())));

			timerCount++;

			statusTask = new RefreshTask(this);

			if (firstTime) {
				statusTimer.schedule(statusTask, 0L, retryInterval());
			} else {
				int interval = retryInterval();
				statusTimer.schedule(statusTask, interval, interval);
			}
		}
	}

	final boolean isMaxRetry() {
		// True only at exactly 50 counted rounds.
		return timerCount == 50;
	}

	final boolean shouldResend() {
		return true;
	}

	/**
	 * 6 s for the first 50 rounds, then 30 s.
	 */
	private int retryInterval() {
		if (timerCount < 50) {
			return 6000;
		}

		return 30000;
	}

	/**
	 * Always stops the refresh task. resetSending also empties the refresh queue and resets the
	 * round count; stopHeartbeat cancels the heartbeat task and, with continued, also drops the
	 * heartbeat request.
	 */
	synchronized void resetTimerAndSend(boolean resetSending,
			boolean continued, boolean stopHeartbeat) {
		stopTimerTask();

		if (resetSending) {
			this.timerCount = 0;
			clearSending();
		}

		if (stopHeartbeat) {
			stopHeartbeat(continued);
		}
	}

	private void stopTimerTask() {
		if (statusTask != null) {

			AppLog.logDebug(
					"CommunicationManager",
					"**************************************stopTimerTask:"
							+ new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ")
									.format(new Date(System.currentTimeMillis())));

			statusTask.cancel();
			statusTask = null;
		}
	}

	/**
	 * Runs every 6 s after a 6-second delay, only when there is a request and no task yet.
	 */
	private void startHeartbeat() {
		if (this.heartbeatRequest != null && this.heartbeatTask == null) {
			if (heartbeatTimer == null) {
				heartbeatTimer = new Timer();
			}
			heartbeatTask = new ConnectionHeartbeatTask(this);
			heartbeatTimer.schedule(heartbeatTask, 6000L, 6000L);
		}
	}

	void stopHeartbeat(boolean isPolicy) {
		if (this.heartbeatTask != null) {
			this.heartbeatTask.cancel();
			this.heartbeatTask = null;
		}
		if (isPolicy && this.heartbeatRequest != null) {
			this.heartbeatRequest = null;
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getPendingIds() {
		return expiredIds;
	}

	public int getCurDataId() {
		return curDataId;
	}

	public void setCurDataId(int curDataId) {
		this.curDataId = curDataId;
	}
	// --------------------------------------
	int heartbeatCount = 0;
	int idleCount = 0;
	boolean authNotified = false;
	boolean closing = false;
	private boolean loginState = false;
	private boolean active = false;

	/**
	 * Connects through the callback when the network allows it.
	 */
	public void connectTo(ConnectCallback callback) {
		// Runs the callback's onSuccess with the current network type when the dispatcher reports
		// the network available, and onFailure otherwise.
		if (DataDispatcher.isNetworkAvailable()) {
			callback.onSuccess(netType);
		} else {
			callback.onFailure();
		}
	}

	final void prepareReconnect() {
		chooseTransport();
	}

	/**
	 * Rewinds the refresh cursor under the queue's lock, counts a round and sends the first
	 * refresh request again; later ones go out on later pump calls.
	 */
	final void resendSending() {
		synchronized (this.sendingRequests) {
			this.pendingIndex = 0;
		}
		timerCount++;
		pump();
	}

	public boolean isConnected() {
		return getConnectionStatus() == 3 && started;
	}

	/**
	 * Goes straight to transmit, bypassing the queues; as a refresh-style send, its session id
	 * joins expiredIds.
	 */
	final void sendHeartbeat() {
		if (heartbeatRequest != null) {
			transmit(heartbeatRequest, true);
		}
	}

	/**
	 * onReceive sets heartbeatCount back to 0, so this tests for no data while the count exceeded
	 * 10.
	 */
	final boolean isHeartbeatTimeout() {
		return heartbeatCount > 10;
	}

	final void reopenSession() {
		fireTransportReady();
	}

	/**
	 * The network type argument is ignored; this acts as a failed connect.
	 */
	public void notifyDisconnected(int networkType) {
		onConnectFailed(1);
	}

	public void setReconnectEnabled(boolean enabled) {
		this.closing = !enabled;
	}

	public void setPort(int port) {
		if (session != null) {
			session.setPort(port);
		}
	}

	public boolean isLoginState() {
		return loginState;
	}

	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void onAuthCodeReceived() {
		setLoginState(false);
	}

	/**
	 * Name of the address last given to connectTo, or null before any.
	 */
	public String getCurrentAccount() {
		return serverAddress != null ? serverAddress.getName() : null;
	}

	/**
	 * The sent requests still awaiting their replies (as isPendingRequest reads them); the login
	 * clears them when it restarts the package ids, and the queue of unsent requests stays.
	 */
	public Vector getPendingRequests() {
		return historyRequests;
	}
}
