package com.evtanix.plat.androidTV;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.evtanix.util.business.CookieUpdateWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import unnamed.AppComponentHolder;
import unnamed.AppFacade;
import unnamed.AppFrame;
import unnamed.ActionReporter;
import unnamed.AutoRotator;
import unnamed.BaseComponent;
import unnamed.BaseModule;
import unnamed.BaseUiManager;
import unnamed.BatteryLowReceiver;
import unnamed.ChartDataManager;
import unnamed.ComponentListener;
import unnamed.CrashReporter;
import unnamed.CustomToast;
import unnamed.Flip3dAnimation;
import unnamed.FlipAnimationListener;
import unnamed.FunctionConfig;
import unnamed.HexinDialogTask;
import unnamed.HexinHandler;
import unnamed.HexinState;
import unnamed.ImageResourceMap;
import unnamed.LifecyclePage;
import unnamed.ListRow;
import unnamed.AppLog;
import unnamed.OrientationHandler;
import unnamed.PageInfo;
import unnamed.PushService;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.SharedPrefsHelper;
import unnamed.StockPageState;
import unnamed.AppUtils;
import unnamed.TabController;
import unnamed.TabPageActivity;
import unnamed.TradeRequest;
import unnamed.UserInfo;
import unnamed.UserInfoQuery;
import unnamed.ValueTable;
import unnamed.ClientIdRegistry;

/**
 * Main tab host activity. It keeps a static reference to itself and to the TabController, so both
 * outlive a single Activity instance and are replaced on each fresh onCreate.
 */
public class Hexin extends TabPageActivity implements ComponentListener {
    public static TabController mainController;
    private static Hexin instance = null;
    AutoRotator taskHelper;
    private int menuState = 0;
    private BaseModule pageManager;
    private Handler handler;
    private Dialog loadingDialog;
    private Dialog popupDialog;
    private boolean dataLoaded = false;
    private ListRow portraitFrame;
    private DisplayMetrics displayMetrics;
    private CookieUpdateWebView cookieWebView;
    private HexinState lifecycleState;
    private BatteryLowReceiver batteryReceiver;
    private boolean refreshPending = false;

    /**
     * Static accessors like these let helper classes (handler, dialog task, animation listener)
     * reach private state through a passed-in instance.
     */
    public static BaseModule getPageManager(Hexin hexin) {
        return hexin.pageManager;
    }

    public static void loadPages(Hexin hexin, List imageList) {
        hexin.applyImageList(imageList);
    }

    public static void forwardControllerState(Hexin hexin, int index) {
        hexin.updateControllerState(index);
    }

    public static boolean isRefreshPending(Hexin hexin) {
        return hexin.refreshPending;
    }

    public static boolean setRefreshPending(Hexin hexin, boolean pending) {
        hexin.refreshPending = pending;
        return pending;
    }

    public static Dialog getPopupDialog(Hexin hexin) {
        return hexin.popupDialog;
    }

    public static Dialog setLoadingDialog(Hexin hexin, Dialog dialog) {
        hexin.loadingDialog = dialog;
        return dialog;
    }

    public static Dialog getLoadingDialog(Hexin hexin) {
        return hexin.loadingDialog;
    }

    public static Dialog setPopupDialog(Hexin hexin, Dialog dialog) {
        hexin.popupDialog = dialog;
        return dialog;
    }

    public static void setPushSwitch(Hexin hexin, boolean enabled) {
        hexin.savePushSwitch(enabled);
    }

    public static CookieUpdateWebView getCookieWebView(Hexin hexin) {
        return hexin.cookieWebView;
    }

    public static CookieUpdateWebView setCookieWebView(Hexin hexin, CookieUpdateWebView webView) {
        hexin.cookieWebView = webView;
        return webView;
    }

    public static Hexin getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Density scale relative to 100 dpi. For example, densityDpi 240 gives 2.4 and 160 gives
        // 1.6. It is set before the restore check, so it is updated even when the activity
        // finishes at once.
        ValueTable.scale = ((float) displayMetrics.densityDpi) / 100.0f;
        // When the process was killed and the system recreates this activity, the saved "killed"
        // flag sends the user to the logo activity, and the rest of initialisation is skipped.
        // Fields such as handler and lifecycleState stay null in that case.
        if (isRestoredFromKill(savedInstanceState)) {
            showAndroidLogo();
            return;
        }
        // instance must be assigned before initServices, because the TabController is built from
        // the static instance and not from this.
        instance = this;
        handler = new HexinHandler(this);
        lifecycleState = new HexinState(this);
        initServices();
        CrashReporter.initialize(this);
        taskHelper = new AutoRotator();
    }

    public ViewGroup initViews() {
        ViewGroup viewGroup = null;
        // Returns null when pageContent's parent is not a ViewGroup.
        if (pageContent.getParent() instanceof ViewGroup) {
            viewGroup = (ViewGroup) pageContent.getParent();
        }
        return viewGroup;
    }

    @Override
    public void onBackPressed() {
        // Back is handled only by the search view when one exists. Otherwise the press is
        // swallowed and never reaches super, so this activity is not finished here.
        if (AppFacade.getAppConfig().getSearchView() != null) {
            AppFacade.getAppConfig().getSearchView().calledWhenBackPress();
        }
    }

    /**
     * Forwards a push launch to the handler as message 26 carrying the push id, after a one-second
     * delay. A missing or negative PUSH_ID is ignored.
     */
    private void handlePushIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            try {
                if ("PUSH".equals(bundle.getString("ACCESS"))) {
                    int intValue = bundle.getInt("PUSH_ID", -1);
                    if (intValue < 0) {
                        return;
                    }
                    Message obtain = new Message();
                    obtain.obj = new Integer(intValue);
                    obtain.what = 26;
                    this.handler.sendMessageDelayed(obtain, 1000);
                }
            } finally {
                bundle.remove("ACCESS");
                bundle.remove("PUSH_ID");
            }
        }
    }

    /**
     * The order matters. The frame must be attached to the controller before its onCreate and
     * before the tabs are refreshed.
     */
    private void initServices() {
        mainController = new TabController(instance, handler);
        pageManager = AppComponentHolder.getAppFrame();
        ((AppFrame) pageManager).setActivity(mainController);
        pageManager.onCreate();
        mainController.refreshTabs();
        batteryReceiver = new BatteryLowReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_LOW");
        registerReceiver(batteryReceiver, intentFilter);
    }

    private void showAndroidLogo() {
        Intent intent = new Intent(this, AndroidLogoActivity.class);
        // 262144 is the raw value of Intent.FLAG_ACTIVITY_NO_ANIMATION (0x40000).
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        ((HexinApplication) getApplicationContext()).scheduleQuitTimer();
        super.onUserLeaveHint();
    }

    private boolean isRestoredFromKill(Bundle savedInstanceState) {
        Boolean val = Boolean.FALSE;
        // Defaults to false when there is no saved state or the key is absent.
        return savedInstanceState != null ? savedInstanceState.getBoolean("killed", val.booleanValue()) : val.booleanValue();
    }

    /**
     * The switch is stored per user name when a user is known. Without a user it is stored under
     * "is_new_push". The preferences are opened in private mode.
     */
    private void savePushSwitch(boolean isEnabled) {
        SharedPreferences preferences = getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            UserInfo userInfo = AppFacade.getUserInfo();
            if (userInfo != null) {
                editor.putBoolean(userInfo.getUserName(), isEnabled);
            } else {
                editor.putBoolean("is_new_push", isEnabled);
            }
            editor.commit();
        }
    }

    private void applyImageList(List imageList) {

        int size = imageList.size();
        for (int i = 0; i < size; i++) {
            PageInfo imageItem = (PageInfo) imageList.get(i);
            String imageIndex = imageItem.getIconIndex();
            // Falls back to the default image when the icon index has no mapped drawable.
            addSubtab(imageItem.getTitle(), getResources().getDrawable(
                    /* resolve drawable id */
                    ImageResourceMap.getIconId(imageIndex, R.drawable.default_image)));
        }
        // The first tab is focused and the listener is set before the push intent is handled, so
        // the delayed push message finds a ready controller. dataLoaded then lets onResume restore
        // pages.
        focusTab(0);
        mainController.setListener(this);
        mainController.refreshCurrent();
        handlePushIntent();
        dataLoaded = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        AppLog.logInfo("KOP", new StringBuilder().append("Hexin==onKeyDown==>").append(keyCode).toString());
        // An empty options menu consumes the key so that no blank menu opens.
        if (keyCode == KeyEvent.KEYCODE_MENU && this.menu != null && this.menu.size() == 0) {
            return true;
        }
        // On API 14 and later the menu key is refused when the current page is missing or
        // disabled. A null UI manager skips this check.
        if (keyCode == KeyEvent.KEYCODE_MENU && AppUtils.isApiLevel14Plus()) {
            BaseUiManager baseUiManager = AppFacade.getActivity();
            if (baseUiManager != null) {
                BaseComponent baseComponent = baseUiManager.getCurrentPage();
                if (baseComponent == null || !baseComponent.isEnabled()) {
                    return false;
                }
            }
        }
        ActionReporter actionReporter = AppFacade.getQuoteService();
        // No key, not even Back, is handled until the quote service exists.
        if (actionReporter == null) {
            return false;
        }
        switch (keyCode) {
            // BACK clears the selection, records the event and lets the
            // controller handle navigation. Without a controller the key is reported as not
            // handled.
            case KeyEvent.KEYCODE_BACK:
                if (mainController != null) {
                    StockPageState stockPageState = AppFacade.getAppConfig();
                    if (stockPageState != null) {
                        stockPageState.setSelectedIndex(-1);
                    }
                    actionReporter.recordPage(1);
                    mainController.onKeyEvent(keyCode);
                    break;
                }
                return false;
            // SEARCH is consumed without any action.
            case KeyEvent.KEYCODE_SEARCH:
                break;
            case KeyEvent.KEYCODE_MENU:
                // The menu key falls through to default after recording, so the system still opens
                // the menu.
                actionReporter.recordPage(2);
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.menu == null) {
            setMenu(menu);
        }
        // 6034 and 6035 are the item ids the menu handlers use to recognise settings and feedback.
        menu.add(1, 6034, 0, getResources().getString(R.string.wt_menu_shezhi)).setShowAsAction(0);
        menu.add(1, 6035, 0, getResources().getString(R.string.menu_suggession)).setShowAsAction(0);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        AppLog.logInfo("KOP", "Hexin==onPrepareOptionsMenu()");
        if (mainController != null) {
            // The controller returns the new menu state, which it derives from the previous one.
            this.menuState = mainController.updateMenu(this.menuState);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * This stores into menuState, not into any padding.
     */
    public void updatePadding(int padding) {
        this.menuState = padding;
    }

    /**
     * A chosen item goes first to the current page; any item the page leaves is opened as a page
     * request for the item's id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LifecyclePage page = mainController != null ? mainController.getCurrentPageView() : null;
        if (page == null || !page.onMenuItemSelected(item)) {
            AppFacade.submitTask(new TradeRequest(1, item.getItemId()));
        }
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with returned data is handled. The orientation is reset to 1 and the
        // frame is re-attached before navigating.
        if (requestCode == 1 && this.pageManager != null && intent != null) {
            OrientationHandler orientationHandler = this.pageManager.getOrientationMonitor();
            if (orientationHandler != null) {
                orientationHandler.setOrientation(1);
            }
            if (this.pageManager instanceof AppFrame) {
                ((AppFrame) this.pageManager).setActivity(mainController);
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // extract intent data fields
                String key = bundle.getString("stockCode");
                String value2 = bundle.getString("stockName");
                SecurityInfo securityInfo = null;
                // A name is looked up only when it is missing. A SecurityInfo is built only in
                // that case, so a returned name leaves the row's item null.
                if (key != null && value2 == null) {
                    value2 = AppFacade.getStockName(key);
                    securityInfo = new SecurityInfo(value2, key);
                }
                // The frame id defaults to 0 when absent. The row is kept so that onResume can
                // replay it to the page manager.
                int intValue = bundle.getInt("portraitFrameId");
                portraitFrame = new ListRow(intValue);
                portraitFrame.setItem(securityInfo);
                mainController.navigateTo(intValue, key, value2);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushService.getInstance().clearForegroundContext();
        // The lifecycle index values used here are 2 restart, 3 start, 4 stop, 5 pause and 6
        // resume.
        lifecycleState.index = 5;
        if (this.pageManager != null) {
            this.pageManager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Everything is wrapped in a catch-all, so a failure in one teardown step, such as an
            // unregistered receiver, skips the remaining steps.
            super.onDestroy();
            unregisterReceiver(batteryReceiver);
            ((HexinApplication) getApplication()).handleExit();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            CustomToast.removeCurrent();
            // This reads the push switch that PushSetting writes ("push_setting"/"open_push", off
            // until turned on). When push is off, the whole process is killed after cleanup so no
            // background service keeps running.
            SharedPreferences sharedPreferences = getSharedPreferences("push_setting", Context.MODE_PRIVATE);
            boolean switchState = false;
            if (sharedPreferences != null) {
                switchState = sharedPreferences.getBoolean("open_push", false);
            }
            if (cookieWebView != null) {
                cookieWebView.destroy();
                cookieWebView = null;
            }
            ChartDataManager.getInstance().releaseAll();
            AppFacade.clearUserData();
            if (!switchState) {
                exitProcess();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void exitProcess() {
        stopService(new Intent(this, CommunicationService.class));
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so the view hierarchy state is not saved. Only the "killed" marker
        // is written, and onCreate uses it to reroute.
        outState.putBoolean("killed", true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppComponentHolder.getAppFrame() != null) {
            StockPageState stockPageState = AppFacade.getAppConfig();
            if (stockPageState != null) {
                boolean visible = stockPageState.isVisible();
                boolean expanded = stockPageState.isExpanded();
                // The login check runs only on a genuine return to this activity, that is, when no
                // stock page was shown or expanded meanwhile.
                if (!visible && !expanded) {
                    checkAccountLogin();
                }
                stockPageState.setVisible(false);
            }
        }
        lifecycleState.index = 2;
        ((AppFrame) this.pageManager).setActivity(mainController);
    }

    private void checkAccountLogin() {
        UserInfo userInfo = AppFacade.getUserInfo();
        // The expression is true only for a non-null user that is an MT user.
        boolean isMtUser = userInfo == null || !userInfo.isMtUser() ? false : true;
        String mobile = null;
        if (userInfo != null) {
            mobile = userInfo.getMobileRecord();
        }
        // Verification is requested only for a non-MT user without a mobile record, and only if
        // the user is not already marked in "simple_database".
        if (userInfo != null && !isMtUser && (mobile == null || "".equals(mobile))) {
            UserInfoQuery registrationTable = new UserInfoQuery();
            if (!SharedPrefsHelper.getBoolean(this, "simple_database", userInfo.getUserName(), false)) {
                registrationTable.setRegistered(false);
                try {
                    // The request id ties the reply to this registration table. If registration
                    // fails, no request is sent.
                    int id = ClientIdRegistry.allocateId(registrationTable);
                    registrationTable.setRequestId(id);
                    AppFacade.sendFlaggedRequest(2016, 1002, id, buildVerifyQuery(userInfo.getUserName()), true, true);
                } catch (RegisterException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String buildVerifyQuery(String username) {
        String str = username;
        try {
            // The account is trimmed and URL-encoded in GB2312. If encoding fails, the raw
            // untrimmed name is sent.
            str = URLEncoder.encode(username.trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        // The request body uses CRLF-separated header lines: host, then url.
        builder.append("host=auth").append("\r\n").append("url=verify?reqtype=query_account&notcheck=1&account=").append(str).append("&mode=2");
        return builder.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushService.getInstance().setForegroundContext(this);
        lifecycleState.index = 6;
        // A page is replayed only after the tabs are loaded. A set visible flag suppresses one
        // replay and is then cleared.
        if (!dataLoaded || lifecycleState.visible) {
            if (lifecycleState.visible) {
                lifecycleState.visible = false;
            }
        } else {
            StockPageState stockPageState = AppFacade.getAppConfig();
            if (stockPageState != null) {
                // When the stock page is not expanded, the saved portrait row is replayed and then
                // cleared so it is used only once. Otherwise the page manager gets null.
                if (!stockPageState.isExpanded()) {
                    pageManager.handleMessage(portraitFrame);
                    portraitFrame = null;
                } else {
                    pageManager.handleMessage((ListRow) null);
                }
                stockPageState.setVisible(false);
            }
            getResources().getConfiguration();
        }
    }

    @Override
    protected void onStart() {
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService != null) {
            // Marks this host as started (1). onStop marks it stopped (2).
            communicationService.setClientMode("Hexin", 1);
        }
        ((HexinApplication) getApplicationContext()).handleExit();
        super.onStart();
        if (this.handler != null) {
            // The null check covers the restore path, where handler is never created.
            // lifecycleState has no such check and is null on that path.
            this.handler.sendEmptyMessage(23);
        }
        lifecycleState.index = 3;
    }

    @Override
    protected void onStop() {
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService != null) {
            communicationService.setClientMode("Hexin", 2);
            StockPageState stockPageState = AppFacade.getAppConfig();
            // The notifier starts only when the app is really going to the background, meaning no
            // stock page is visible or expanded, and the "ping_record_available" setting is set.
            if (stockPageState == null || !stockPageState.isVisible() && !stockPageState.isExpanded()) {
                FunctionConfig functionConfig = AppFacade.getSettings();
                int flag = functionConfig != null ? functionConfig.getInt("ping_record_available", 0) : 0;
                if (flag != 0) {
                    communicationService.initNotifier();
                }
            }
        } else {
            AppLog.logDebug("Hexin", "CommunicationService is null ");
        }
        super.onStop();
        if (this.lifecycleState != null) {
            this.lifecycleState.index = 4;
        }
    }

    /**
     * These task methods create the helper lazily, so they work before onCreate or on the restore
     * path.
     */
    public void startTask() {
        if (taskHelper == null) {
            taskHelper = new AutoRotator();
        }
        taskHelper.begin();
    }

    public void pauseTask() {
        if (taskHelper == null) {
            taskHelper = new AutoRotator();
        }
        taskHelper.release();
    }

    public boolean isTaskRunning() {
        if (taskHelper == null) {
            taskHelper = new AutoRotator();
        }
        return taskHelper.isRunning();
    }

    @Override
    public void onComponentChanged(BaseComponent baseComponent) {
        // Posted to the handler so the dialog work runs on the main thread after the current
        // callback.
        handler.post(new HexinDialogTask(this, baseComponent));
    }

    @Override
    public void onComponentChangedAt(BaseComponent page, int direction) {
        if (page != null) {
            showViewWithAnimation(page, direction);
        }
    }

    private void showViewWithAnimation(BaseComponent page, int direction) {
        // The direction values are -1 for an immediate swap, 1 for a forward flip from 0 to 90
        // degrees, and 2 for a backward flip from 360 to 270 degrees. Other values do nothing.
        if (direction == -1) {
            View newView = page.getContainer();
            // The container is detached from any previous parent first. addView throws if the view
            // still has one.
            ViewGroup parentView = (ViewGroup) newView.getParent();
            if (parentView != null) {
                parentView.removeView(newView);
            }
            newView = page.getContainer();
            newView.getWidth();
            newView.getHeight();
            if (newView != null && pageContent != null) {
                pageContent.removeAllViews();
                pageContent.addView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
        } else if (direction == 1) {
            animateFlip(0.0f, 90.0f, page, direction);
        } else if (direction == 2) {
            animateFlip(360.0f, 270.0f, page, direction);
        }
    }

    private void animateFlip(float start, float end, BaseComponent page, int direction) {
        // The rotation pivots at the centre of pageContent, for example (540, 960) for a 1080x1920
        // area. The listener finishes the swap when the half-turn ends.
        float y1 = pageContent.getWidth() / 2.0f;
        float y2 = pageContent.getHeight() / 2.0f;
        Flip3dAnimation animation = new Flip3dAnimation(start, end, y1, y2, 0.0f, true);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        if (pageContent != null) {
            animation.setAnimationListener(new FlipAnimationListener(this, page, direction));
            pageContent.startAnimation(animation);
        }
    }

    @Override
    public void onPageChanged(int oldIndex, int newIndex) {
        if (oldIndex != newIndex) {
            StockPageState stockPageState;
            // Leaving full screen is signalled only when entering tab 3. Tab 0 always gets event
            // 6629.
            if (newIndex == 0) {
                mainController.onTabSwitched(6629);
            } else if (newIndex == 3 && AppComponentHolder.getAppFrame() != null) {
                stockPageState = AppFacade.getAppConfig();
                if (stockPageState != null && stockPageState.isFullScreen()) {
                    mainController.onTabSwitched(6628);
                    stockPageState.setFullScreen(false);
                }
            }
            updateControllerState(newIndex);
        } else {
            // Re-selecting the current tab is passed to the controller as a tab event instead of a
            // switch.
            mainController.handleTabEvent(oldIndex);
        }
    }

    private void updateControllerState(int index) {
        mainController.switchTab(index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            try {
                if ("PUSH".equals(bundle.getString("ACCESS"))) {
                    int intValue = bundle.getInt("PUSH_ID", -1);
                    if (intValue < 0) {
                        return;
                    }
                    Message obtain = new Message();
                    obtain.obj = new Integer(intValue);
                    obtain.what = 26;
                    this.handler.sendMessageDelayed(obtain, 1000);
                }
            } finally {
                bundle.remove("ACCESS");
                bundle.remove("PUSH_ID");
            }
        }
    }
}
