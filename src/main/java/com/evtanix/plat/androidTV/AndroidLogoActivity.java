/*
 * Shows a splash image scaled to the screen, then runs startup on a background thread: it
 * initializes the AppFrame and walks a numbered sequence through nextStep. The steps are shortcut
 * creation, an optional network notice, an optional disclaimer, data loading and finally message
 * 21 to the handler. A step that posts a dialog or starts loading does not advance by itself; the
 * sequence moves on only when nextStep is called again, as startCommunicationServiceIfNeeded does.
 * Settings come from appconfig.properties, cached in appConfig, and persistent flags live in the
 * "_sp_disclaimer" and "_sp_shortcut" preferences.
 */
package com.evtanix.plat.androidTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.AppFrame;
import unnamed.AppComponentHolder;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.CrashReporter;
import unnamed.DataDispatcher;
import unnamed.DisclaimerAgreeListener;
import unnamed.DisclaimerCancelListener;
import unnamed.DisclaimerDialogRunnable;
import unnamed.DisclaimerKeyListener;
import unnamed.DisclaimerRejectListener;
import unnamed.EmptyTabController;
import unnamed.NetNoticeCancelListener;
import unnamed.NetNoticeConfirmListener;
import unnamed.NetNoticeKeyListener;
import unnamed.NetTipCheckListener;
import unnamed.NetTipDialogRunnable;
import unnamed.NetUnavailableCancelListener;
import unnamed.NetUnavailableExitListener;
import unnamed.NetUnavailableRetryListener;
import unnamed.PassportFileManager;
import unnamed.PropertiesFile;
import unnamed.SharedPrefsHelper;
import unnamed.ShowMainRunnable;
import unnamed.StartupCallback;
import unnamed.StartupHandler;

/**
 * 启动界面 欢迎界面
 */
public class AndroidLogoActivity extends Activity implements Runnable {

    // onCreate事件
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        PassportFileManager passportFileManager = new PassportFileManager(this);
        passportFileManager.checkVersion();
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.launch_layout, null);
        
        ImageView splash =  (ImageView) rl.findViewById(R.id.launch_pic);

        Bitmap splashBitmap = createSplashBitmap();

        splash.setBackgroundDrawable(new BitmapDrawable(getResources(), splashBitmap));
        setContentView(rl);
        // AppFrame setup and the early steps of nextStep run in run() on this new thread; dialogs
        // and the main screen are posted to handler instead.
        new Thread(this).start();
        CrashReporter.initialize(getBaseContext());
    }

    private Bitmap createSplashBitmap() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The splash is limited to 57% of screen height and 25% of width; on a 1920x1080 display
        // that is at most 480 px wide and 615 px tall.
        int maxHeight = (int) (dm.heightPixels * 0.57);
        int maxWidth = (int) (dm.widthPixels * 0.25);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode only fills opt.outWidth and outHeight, so the sample size can be chosen
        // before the real, downsampled decode.
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weituo_splash, opt);
        opt.inSampleSize = AppUtils.calculateSampleSize(opt, maxWidth, maxHeight);
        opt.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.weituo_splash, opt);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // The background is detached before its bitmap is recycled, so the view no longer
            // draws it.
            if (splashView != null) {
                BitmapDrawable bd = (BitmapDrawable) splashView.getBackground();
                splashView.setBackgroundResource(0);
                bd.setCallback(null);
                bd.getBitmap().recycle();
                splashView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder mBuild = null;
        // Ids match the dialog constants below; any other id returns null.
        switch (id) {
            case DIALOG_NET_NOTICE: {
                mBuild = new AlertDialog.Builder(this);
                mBuild.setTitle(R.string.net_notice_title);

                View netNoticeView = getLayoutInflater().inflate(R.layout.dialog_net_notice, null);
                CheckBox checkBox = (CheckBox)netNoticeView.findViewById(R.id.choice_check);
                checkBox.setOnCheckedChangeListener(new NetTipCheckListener(this));

                mBuild.setView(netNoticeView);
                mBuild.setPositiveButton(R.string.net_notice_commit, new NetNoticeConfirmListener(this));
                mBuild.setOnCancelListener(new NetNoticeCancelListener(this));
                mBuild.setOnKeyListener(new NetNoticeKeyListener(this));
                dialog = mBuild.create();
                break;
            }
            case DISCLAIMER_DIALOG_ID: {
                mBuild = new AlertDialog.Builder(this);
                mBuild.setTitle(R.string.mzsm_title);
                mBuild.setMessage(R.string.mzsm_content);
                mBuild.setPositiveButton(R.string.mzsm_agree, new DisclaimerAgreeListener(this));
                mBuild.setNegativeButton(R.string.mzsm_reject, new DisclaimerRejectListener(this));
                mBuild.setOnCancelListener(new DisclaimerCancelListener(this));
                mBuild.setOnKeyListener(new DisclaimerKeyListener(this));
                dialog = mBuild.create();
                break;
            }
            case NONETWORK_REMIND_DIALOG_ID:
                dialog = new AlertDialog.Builder(AndroidLogoActivity.this)
                    .setTitle(R.string.network_noavailable_title)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.network_noavailable_message)
                    .setPositiveButton(R.string.network_noavailable_positivebutton,
                        new NetUnavailableRetryListener(this))
                        .setNegativeButton(R.string.btn_exit_str, new NetUnavailableExitListener(this)).create();
                        dialog.setOnCancelListener(new NetUnavailableCancelListener(this));
                break;
        }
        return dialog;
    }

    /**
     * 线程中初始一些数据并执行操作
     */
    @Override
    public void run() {
        // 产生Host对象
        try {
            
            //初始化AppFrame
            EmptyTabController host = new EmptyTabController(this, null, 0, "");
            AppFrame appFrame = (AppFrame) AppComponentHolder.getAppFrame();
            appFrame.setActivity(host);
            appFrame.initAppComponents();

        } catch (Exception e) {
            e.printStackTrace();
            // If AppFrame setup throws, run returns before restartSteps, so no startup step runs.
            return;
        }
        //进行余下的过程
        restartSteps();
    }

    /**
     * 从第一步开始执行启动过程
     */
    public void restartSteps () {
        // Resetting the counter makes nextStep run step 1 again.
        stepIndex = 0;
        nextStep();
    }

    private int stepIndex;

    // 按顺序执行启动过程的下一步
    public void nextStep() {
        // The counter is increased before the switch, e.g. from restartSteps 0 becomes 1
        // (addShortcut, then an immediate recursive call) and then 2 (net tip check); values above
        // 5 do nothing.
        ++stepIndex;
        switch (stepIndex)
        {
            case 1:
                addShortcut();
                nextStep();
                break;
            case 2:
                showNetTipIfNeeded();
                break;
            case 3:
                showDisclaimerIfNeeded();
                break;
            case 4:
                startLoading();
                break;
            case 5:
                enterMain();
        }
    }

    /**
     * 进入AndroidTV
     */
    private void enterMain() {
        // Sends message 21 to StartupHandler; step 5 ends the sequence.
        handler.sendEmptyMessage(21);
    }

    /**
     * The disclaimer is shown only if it has not been agreed to and config "show_disclaimer" is
     * exactly "1"; a missing key gives false.
     */
    private boolean shouldShowDisclaimer() {
        boolean hasAgree = getDisclaimerFlag("has_agree_disclaimer");
        boolean showDsm = false;
        if (!hasAgree) {
            String disclaimer = getConfigValue("show_disclaimer");
            if (disclaimer != null && "1".equals(disclaimer)) {
                showDsm = true;
            }
        }
        return !hasAgree && showDsm;
    }

    private boolean needsNetTip() {
        // True only when netTipPending is set and the tip was never checked, using the same
        // preferences file as the disclaimer flag.
        boolean hasCheck = getDisclaimerFlag("has_checked_net_tip");
        boolean needTip = netTipPending;
        return !hasCheck && needTip;
    }

    private void showNetTipIfNeeded() {
        if (needsNetTip()) {
            // While finishing, neither a dialog is posted nor nextStep called, so the sequence
            // stops here.
            if (!isFinishing()) {
                handler.post(new NetTipDialogRunnable(this));
            }
        } else {
            nextStep();
        }
    }

    private boolean netTipPending = false;

    private void savePushSettingFromConfig() {
        // whether push is available or not from appconfig.properties
        String push = getConfigValue("push_available");
        boolean info = false;
        // Push is on unless the config value is exactly "0": a missing key or "1" stores true,
        // while "0" stores false.
        if (push == null || String.valueOf(0).equals(push) == false) {
            info = true;
        }
        SharedPrefsHelper.putBoolean(this, "push_setting", "open_push", info);
    }

    private void showDisclaimerIfNeeded() {
        if (shouldShowDisclaimer()) {
            if (!isFinishing()) {
                handler.post(new DisclaimerDialogRunnable(this));
            }
        } else {
            nextStep();
        }
    }

    private void startLoading() {
        loader = new DataDispatcher(this);
        StartupCallback callback = new StartupCallback(this);
        CommunicationService cs = CommunicationService.getInstance();
        // The service mode is set only when a service instance already exists; loading starts
        // either way, and its callback receives this activity.
        if (cs != null) {
            cs.setServiceMode(1);
        }
        loader.start(callback);
    }

    public void startCommunicationServiceIfNeeded() {
        Intent it = new Intent(this, CommunicationService.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the service only when no instance exists, then advances the sequence in both
        // cases.
        if (CommunicationService.getInstance() == null) {
            startService(it);
        }
        nextStep();
    }

    private void showMainUiLater() {
        if (!isFinishing()) {
            handler.post(new ShowMainRunnable(this));
        }
    }

    private static final int DIALOG_NET_NOTICE = 2;

    private static final int DISCLAIMER_DIALOG_ID = 3;

    private static final int NONETWORK_REMIND_DIALOG_ID = 4;

    private DataDispatcher loader;

    private Handler handler = new StartupHandler(this);

    private ImageView splashView = null;

    /**
     * Adds a launcher shortcut once: config "add_shortcut" must be "1", no "add_short_cut" flag
     * may be recorded, and no matching launcher entry may exist. Exceptions are caught; if one
     * occurs before the flag is committed, the next launch tries again.
     */
    public void addShortcut() {
        try {
            // 从appConfig配置文件中读取shortcut的配置信息
            String ifshowshortcut = getConfigValue("add_shortcut");
            
            // 取得标志位shortcutKey，标志着是否已经创建
            AppLog.logDebug("AndroidLogoActivity", "addShortCut" + ifshowshortcut);
            SharedPreferences sp = getSharedPreferences("_sp_shortcut", MODE_PRIVATE);
            boolean hadCreated = sp.getBoolean("add_short_cut", false);

            // 如果配置需要显示图标 并且还没有创建桌面快捷方式
            if ("1".equals(ifshowshortcut) && !hadCreated && !hasShortcut()) {
                // 先删除已有的图标 产生一个UNINSTALL_SHORTCUT行为，要求其它应用删除这个快捷方式  
                removeShortcut();

                // 创建Intent
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式名称  
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                // 快捷方式图标
                Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.iconower);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                // A "duplicate" extra of false asks the launcher not to add a second copy.
                intent.putExtra("duplicate", false);
                Intent i;
                // 如果sdk小于14，根据具体的activity名称来设定intent
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    // Before API 14 an explicit MAIN/LAUNCHER intent is built, with the leading
                    // dot making the class name relative to the package; from 14 on, the intent
                    // that started this activity is reused.
                    ComponentName comp = new ComponentName(this.getPackageName(), "." + this.getLocalClassName());
                    i = new Intent();
                    i.setAction("android.intent.action.MAIN");
                    i.setComponent(comp);
                    i.addCategory("android.intent.category.LAUNCHER");
                } else {
                    i = getIntent();
                }
                // 设置启动的意图
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
                // 发送信息
                sendBroadcast(intent);

                // 成功设置值 成功创建
                sp.edit().putBoolean("add_short_cut", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除快捷方式图标
     */
    private void removeShortcut() {
        try {
            // Identifies the shortcut to remove by the app name and this activity's launch intent.
            Intent i = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

            i.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

            i.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getIntent());

            sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在图标的快捷方式，原理是 标准的路径：content://com.android.launcher.settings/favorites?notify=true
     * 但在某些定制的android机上不是这个路径，此处应该是针对这些定制的，先写两个，等有了具体的路径，再说
     * @return 是否
     */
    private boolean hasShortcut() {
        boolean has = false;
        try {
            ContentResolver cr = getContentResolver();
            Uri uri = null;
            // Queries the launcher's favorites for rows whose iconPackage is this package; any row
            // counts as an existing shortcut.
            uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
            AppLog.logDebug("KOP", "packageName=" + getPackageName());
            Cursor cursor = cr.query(uri, new String[] {"intent"}, "iconPackage = ?", new String[] {getPackageName()}, null);

            if (cursor != null && cursor.getCount() > 0) {
                has = true;
            }

            if (!has) {

                // 判断是否有定制的powerd by android 的路径

                if (cursor != null) {
                    // The first cursor is closed before the second launcher provider is queried.
                    cursor.close();
                }
                uri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
                cursor = cr.query(uri, new String[] {"intent"}, "iconPackage = ?", new String[] {getPackageName()}, null);

                if (cursor != null && cursor.getCount() > 0) {
                    has = true;
                }
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            // A failed query leaves has false, so addShortcut goes on to create the shortcut.
            e.printStackTrace();
        }

        return has;
    }

    /**
     * 配置文件
     */
    private PropertiesFile appConfig;

    /**
     * 根据appconfig来判断是否显示某些功能
     * @param key
     * @return 配置值
     */
    private String getConfigValue(String key) {
        // Loading is retried on each call until it succeeds, because appConfig stays null when the
        // file is missing or fails to load; a missing key returns null.
        if (appConfig == null) {
            try {
                appConfig = loadAppConfig("appconfig.properties");
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        String value = null;
        if (appConfig != null) {
            value = (String) appConfig.get(key);
        }
        return value;
    }

    /**
     * 装载某个不参与"类内更新"的config文件
     *
     * @param file 配置文件文件名
     * @return 转换后的config文件
     * @throws IOException
     */
    private PropertiesFile loadAppConfig(String file) throws IOException {
        PropertiesFile appConfig = null;
        // 从文件中中获取输入流
        InputStream ins = openConfigStream(file);
        // 不为空就写到properties中
        if (ins != null) {
            // Values are read as UTF-8; without a stream the method returns null rather than
            // throwing.
            appConfig = new PropertiesFile();
            appConfig.load(new InputStreamReader(ins, "UTF-8"));
            ins.close();
        }
        return appConfig;
    }

    /**
     * 打开一个配置文件，试着去data目录和assets目录
     * @param conffilename 文件名
     * @return 文件输入流
     */
    private InputStream openConfigStream(String conffilename) {
        // 去掉文件名前的 ‘/’ 
        if (conffilename.startsWith("/")) {
            conffilename = conffilename.substring(1);
        }
        InputStream is = null;
        try {
            // 直接读取data目录下的文件～
            is = openFileInput(conffilename);
        } catch (FileNotFoundException e) {
            // openFileInput reads the app's private files directory; when the file is absent
            // there, the copy in assets is used.
            try {
                // 没有再去找assets目录
                is = getAssets().open(conffilename);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            // openFileInput rejects names containing a path separator, such as
            // "conf/app.properties", so those names go straight to assets.
            try {
                is = getAssets().open(conffilename);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null when neither location could be opened.
        return is;
    }

    private boolean getDisclaimerFlag(String key) {
        // Missing keys read as false, so on a fresh install the disclaimer counts as not agreed
        // and the net tip as not checked.
        SharedPreferences disclaimerSharedPreferences = getSharedPreferences("_sp_disclaimer", MODE_PRIVATE);
        return disclaimerSharedPreferences.getBoolean(key, false);
    }

    public void saveDisclaimerFlag(String key, boolean value) {
        SharedPreferences disclaimerSharedPreferences = getSharedPreferences("_sp_disclaimer", MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the caller continues.
        disclaimerSharedPreferences.edit().putBoolean(key, value).commit();
    }

}
