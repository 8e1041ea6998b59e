/*
 * Lets the user switch between automatic and manual screen brightness and set a level with a
 * BrightnessBar. onFinishInflate restores the last chosen mode from "electric_setting.dat" and
 * reads the system mode on SDK 8 or higher. It shows the auto checkbox only when a light sensor
 * exists as well, and a LightSwitchListener then updates selectedMode. OK writes the chosen mode
 * to system settings, and applyLigthSetting saves the bar's brightness. Cancel restores the bar's
 * initial brightness, and both buttons then submit StopRequest(1). The static mode fields are
 * shared by every instance.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.evtanix.android.view.BrightnessBar;
import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.LightSwitchListener;
import unnamed.PageComponent;
import unnamed.StopRequest;
import unnamed.TypedPayload;

public class LightSettingLayout extends RelativeLayout implements View.OnClickListener, PageComponent
{

    private BrightnessBar lightSeekBar;
    /**
     * Set to true only when the SDK check in onFinishInflate passes.
     */
    boolean autoBrightnessSupported = false;
    private Button okButton;
    private Button cancelButton;
    private Context ctx;
    private CheckBox autoBrightness;

    private static String brightenKey = "brighten";
    private static String checkKey = "ischeck";
    private static int autoMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    private static int manualMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
    /**
     * Static and shared by all instances. It is overwritten from system settings in
     * onFinishInflate and through setBrightnessMode.
     */
    private static int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;// 自动调节模式
    /**
     * Stays -1 until onFinishInflate loads the saved value, which defaults to 0.
     */
    private int selectedMode = -1;

    // Accessors used by the helper classes of this layout
    public static int setSelectedMode(LightSettingLayout layout, int selectedMode)
    {
        layout.selectedMode = selectedMode;
        return selectedMode;
    }

    public static BrightnessBar getLightSeekBar(LightSettingLayout layout)
    {
        return layout.lightSeekBar;
    }

    public LightSettingLayout(Context context)
    {
        super(context);
    }

    public LightSettingLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ctx = getContext();
        SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        okButton = (Button) findViewById(R.id.btn_light_ok);
        cancelButton = (Button) findViewById(R.id.btn_light_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // 获取上一次的设置状态
        selectedMode = getContext().getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE).getInt(checkKey, 0);

        // In Android, manual mode is 0 and automatic mode is 1, so the != 0 test below means
        // automatic. A missing setting leaves it manual.
        int autoBrightnessMode = 0;// 开启的模式为手动调节模式
        boolean isLightSensorSupported = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        autoBrightness = (CheckBox) findViewById(R.id.auto_brightness);
        lightSeekBar = (BrightnessBar) findViewById(R.id.light_setting);
        // Build.VERSION.SDK is a string and is parsed here; SCREEN_BRIGHTNESS_MODE exists from API
        // level 8 onward.
        if (Integer.valueOf(Build.VERSION.SDK) >= 8)// 是否为支持自动调节亮度的版本
        {
            autoBrightnessSupported = true;
            // 获取开启的模式
            try
            {
                brightnessMode = Settings.System.getInt(getContext().getContentResolver(), "screen_brightness_mode");
                if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                {
                    autoBrightnessMode = autoMode;
                }
            }
            catch (Settings.SettingNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        // Both booleans are evaluated with the non-short-circuit &, which gives the same result as
        // &&.
        if (isLightSensorSupported & autoBrightnessSupported)
        {
            if (autoBrightnessMode != 0)// 判断开启的模式
            {
                autoBrightness.setChecked(true);
                // When the system is already automatic, that choice overrides the saved mode, and
                // the manual slider is hidden.
                selectedMode = autoMode;
                lightSeekBar.setVisibility(View.GONE);
            }
            else
            {
                autoBrightness.setChecked(false);
            }
            autoBrightness.setOnCheckedChangeListener(new LightSwitchListener(this));
        }
        else
        {
            autoBrightness.setVisibility(View.GONE);// 不支持自动调节亮度的情况
        }

    }

    public void onClick(View v)
    {
        if (v == okButton)
        {
            // Stores selectedMode through the bar under the checkKey key.
            lightSeekBar.setInitInfo(checkKey, selectedMode);
            if (selectedMode == autoMode)
            {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
            else
            {
                // 设置手动调节模式
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // In manual mode, the window brightness is set to the bar's progress plus 50; for
                // example, a progress of 100 gives 150.
                lightSeekBar.setWindwoBrighten(lightSeekBar.getProgress() + 50);
            }
            applyLigthSetting();
            AppFacade.submitTask(new StopRequest(1));
        }
        else if (v == cancelButton)
        {
            cancelLigthSetting();
            AppFacade.submitTask(new StopRequest(1));
        }
    }

    /**
     * Reads the system mode back and writes the same mode again. Called right after OK has written
     * the chosen mode, so that mode is kept. It then saves the current brightness under
     * brightenKey.
     */
    public void applyLigthSetting()
    {

        // 判断开启的模式
        int brightnessMode = 0;
        try
        {
            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            {
                brightnessMode = autoMode;
            }
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        if (brightnessMode != 0)
        {
            // 设置为自动调节模式
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        else
        {
            // 设置手动调节模式
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        // 保存历史数据
        if (lightSeekBar != null)
        {
            lightSeekBar.setInitInfo(brightenKey, lightSeekBar.getCurrentBrighten());
        }
    }

    /**
     * Writes the system mode back unchanged, then resets the window brightness to the value the
     * bar had at the start.
     */
    public void cancelLigthSetting()
    {

        // 判断开启的模式
        int brightnessMode = 0;
        try
        {
            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            {
                brightnessMode = autoMode;
            }
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        if (brightnessMode != 0)
        {
            // 设置为自动调节模式
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        else
        {
            // 设置为手动调节模式
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        }
        if (lightSeekBar != null)
        {
            lightSeekBar.setWindwoBrighten(lightSeekBar.getInitBrighten());// 将亮度重置为原状态
        }
    }

    public int OnNotifyProcess(String arg0)
    {
        return 0;
    }

    public void lock()
    {
    }

    public void onBackground()
    {
    }

    public void onForeground()
    {
    }

    public void onPageFinishInflate()
    {
    }

    public void onRemove()
    {
    }

    public void onActivity()
    {
    }

    public void parseRuntimeParam(TypedPayload arg0)
    {

    }

    public void unlock()
    {

    }

    /**
     * Static accessors for the mode values that all instances share.
     */
    public static int getAutoMode()
    {
        return autoMode;
    }

    public static int getManualMode()
    {
        return manualMode;
    }

    public static int getBrightnessMode()
    {
        return brightnessMode;
    }

    public static void setBrightnessMode(int brightnessMode)
    {
        LightSettingLayout.brightnessMode = brightnessMode;
    }

}
