/*
 * A one-row list that turns real-time push notifications on and off. The on/off state is read from
 * shared preferences when the view is built. Each tap on the row flips the state, saves it, sets
 * the push switch, starts or stops push through PushService and then redraws the row.
 * PushSettingAdapter reads the state through isSelected.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import unnamed.PageComponent;
import unnamed.PushService;
import unnamed.PushSettingAdapter;
import unnamed.PushSettingItem;
import unnamed.SharedPrefsHelper;
import unnamed.TypedPayload;

public class PushSetting extends ListView implements AdapterView.OnItemClickListener, PageComponent {
    /**
     * Preference key for the on/off value, stored under the STR_RESTYPE_PUSH_SETTING name.
     */
    public static final String OPEN_PUSH = "open_push";
    private Context context;
    private boolean enabled;
    /**
     * A single row, so only position 0 in onItemClick has any effect. Field initializers run
     * before the constructor body, so init already sees this array filled.
     */
    private final PushSettingItem[] items = {new PushSettingItem(this, "实时通知", "开启或关闭实时通知")};
    private PushSettingAdapter adapter;
    public static final String STR_RESTYPE_PUSH_SETTING = "push_setting";

    public PushSetting(Context context) {
        super(context);
        init(context);
    }

    public PushSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PushSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Whether push is on, for the row's check mark in PushSettingAdapter.
     */
    public static boolean isSelected(PushSetting setting) {
        return setting.enabled;
    }

    private final void init(Context context){
        this.context = context;
        // Defaults to off when nothing has been saved yet.
        this.enabled = SharedPrefsHelper.getBoolean(context, STR_RESTYPE_PUSH_SETTING, OPEN_PUSH, false);
        this.adapter = new PushSettingAdapter(this);
        this.adapter.setItems(this.items);
        setOnItemClickListener(this);
        setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        setAdapter(this.adapter);

    }

    private void saveSetting(){
        // The stored value and the switch (1 for on, 0 for off) are both written before
        // applyPushSetting starts or stops push.
        SharedPrefsHelper.putBoolean(this.context, STR_RESTYPE_PUSH_SETTING, OPEN_PUSH, this.enabled);
        if(enabled)
        	PushService.getInstance().setPushSwitch(1);
        else
        	PushService.getInstance().setPushSwitch(0);
    }

    private void applyPushSetting(){
        if (this.enabled) {
            PushService.getInstance().startPush();
        } else {
            PushService.getInstance().stopPush();
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String data) {
        return 0;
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
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(TypedPayload payload) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // Only a row view that is a LinearLayout flips the setting, so the adapter's row
                // layout has to be one.
                if (view instanceof LinearLayout) {
                    this.enabled = !this.enabled;
                    saveSetting();
                    applyPushSetting();
                    // Redraws the row so its check mark follows the new value of isSelected.
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
