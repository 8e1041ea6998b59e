/*
 * Builds the app-wide components once, starts and binds CommunicationService, and forwards
 * lifecycle and request events to the dispatcher, a BaseUiManager. setActivity must supply the
 * dispatcher before onCreate, because both onCreate and initAppComponents read
 * dispatcher.getActivity(). Binding completes in CommunicationServiceConnection, which stores the
 * service here and hooks it to syncManager. onPause tears everything down: it runs exit listeners,
 * stops syncManager, clears the inherited component fields and the dispatcher, and unbinds the
 * service. A later initAppComponents call therefore rebuilds everything, because session and
 * cacheManager are null again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evtanix.plat.androidTV.CommunicationService;
import com.evtanix.plat.androidTV.LogoUpgradeService;

import java.util.ArrayList;
import java.util.List;

public class AppFrame extends BaseModule {

	/**
	 * The same connection instance is passed to bindService in onCreate and to unbindService in
	 * onPause; unbinding needs the object that was bound.
	 */
	private ServiceConnection serviceConnection = new CommunicationServiceConnection(this);
	private boolean initialized;
	CommunicationService communicationService;
	/**
	 * Refreshable callbacks to run once on exit; the list is created on first registration and
	 * emptied by notifyExitListeners.
	 */
	private List exitListeners;

	/**
	 * Duplicates are skipped using indexOf, which compares by equals.
	 */
	public void addExitListener(final Refreshable callback) {
		if(exitListeners == null) {
			exitListeners = new ArrayList();
		}
		if(exitListeners.indexOf(callback) < 0) {
			exitListeners.add(callback);
		}
	}

	public void initAppComponents() {
		// Rebuilds when it has never run, or when onPause has nulled session or cacheManager. Each
		// component is built first and AppFacade.init runs last, so the facade gets the new
		// objects. taskRunner and refresher are passed as they currently stand in the inherited
		// fields; this method does not assign them.
		if(!initialized || session == null || cacheManager == null) {
			session = new ResourceConfigLoader(this);
			session.load();
			FunctionConfig funcConfig = new FunctionConfig();
			funcConfig.init();
			cacheManager = new DataFile();
			cacheManager.loadDefault();

			CurveConfigParser.getInstance().loadCurves();
			jumpHelper = new NodeLookup(this);
			stockCache = new StockIdConvertor(this);
            stockCache.load();
            functionTable = new FrameGroupTable();
            pageJumpManager = new PageJumpManager();
            orientationMonitor = new OrientationHandler();
            userConfig = new StockPageState();
            // The database is opened on the dispatcher's activity, so setActivity must have run
            // before this point.
            eventBroker = new StockDatabase(new DatabaseAdapter(dispatcher.getActivity(), "hexin.db"));
            eventBroker.getDbVersion();
            syncManager = new NetOperationManager(this);
            dataReader = new ComponentFactory();
            platformSdk = new SelfStockNotifier();
            statusHelper = new PageListenerManager();
            initialized = true;
            AppFacade.init(session, cacheManager, dispatcher, functionTable, taskRunner, orientationMonitor, userConfig, refresher, pageJumpManager, eventBroker, dataReader, platformSdk, funcConfig, statusHelper);
        }
    }

    @Override
    public void onCreate() {
        // Components must exist before binding, because the connection callback uses syncManager.
        // The service is started only if no instance exists yet, but it is bound every time.
        initAppComponents();
        Intent serviceIntent = new Intent(dispatcher.getActivity(), CommunicationService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (CommunicationService.getInstance() == null) {
            dispatcher.getActivity().startService(serviceIntent);
        }
        dispatcher.getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Also passes the new activity to a service that is already running, so the service does not
     * keep the old one.
     */
    public void setActivity(BaseUiManager activity) {
        dispatcher = activity;
        AppFacade.setActivity(activity);
        if (CommunicationService.getInstance() != null) {
            CommunicationService.getInstance().setActivity(activity.getActivity());
        }
    }

    @Override
    public void handleEvent(TradeRequest request) {
        if (dispatcher != null) {
            dispatcher.handleRequest(request);
        }
    }

    @Override
    public void onDestroy() {
        if (dispatcher != null) {
            dispatcher.dismissProgressDialog();
        }
    }

    @Override
    public void onResume() {
        if (dispatcher != null) {
            // Posts a message whose what field is 7 to the dispatcher's handler, and only when
            // both the dispatcher and the handler exist.
            Handler handler = dispatcher.getHandler();
            if (handler != null) {
                Message message = new Message();
                message.what = 7;
                handler.sendMessage(message);
            }
        }
    }

    private void notifyExitListeners() {
		if (exitListeners != null) {
			// Walks backwards and removes each entry before calling it, so every listener runs
			// exactly once and the list ends up empty. Working from the end means index shifting
			// never skips an entry.
			for (int i = exitListeners.size() - 1; i >= 0; i--) {
				Refreshable refreshable = (Refreshable) exitListeners.remove(i);
				refreshable.refresh();
			}
		}
	}

    /**
     * Needs dispatcher, syncManager and eventBroker to be set. The service reference is read
     * before any teardown so it can be reset afterwards.
     */
    @Override
    public void onPause() {
        AppLog.logError("AndroidAppFrame", "onExitApp");
        CommunicationService service = CommunicationService.getInstance();
        notifyExitListeners();
        syncManager.stop();
        AutoUpdateManager.getInstance().reset();
        dispatcher.onForeground();
        TaskDispatcher.clearQueue();
        eventBroker.getDbSchemaVersion();
        session = null;
        cacheManager = null;
        jumpHelper = null;
        functionTable = null;
        taskRunner = null;
        orientationMonitor = null;
        refresher = null;
        // Taken before the dispatcher is set to null at the end. It is used to unbind, to start
        // LogoUpgradeService and to read push settings.
        Context context = dispatcher.getActivity();
        context.unbindService(serviceConnection);
        Intent serviceIntent = new Intent(context, LogoUpgradeService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(serviceIntent);
        if (ConnectionManager.getInstance() != null) {
            ConnectionManager.getInstance().detach();
            ConnectionManager.getInstance().reset();
        }
        if (service != null) {
            service.refreshPush();
            service.resetConnection();
            service.initStatSdk();
        }
        dispatcher = null;
        AppFacade.clearAll();
        checkPushSetting(context);
    }

    private void checkPushSetting(Context context) {
        // PushService is released unless "open_push" is stored as true. A missing key falls back
        // to false and also leads to release.
        final SharedPreferences prefs = context.getSharedPreferences("push_setting", Context.MODE_PRIVATE);
        boolean openPush = false;
        if (prefs != null) {
            openPush = prefs.getBoolean("open_push", false);
        }
        if (!openPush) {
            PushService.release();
        }
    }

    public void saveWxtsMessage(String wxtsid, String username, String is_read, String wxts_content) {
        if (dispatcher != null) {
            Context context = dispatcher.getActivity();
            if (context != null) {
                // Holds a single message: each call overwrites the four keys, and commit writes
                // them synchronously. Nothing is stored when there is no dispatcher or context.
                SharedPreferences sharedPreferences = context.getSharedPreferences("wxts_text", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("wxtsid", wxtsid).putString("username", username).putString(
                        "is_read", is_read).putString("wxts_content", wxts_content).commit();
            }
        }
    }

    public ArrayList loadWxtsMessage() {
        if (dispatcher != null) {
            // Returns the four values in a fixed order: wxtsid, username, is_read, wxts_content.
            // An entry is null if it was never saved. The method returns null when there is no
            // dispatcher or context.
            ArrayList arrayList = new ArrayList();
            Context context = dispatcher.getActivity();
            if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("wxts_text", Context.MODE_PRIVATE);
                arrayList.add(sharedPreferences.getString("wxtsid", null));
                arrayList.add(sharedPreferences.getString("username", null));
                arrayList.add(sharedPreferences.getString("is_read", null));
                arrayList.add(sharedPreferences.getString("wxts_content", null));
                return arrayList;
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        if (dispatcher != null) {
            dispatcher.onBackground();
        }
    }

    @Override
    public void onStop() {
        if (dispatcher != null) {
            dispatcher.initialize();
        }
    }

    @Override
    public void handleMessage(ListRow message) {
        dispatcher.handleEvent(message);
    }
}
