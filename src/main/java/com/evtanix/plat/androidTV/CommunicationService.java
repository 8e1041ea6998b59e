/*
 * Runs a background service that owns one ConnectionState and, when created, wires it to a
 * ConnectionManager, a started data listener, a push Session and a DataDispatcher before
 * connecting and starting it. Other components reach the service through a static instance or a
 * binder, and most public methods forward straight to the ConnectionState or the Session. The
 * service also registers a connectivity receiver, posts a task on its handler, and keeps
 * per-client mode requests that decide the service mode. Everything built in onCreate is released
 * or dropped in onDestroy, so callers may use it only between those two calls.
 */
package com.evtanix.plat.androidTV;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppLog;
import unnamed.BaseNetworkHandler;
import unnamed.ClientIdRegistry;
import unnamed.ClientModeEntry;
import unnamed.ActionReporter;
import unnamed.ConnectionDataListener;
import unnamed.ConnectionManager;
import unnamed.ConnectionState;
import unnamed.CrashReporter;
import unnamed.DataDispatcher;
import unnamed.DataListener;
import unnamed.InformationCacheManager;
import unnamed.ModeSettings;
import unnamed.NetSpeedTester;
import unnamed.PushService;
import unnamed.Resettable;
import unnamed.ServerManager;
import unnamed.ServiceBinder;
import unnamed.ServiceDelayTask;
import unnamed.Session;
import unnamed.UserInfo;

public class CommunicationService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service is alive;
     * ConnectionChangeReceiver relies on that null to decide whether to start the service.
     */
    private static CommunicationService instance;
    private ConnectionState communicator;
    private ConnectionManager sessionManager;
    /**
     * Starts at 3, and setClientMode switches it between 2 and 3.
     */
    private int serviceMode = 3;

    private Session pushManager;


    /**
     * The no-argument Handler binds to the looper of the constructing thread, which for a Service
     * is the main thread.
     */
    private Handler mainHandler = new Handler();
    private Runnable reconnectTask = new ServiceDelayTask(this);
    private ConnectionChangeReceiver connectionReceiver;
    private ActionReporter configManager;
    private PushService reporter;
    /**
     * Raw list of ClientModeEntry objects, one per client name; it stays null until the first
     * setClientMode call with a non-empty name.
     */
    private ArrayList hostEntries;

    public int onStartCommand(Intent intent, int flags, int startId) {
        // 2 is Service.START_NOT_STICKY, so a start request does nothing here, and the system does
        // not recreate the service after killing it unless it is started again.
        return 2;
    }

    public int getServiceMode() {
        return this.serviceMode;
    }

    public void setServiceMode(int mode) {
        this.serviceMode = mode;
    }

    public void initNotifier() {
        NetSpeedTester.getInstance().scheduleNext(getApplicationContext());
    }

    public void initStatSdk() {
        InformationCacheManager.getInstance().init(getApplicationContext());
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered client ids are cleared before a new connection is built, so ids from an
        // earlier service instance do not carry over.
        ClientIdRegistry.clear();
        // An existing ConnectionState is kept, and the manager and listeners below are attached to
        // it.
        if (this.communicator == null) {
            this.communicator = new ConnectionState();
        }
        this.sessionManager = new ConnectionManager(this, this.communicator);
        DataListener listener = new ConnectionDataListener(this.sessionManager);
        listener.start();
        this.communicator.attach(listener);
        this.pushManager = new Session(this);
        DataDispatcher dispatcher = new DataDispatcher(this);
        dispatcher.setConnectionManager(this.sessionManager);
        // Must follow the Session construction two lines up, because attachCommunicator
        // dereferences pushManager; it goes through the static instance, which was set to this at
        // the start of onCreate.
        instance.attachCommunicator();
        // The dispatcher supplies both ports and also receives the connection's data, so it must
        // already hold the session manager.
        this.communicator.connect(createSession(dispatcher.getPrimaryPort(), dispatcher.getSecondaryPort()), dispatcher);
        this.communicator.start();
        registerConnectionReceiver();
        // Posting, rather than running directly, means the reconnect task first runs on the main
        // looper after onCreate returns.
        this.mainHandler.post(this.reconnectTask);
        initServices();
    }

    private void initServices() {
        initConfigManager();
        initReporter();
        initPlatform();
    }

    private void initPlatform() {
        CrashReporter.initialize(getBaseContext());
    }

    private void initReporter() {
        this.reporter = PushService.getInstance();
        this.reporter.init2(this);
    }

    private void initConfigManager() {
        this.configManager = new ActionReporter();
        this.configManager.init(getApplicationContext());
    }

    public ActionReporter getConfigManager() {
        // Rebuilt lazily if it is still null when asked for, so callers always get an initialized
        // ActionReporter.
        if (this.configManager == null) {
            initConfigManager();
        }
        return this.configManager;
    }

    public void attachCommunicator() {
        this.pushManager.attach(this.communicator);
    }

    public void refreshPush() {
        if (this.pushManager != null) {
            this.pushManager.clearListener();
        }
    }

    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    public void onDestroy() {
        super.onDestroy();
        AppLog.logDebug("CommunicationService", "onDestroy()");
        // Assigns the static field through this; from here on getInstance returns null.
        this.instance = null;
        if (this.connectionReceiver != null) {
            unregisterConnectionReceiver();
        }
        if (this.sessionManager != null) {
            this.sessionManager.release();
            this.sessionManager = null;
        }
        // Only the reference is dropped, and the forwarding methods below dereference communicator
        // without a check, so none of them may be called after onDestroy.
        if (this.communicator != null) {
            this.communicator = null;
        }
        if (this.configManager != null) {
            this.configManager.stop();
        }
        // Removing pending posts keeps the reconnect task from running after the service is gone.
        this.mainHandler.removeCallbacks(this.reconnectTask);
    }

    public void setActivity(Activity activity) {
        if (this.sessionManager != null) {
            this.sessionManager.setActivity(activity);
        }
    }

    private void registerConnectionReceiver() {
        IntentFilter filter = new IntentFilter();
        // For this sticky action the system delivers the current connectivity intent immediately
        // on registration; the receiver's first-call skip absorbs that delivery.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.connectionReceiver = new ConnectionChangeReceiver();
        registerReceiver(this.connectionReceiver, filter);
    }

    private void unregisterConnectionReceiver() {
        if (this.connectionReceiver != null) {
            unregisterReceiver(this.connectionReceiver);
        }
    }

    public void onNetworkConnected(int networkType) {
        this.communicator.notifyConnected(networkType);
    }

    public void onNetworkDisconnected(int networkType) {
        this.communicator.notifyDisconnected(networkType);
    }

    /**
     * The receiver passes 1 for wifi, 2 for mobile and 0 otherwise, and the resolver's answer
     * replaces that value.
     */
    public int resolveNetworkType(int networkType, NetworkInfo info) {
        return this.communicator.getNetworkResolver().resolveNetworkType(networkType, info);
    }

    public void sendTextPacket(int packageId, int business, int requestType, String data) {
        this.communicator.sendTextPacket(packageId, business, requestType, data);
    }

    public void sendPacket(int packageId, int business, int requestType) {
        this.communicator.sendPacket(packageId, business, requestType);
    }

    public void setPushEnabled(boolean enabled) {
        this.communicator.setPushEnabled(enabled);
    }

    public void sendRequestWithCallback(int packageId, int business, int requestType, int timeout, String data, boolean zipTransfer) {
        this.communicator.sendShortRequest(packageId, business, requestType, timeout, data, zipTransfer);
    }

    public void sendRequestAsync(int packageId, int business, int requestType, int timeout, String data, boolean zipTransfer, boolean useTcp) {
        this.communicator.sendRequestAsync(packageId, business, requestType, timeout, data, zipTransfer, useTcp);
    }

    public void sendBinaryPacket(int packageId, int business, int requestType, byte[] binaryData, int count, int payloadSize, boolean useCompression, boolean encrypted, boolean persistent) {
        this.communicator.sendBinaryPacket(packageId, business, requestType, binaryData, count, payloadSize, useCompression, encrypted, persistent);
    }

    public void flushPending() {
        this.communicator.flushPending();
    }

    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.communicator.setTimeouts(connectTimeout, readTimeout);
    }

    public void setLogEnabled(boolean enabled) {
        this.communicator.setLogEnabled(enabled);
    }

    public void sendRequestWithFlags(int packageId, int business, int requestType, int timeout, String data, boolean flag1, boolean flag2) {
        this.communicator.sendRequestWithFlags(packageId, business, requestType, timeout, data, flag1, flag2);
    }

    public void disconnect() {
        this.communicator.disconnect();
    }

    public ConnectionState getCommunicator() {
        return this.communicator;
    }

    public static CommunicationService getInstance() {
        return instance;
    }

    /**
     * Static accessors give code outside the instance the handler and the reconnect task so it can
     * post or remove that task.
     */
    public static Handler getMainHandler(CommunicationService service) {
        return service.mainHandler;
    }

    public static Runnable getReconnectTask(CommunicationService service) {
        return service.reconnectTask;
    }

    public String getServerHost() {
        return this.communicator.getServerHost();
    }

    public String describeConnection() {
        // Produces one field per line with a leading newline, in the form
        // "\nserver=<host>\nport=<port>..." and so on through commname.
        return new StringBuffer().append("\nserver=").append(this.communicator.getServerHost()).append("\nport=").append(this.communicator.getPort()).append("\nusedserver=").append(this.communicator.getUsedServer()).append("\nnettype=").append(this.communicator.getNetworkType()).append("\noperatortype=").append(this.communicator.getOperatorType()).append("\napntype=").append(this.communicator.getApnType()).append("\ncommname=").append(this.communicator.getCommName()).toString();
    }

    public UserInfo getPushStatus() {
        return this.pushManager.getUserInfo();
    }

    public String getPushId() {
        return this.pushManager.buildRequestParams();
    }

    // The "Hexin" client switches the service mode itself unless another client already holds mode 1;
    // every other client's mode is recorded in the list.
    public void setClientMode(String clientName, int mode) {
        // A null or empty client name is ignored and nothing is stored.
        if (clientName != null && clientName.length() > 0) {
            if (this.hostEntries == null) {
                this.hostEntries = new ArrayList<>();
            }
            boolean handled = false;
            if (clientName.equals("Hexin")) {
                // For example, "Hexin" with mode 1 and no other client at mode 1 sets service mode
                // 2 and clears the flag; "Hexin" with mode 2 under the same condition sets mode 3
                // and sets the flag.
                if (mode == 1 && !hasOtherClientWithMode(1)) {
                    setServiceMode(2);
                    ModeSettings.setModeFlag(false);
                    handled = true;
                } else if (mode == 2 && !hasOtherClientWithMode(1)) {
                    setServiceMode(3);
                    ModeSettings.setModeFlag(true);
                    handled = true;
                }
            }
            // Requests from other clients, and "Hexin" requests that were not applied (another
            // client holds mode 1, or the mode is neither 1 nor 2), are stored in the list.
            if (!handled) {
                Iterator iterator = this.hostEntries.iterator();
                boolean found = false;
                while (iterator.hasNext()) {
                    ClientModeEntry entry = (ClientModeEntry) iterator.next();
                    // Matching by name updates the entry in place, so repeated calls for one
                    // client keep a single entry carrying the latest mode.
                    if (entry != null && entry.clientName != null && entry.clientName.equals(clientName)) {
                        entry.mode = mode;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ClientModeEntry entry = new ClientModeEntry(this);
                    entry.clientName = clientName;
                    entry.mode = mode;
                    this.hostEntries.add(entry);
                }
            }
        }
    }

    private boolean hasOtherClientWithMode(int mode) {
        // Called only from setClientMode after hostEntries has been created; entries named "Hexin"
        // are skipped, so that client never blocks itself.
        for (ClientModeEntry entry : (ArrayList<ClientModeEntry>) this.hostEntries) {
            if (entry != null && entry.mode == mode && !"Hexin".equals(entry.clientName)) {
                return true;
            }
        }
        return false;
    }

    public void stopPush() {
        this.pushManager.logout();
    }

    public void setPushListener(BaseNetworkHandler handler) {
        this.pushManager.submitRequest(handler);
    }

    public void setMessageListener(Resettable listener) {
        this.pushManager.setListener(listener);
    }

    public void resetConnection() {
        this.communicator.setReconnectEnabled(true);
        // Reconnecting is enabled before disconnecting, so the flag is already set when
        // disconnect(7) runs.
        this.communicator.disconnect(7);
    }

    public ServerManager createSession(int primaryPort, int secondaryPort) {
        ServerManager serverManager = new ServerManager();
        try {
            // A failure while loading the config is printed and swallowed, and the ServerManager
            // is still returned to the caller.
            serverManager.loadConfig(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return serverManager;
    }

    public void sendTextPacketAsync(int packageId, int business, int requestType, String payload) {
        this.communicator.sendNamedPacket(packageId, business, requestType, payload);
    }
}
