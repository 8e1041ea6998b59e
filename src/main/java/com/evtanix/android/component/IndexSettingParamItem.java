/*
 * Shows one editable indicator parameter as a row: onFinishInflate caches the child views, and
 * setModel copies an IndexParam into them, hiding each optional label whose field is null. The
 * model kept here is the object that was passed in; typing changes only the EditText.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.DrawLine;
import com.evtanix.plat.androidTV.R;

import unnamed.IndexParam;

/**
 * 指标单个参数
 */
public class IndexSettingParamItem extends RelativeLayout {


    private IndexParam model;
    private TextView declearText;
    private TextView nameText;
    private EditText editText;
    private TextView scopeText;
    private TextView unitText;
    private DrawLine drawLine;

    public IndexSettingParamItem(Context context) {
        super(context);
    }

    public IndexSettingParamItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexSettingParamItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexParam getModel() {
        return this.model;
    }

    @Override
    protected void onFinishInflate() {
        // The child views are looked up once after inflation and setModel relies on them, so a row
        // must come from this layout before setModel is called.
        declearText = (TextView) findViewById(R.id.index_param_declear);
        nameText = (TextView) findViewById(R.id.index_param_name);
        editText = (EditText) findViewById(R.id.index_param_edit);
        scopeText = (TextView) findViewById(R.id.index_param_edit_scope);
        unitText = (TextView) findViewById(R.id.index_param_danwei);
        drawLine = (DrawLine) findViewById(R.id.draw_line);
        super.onFinishInflate();
    }


    /**
     * Expects a non-null model; each text field is shown only when its value is present.
     */
    public void setModel(IndexParam model) {
        this.model = model;
        // When shown, the line first gets the parameter's index, e.g. 0 for the first row, and is
        // then made visible.
        if (!model.showLine) {
            drawLine.setVisibility(View.GONE);
        } else {
            drawLine.setIndex(model.index);
            drawLine.setVisibility(View.VISIBLE);
        }
        if (model.declaration == null) {
            declearText.setVisibility(View.GONE);
        } else {
            declearText.setText(model.declaration);
            declearText.setVisibility(View.VISIBLE);
        }
        if (model.name == null) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setText(model.name);
            nameText.setVisibility(View.VISIBLE);
        }
        // The value is always written, even when empty; only the labels around it can be hidden.
        editText.setText(model.value);
        if (model.scope == null) {
            scopeText.setVisibility(View.GONE);
        } else {
            scopeText.setText(model.scope);
            scopeText.setVisibility(View.VISIBLE);
        }
        if (model.unit == null) {
            unitText.setVisibility(View.GONE);
        } else {
            unitText.setText(model.unit);
            unitText.setVisibility(View.VISIBLE);
        }

    }


}
