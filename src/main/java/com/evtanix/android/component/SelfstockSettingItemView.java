/*
 * A list row for the own-stock settings screen that shows one StockInfo's name and code and
 * carries a checked state mirrored into a CheckedTextView. The inner views are looked up in
 * onFinishInflate, so setChecked and toggle may run only after inflation, because both end in
 * updateCheckView. setChecked calls the listener's changeOkButton only when the new state differs
 * from the stored one.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.CheckChangeListener;
import unnamed.StockInfo;

/**
 * 自选股设置中的每个item项目
 */
public class SelfstockSettingItemView extends LinearLayout implements Checkable{

    private StockInfo eqModel;

    protected String description = "SelfstockSettingItem";

    private Drawable checkMarkDrawable;

    private CheckedTextView checkedTextView;

    private boolean checked = false;

    private CheckChangeListener checkListener;

    public SelfstockSettingItemView(Context context)
    {
        super(context);
    }

    public SelfstockSettingItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * Copies the field into the CheckedTextView; checkedTextView is null until onFinishInflate has
     * run, so any earlier call throws.
     */
    private void updateCheckView() {
        checkedTextView.setChecked(isChecked());
    }

    public int getClassType()
    {
        return 0;
    }

    public View getClickView()
    {
        return null;
    }

    public String getDescription()
    {
        return description;
    }

    public StockInfo getEqModel()
    {
        return eqModel;
    }


    public String getReqStr()
    {
        return null;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }


    @Override
    protected void onFinishInflate() {
        // The check mark drawable is set in code, so the layout's check mark setting on that view
        // is replaced.
        checkMarkDrawable = getContext().getResources().getDrawable(R.drawable.btn_check);
        checkedTextView = (CheckedTextView) findViewById(R.id.view_touchinterceptor_removeflag);
        checkedTextView.setCheckMarkDrawable(checkMarkDrawable);
        super.onFinishInflate();
    }

    public void setCheckListener(CheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void setChecked(boolean checked) {
        //状态变化时通知checkListener
        if(this.checked != checked) {
            if(this.checkListener != null) {
                this.checkListener.changeOkButton(checked);
            }
        }
        // The state is stored and the view refreshed even when unchanged, so a repeated call
        // re-syncs the view without notifying the listener.
        this.checked = checked;
        updateCheckView();
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEqModel(StockInfo eqModel)
    {
        this.eqModel = eqModel;
        // A null model only clears the field; the name and code TextViews keep the text from the
        // previous model.
        if (eqModel != null)
        {
            ((TextView) findViewById(R.id.view_touchinterceptor_stockname)).setText(eqModel.getName());
            ((TextView) findViewById(R.id.view_touchinterceptor_stockcode)).setText(eqModel.getCode());
        }
    }

    @Override
    public void toggle() {
        this.checked = !this.checked;
        updateCheckView();
    }

}
