/*
 * Shows a two-row settings list whose first row toggles a boolean saved under "isautomatic" in the
 * private preferences file "electric_setting.dat" and whose second row submits a TradeRequest
 * through AppFacade. Construction loads the saved flag into memory before the adapter is built.
 * Each tap on row 0 flips that in-memory flag, writes it back and updates the row's checkbox.
 * isAutoRefreshEnabled exposes the in-memory copy, and the PageComponent callbacks are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.PushSettingAdapter;
import unnamed.PushSettingItem;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

public class ElectricSetting extends ListView implements PageComponent,
		AdapterView.OnItemClickListener {
	private PushSettingAdapter adapter;
	private boolean autoRefreshEnabled;
	/**
	 * Field initializers run before the constructor body, so this array is filled by the time
	 * initAdapter hands it to the adapter; the array order fixes the positions 0 and 1 that
	 * onItemClick switches on.
	 */
	private final PushSettingItem[] settingItems = {
			new PushSettingItem(this, "自动省电", "电量低于15%时停止自动刷新"),
			new PushSettingItem(this, "屏幕亮度", "设置屏幕亮度") };


	public ElectricSetting(Context context) {
		this(context, null);
	}

	public ElectricSetting(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ElectricSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAdapter();
	}

	private void initAdapter() {
		// Loading the saved flag first means autoRefreshEnabled already holds the stored value, or
		// true when the key is missing, before any row is bound.
		getInitInfo();
		adapter = new PushSettingAdapter(this);
		adapter.setItems(settingItems);
		setAdapter(adapter);
		// This view is its own item click listener, so every row tap lands in onItemClick below.
		setOnItemClickListener(this);
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only positions 0 and 1 act; any other position falls through to default and does
		// nothing.
		switch (position) {
		case 0:
			// The flag is flipped in memory first and then persisted.
			autoRefreshEnabled = !autoRefreshEnabled;
			// setInitInfo uses commit, which writes synchronously, so the new value is stored
			// before the checkbox is touched.
			setInitInfo("isautomatic", autoRefreshEnabled);
			// The checkbox only changes when the row view is a LinearLayout; otherwise the flag
			// and the preference still change but the row keeps showing its old state.
			if (view instanceof LinearLayout) {
				LinearLayout viewgroup = (LinearLayout) view;
				CheckedTextView checkTextView = (CheckedTextView) viewgroup
						.findViewById(R.id.electric_check);
				checkTextView.setChecked(autoRefreshEnabled);
			}
			break;
		case 1:
			if (view instanceof LinearLayout) {
				// Row 1 submits its request only when its row view is a LinearLayout and keeps no
				// state of its own.
				AppFacade.submitTask(new TradeRequest(1, 2288, false));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void parseRuntimeParam(TypedPayload param) {
	}

	/**
	 * Copies the saved flag into memory and defaults to true when the key is missing, as
	 * BatteryLowReceiver does; the on-screen checkbox is not refreshed.
	 */
	public void getInitInfo() {
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("electric_setting.dat",
						Context.MODE_PRIVATE);
		// With no preferences object the field keeps its previous value, which is false for a new
		// instance.
		if (sharedPreferences != null) {
			autoRefreshEnabled = sharedPreferences.getBoolean("isautomatic",
					true);
		}
	}

	/**
	 * Both setInitInfo overloads write one key to the same file that getInitInfo reads, and skip
	 * the write silently when no preferences object is returned.
	 */
	public void setInitInfo(String infoName, boolean infoValue) {
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("electric_setting.dat",
						Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(infoName, infoValue);
			editor.commit();
		}
	}

	public void setInitInfo(String infoName, int infoValue) {
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("electric_setting.dat",
						Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(infoName, infoValue);
			editor.commit();
		}
	}

	/**
	 * Static accessor that reads the in-memory flag, loaded by getInitInfo when the list is built.
	 */
	public static boolean isAutoRefreshEnabled(ElectricSetting setting) {
		return setting.autoRefreshEnabled;
	}
}
