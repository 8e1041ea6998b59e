/*
 * SeekBar that sets the brightness of the hosting Activity's window. Progress maps to brightness
 * by adding 50, and the window gets brightness / 255. The starting value comes from the private
 * preferences file "electric_setting.dat" under key "brighten", or from the system screen
 * brightness when that key is missing.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.SeekBar;

public class BrightnessBar extends SeekBar implements
		SeekBar.OnSeekBarChangeListener {

	// 当前设置亮度的值
	private int brightness;

	// 程序初始亮度的值
	private int initBrightness;

	public BrightnessBar(Context context) {
		super(context);
		this.setOnSeekBarChangeListener(this);
		init();
	}

	public BrightnessBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.setOnSeekBarChangeListener(this);
		init();
	}

	public BrightnessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnSeekBarChangeListener(this);
		init();
	}

	/**
	 * 初始化设置
	 */
	public void init() {
		getInitInfo();
		int brightnessBar = brightness - 50;
		this.setProgress(brightnessBar);
	}

	public void getInitInfo() {
		// 取得保存在xml文件中的全局变量，全局变量取当前点的屏幕亮度
		SharedPreferences globalValue = getContext().getSharedPreferences(
				"electric_setting.dat", Context.MODE_PRIVATE);
		if (globalValue != null) {
			// 亮度初始值
			brightness = globalValue.getInt("brighten",
					getCurrentWindwoBrighten());
			setInitBrighten(brightness);
		}
	}

	public void setInitInfo(String name, int value) {
		// 取得保存在xml文件中的全局变量
		SharedPreferences globalValue = getContext().getSharedPreferences(
				"electric_setting.dat", Context.MODE_PRIVATE);
		if (globalValue != null) {
			Editor editor = globalValue.edit();
			editor.putInt(name, value);
			// 保存
			editor.commit();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// For example, progress 100 gives 150, and the window gets 150 / 255 ≈ 0.59.
		brightness = progress + 50;
		setWindwoBrighten(brightness); // 设置窗口亮度值

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 取当前屏幕亮度值 0～255
	 */
	public int getCurrentWindwoBrighten() {
		// Falls back to full brightness, 255, when the system setting is missing.
		int value = 255;
		try {
			value = Settings.System.getInt(getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
		}
		return value;
	}

	/**
	 * 调整窗口的亮度
	 */
	public void setWindwoBrighten(int brightness) {
		// Has no effect unless the view's context is an Activity.
		if (getContext() instanceof Activity) {
			WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow()
					.getAttributes();
			lpa.screenBrightness = brightness / 255.0f;
			((Activity) getContext()).getWindow().setAttributes(lpa);

		}
	}

	public int getCurrentBrighten() {
		return brightness;
	}

	public void setInitBrighten(int initBrighten) {
		this.initBrightness = initBrighten;
	}

	public int getInitBrighten() {
		return initBrightness;
	}

}
