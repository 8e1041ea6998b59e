/*
 * Settings page whose clickable rows each submit a navigation task, toggle screen rotation or
 * start an update check, with two spinners and a checkbox bound to stored values. The trade quit
 * timeout spinner reads and writes shared preferences, the screen timeout spinner reads and writes
 * the system SCREEN_OFF_TIMEOUT, and the checkbox mirrors ACCELEROMETER_ROTATION. onFinishInflate
 * wires everything in order: row click listeners, each spinner's adapter and initial selection
 * before its listener, the rotation checkbox, then hiding rows switched off in the app settings.
 * The remaining PageComponent callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.ActivityRequest;
import unnamed.AppFacade;
import unnamed.AutoUpdateManager;
import unnamed.FunctionConfig;
import unnamed.PageComponent;
import unnamed.SharedPrefsHelper;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

/**
 * name : SystemConfig <BR>
 * description : 系统设置
 * 
 */
public class SystemConfig extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, PageComponent {

    /**
     * 资源文件
     */
    public final static int[] RESOURCE_SYSTEM_CONFIG = {
            R.id.system_config_kline, // 行情首页
            R.id.system_config_auto_rotate, // 自动旋转屏幕
            R.id.system_config_power_saving_setting, // 省电设置
            R.id.system_config_push_setting, // 推送设置
            R.id.system_config_switch_account, // 切换帐号
            R.id.system_config_introduction, // 帮助说明
            R.id.system_config_clause, // 条款
            R.id.system_config_about_us, // 关于我们 
            R.id.system_config_check_update, // 检查更新
            R.id.system_config_software_share };// 软件推荐

    /**
     * 交易超时下拉选择
     */
    private Spinner quitTimeoutSpinner;

    /**
     * 屏幕休眠下拉选择
     */
    private Spinner screenTimeoutSpinner;
    
    /**
     * 自动旋转屏幕CheckBox
     */
    private CheckBox autoRotateBox;

    /**
     * 屏幕休眠时间对应的值
     */
    private ArrayList screenTimeouts;

    /**
     * Values parallel to the R.array.trade_time_out strings: spinner position i stores element i,
     * so the array resource must keep this order and length.
     */
    private ArrayList quitTimeouts;

    /**
     * 系统屏幕休眠时间不在列表中时，跳过初始选择回调的写入
     */
    private boolean skipScreenTimeoutWrite = false;

    @SuppressWarnings("unused")
    private int defaultIndex = 2;

    @SuppressWarnings("unused")
    private int unsetIndex = -1;

    @SuppressWarnings("unused")
    private int zeroIndex = 0;
    
    /**
     * 当前自动旋转状态
     */
    private boolean autoRotate = true;
    
    public SystemConfig(Context context) {
        this(context, null);
    }

    public SystemConfig(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemConfig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initValues();
    }

    /**
     * initValues:初始化对象的字段
     * 
     */
    private void initValues() {
        // 初始化屏幕休眠时间
        screenTimeouts = new ArrayList();
        // Stored in milliseconds, the unit of SCREEN_OFF_TIMEOUT; positions must match the
        // R.array.screen_time_out strings.
        screenTimeouts.add(Integer.valueOf(15 * 1000));
        screenTimeouts.add(Integer.valueOf(30 * 1000));
        screenTimeouts.add(Integer.valueOf(1 * 60 * 1000));
        screenTimeouts.add(Integer.valueOf(2 * 60 * 1000));
        screenTimeouts.add(Integer.valueOf(10 * 60 * 1000));
        screenTimeouts.add(Integer.valueOf(30 * 60 * 1000));

        // 初始化交易超时时间
        quitTimeouts = new ArrayList();
        quitTimeouts.add(Integer.valueOf(15));
        quitTimeouts.add(Integer.valueOf(30));
        quitTimeouts.add(Integer.valueOf(-1));
    }

    /**
     * hide : 隐藏某些控件
     */
    private void hideDisabledRows() {
        // If no settings object is returned, both rows stay visible; a flag that is 0 or absent
        // hides its row.
        FunctionConfig pres = AppFacade.getSettings();
        if (null != pres) {
            // 检测更新功能
            if (pres.getInt("system_check_update",
                    0) == 0) {
                RelativeLayout updateBtn = (RelativeLayout) this
                        .findViewById(R.id.system_config_check_update);
                updateBtn.setVisibility(View.GONE);
            }
            
            // 自动旋转屏幕功能
            if (pres.getInt("system_auto_rotate",
                    0) == 0) {
                RelativeLayout autoRotateEnabled = (RelativeLayout) this
                        .findViewById(R.id.system_config_auto_rotate);
                autoRotateEnabled.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化下拉
     */
    private void setupQuitTimeout() {
        String quitTimeoutStrs[] = this.getContext().getResources()
                .getStringArray(R.array.trade_time_out);
        ArrayAdapter adapter = new ArrayAdapter(this.getContext(),
                R.layout.simple_spinner_item_font_px, quitTimeoutStrs);
        adapter.setDropDownViewResource(R.layout.simple_spinner_item_font_px);
        quitTimeoutSpinner.setAdapter(adapter);
        int quitTimeout = SharedPrefsHelper.getInt(this.getContext(),
                "_sp_quitweituo_timeout",
                "quitweituo_timeout", 30);
        // The default 30 maps to position 1; a stored value missing from the list gives -1 here.
        int index = this.quitTimeouts.indexOf(Integer.valueOf(quitTimeout));
        quitTimeoutSpinner.setSelection(index);
    }

    /**
     * 设置屏幕休眠时间
     */
    private void setupScreenTimeout() {
        String screenTimeoutStrs[] = this.getContext().getResources()
                .getStringArray(R.array.screen_time_out);
        ArrayAdapter adapter = new ArrayAdapter(this.getContext(),
                android.R.layout.simple_spinner_item, screenTimeoutStrs);
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screenTimeoutSpinner.setAdapter(adapter);
        // get attribute for screen off timeout
        ContentResolver resolver = this.getContext().getContentResolver();
        // A missing system setting leaves -1, which is not in the list and so also sets the skip
        // flag below.
        int screenTimeout = -1;
        try {
            screenTimeout = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_OFF_TIMEOUT);
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int index = this.screenTimeouts
                .indexOf(Integer.valueOf(screenTimeout));
        // Example: a system timeout of 300000 ms is not in the list, index is -1 and the flag is
        // set, so the first screen spinner callback does not overwrite the system value with the
        // spinner's position.
        skipScreenTimeoutWrite = index < 0;
        screenTimeoutSpinner.setSelection(index);
    }
    
    /**
     * 设置设备自动旋转屏幕相关属性及状态
     */
    private void setupAutoRotate() {
        if(autoRotateBox != null) {
            int autoRotateFlag = 1;
            try 
            {
                // A missing setting keeps the default 1, so rotation counts as on.
                autoRotateFlag = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            } 
            catch (Settings.SettingNotFoundException e) 
            {
                e.printStackTrace();
            }
            
            if(autoRotateFlag == 1)
            {
                autoRotate = true;
            }
            else
            {
                autoRotate = false;
            }
            
            // The read value is written back, which also creates the setting when it was missing.
            Settings.System.putInt(getContext().getContentResolver()
                    , Settings.System.ACCELEROMETER_ROTATION,  autoRotate ? 1 : 0);
            
            autoRotateBox.setChecked(autoRotate);  
            // The listener is attached after setChecked, so the initial state does not trigger a
            // settings write.
            autoRotateBox.setOnCheckedChangeListener(this);
        }
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
     *      boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the rotation checkbox writes a setting here; the value is 1 for checked and 0 for
        // unchecked.
        if(autoRotateBox == buttonView)
        {
            Settings.System.putInt(getContext().getContentResolver()
                    , Settings.System.ACCELEROMETER_ROTATION, isChecked ? 1 : 0);
        }
    }

    @Override
    public void onClick(View v) {
        
        TradeRequest navigateRequest;
        switch (v.getId()) {

            /**
             * 行情首页按键检测逻辑
             */
        case R.id.system_config_kline:
            // The navigation rows differ only in the numeric target passed as the second argument.
            navigateRequest = new TradeRequest(
            1, 1724,
            false);
            AppFacade.submitTask(navigateRequest);
            break;
            
        /* 自动旋转屏幕检测逻辑*/
        case R.id.system_config_auto_rotate:
            // The field and box are flipped together; setChecked also fires onCheckedChanged,
            // which writes the same value that the put below writes again.
            autoRotate = !autoRotate;
            autoRotateBox.setChecked(autoRotate);
            Settings.System.putInt(getContext().getContentResolver()
                    , Settings.System.ACCELEROMETER_ROTATION,  autoRotate ? 1 : 0);
            break;
            
        /**
         * 省电设置检测逻辑
         */
        case R.id.system_config_power_saving_setting:
            navigateRequest = new TradeRequest(
                    1,
                    2284, false);
            AppFacade.submitTask(navigateRequest);
            break;
        /**
         * 推送设置检测逻辑
         */
        case R.id.system_config_push_setting:
            navigateRequest = new TradeRequest(
            1,
            2900, false);
            AppFacade.submitTask(navigateRequest);
            break;
        /**
         * 切换帐号检测逻辑
         */
        case R.id.system_config_switch_account:
            // Account switching submits an ActivityRequest rather than a TradeRequest.
            ActivityRequest accountSwitchRequest = new ActivityRequest(
                   1,
                    0 , false);
            AppFacade.submitTask(accountSwitchRequest);
            break;
        /**
         * 帮助说明检测逻辑
         */
        case R.id.system_config_introduction:
            navigateRequest = new TradeRequest(
                    1,
                    2008, false);
            AppFacade.submitTask(navigateRequest);
            break;
        /**
         * 条款检测逻辑
         */
        case R.id.system_config_clause:
            navigateRequest = new TradeRequest(
                    1,
                    2011, false);
            AppFacade.submitTask(navigateRequest);
            break;
        /**
         * 关于我们检测逻辑
         */
        case R.id.system_config_about_us:
            navigateRequest = new TradeRequest(
                    1,
                    2010, false);
            AppFacade.submitTask(navigateRequest);
            break;
        /**
         * 检查更新检测逻辑
         */
        case R.id.system_config_check_update:
            AutoUpdateManager.getInstance().checkAutoUpdate(false);
            break;
        /**
         * 软件分享检测逻辑
         */
        case R.id.system_config_software_share:
            AppFacade.submitTask(new TradeRequest(1,
                    2230, false));
            break;
        default:
            break;
        }
    }

    /**
     * Finalize inflating a view from XML. This is called as the last phase of
     * inflation, after all child views have been added.
     * 
     * <p>
     * Even if the subclass overrides onFinishInflate, they should always be
     * sure to call the super method, so that we get called.
     * 
     * @see View#onFinishInflate
     */
    @Override
    protected void onFinishInflate() {
        // Called first so the child views exist for the lookups below.
        super.onFinishInflate();

        // 为每个item项目设置按键监听
        for (int i = 0; i < RESOURCE_SYSTEM_CONFIG.length; i++) {
            RelativeLayout itemLayout = (RelativeLayout) this
                    .findViewById(RESOURCE_SYSTEM_CONFIG[i]);
            // Every id in RESOURCE_SYSTEM_CONFIG must be a RelativeLayout in the layout; a missing
            // one makes this line throw.
            itemLayout.setOnClickListener(this);
        }
        quitTimeoutSpinner = (Spinner) findViewById(R.id.account_login_length);
        setupQuitTimeout();
        // Attached after the initial selection; a Spinner still reports its selection to the
        // listener after layout, which is why the screen timeout path carries a skip flag.
        quitTimeoutSpinner.setOnItemSelectedListener(this);

        screenTimeoutSpinner = (Spinner) findViewById(R.id.screen_standby_spinner);
        setupScreenTimeout();
        screenTimeoutSpinner.setOnItemSelectedListener(this);
        
        
        autoRotateBox = (CheckBox) findViewById(R.id.auto_rotate_screen_setting);
        setupAutoRotate();
        
        
        // 隐藏某些控件
        hideDisabledRows();
    }

    @Override
    public void onForeground() {
    }

    /**
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        if (parent.getId() == R.id.account_login_length) {
            int quitTimeout = -1;
            // An out-of-range position writes -1, the same value as the last list entry.
            if (position > -1 && position < this.quitTimeouts.size()) 
            {
                quitTimeout = ((Integer) (this.quitTimeouts.get(position))).intValue();
            }
            SharedPrefsHelper.putInt(getContext(),"_sp_quitweituo_timeout",
                    "quitweituo_timeout",quitTimeout);
        } 
        else if (parent.getId() == R.id.screen_standby_spinner) 
        {
            ContentResolver resolver = this.getContext().getContentResolver();
            // The skip is consumed once, so later user choices are written normally.
            if (skipScreenTimeoutWrite)
            {
                skipScreenTimeoutWrite = false;
                return;
            }
            // Only positions inside the list write to the system; others leave SCREEN_OFF_TIMEOUT
            // unchanged.
            if (position > -1 && position < this.screenTimeouts.size()) 
            {
                int flag = ((Integer) (this.screenTimeouts.get(position)))
                        .intValue();
                Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, flag);
            }
        }
    }

    /**
     * Callback method to be invoked when the selection disappears from this
     * view. The selection can disappear for instance when touch is activated or
     * when the adapter becomes empty.
     * 
     * @param parent
     *            The AdapterView where the selection disappeared
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView parent) {

    }
    
    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(TypedPayload arg0) {
    }

    @Override
    public void unlock() {
    }
}
