/*
 * Inflates the layout named by one attribute into itself and fills its navi_title text from a
 * second attribute, then sends later title changes as messages to a NaviTitleHandler. Inflation
 * needs attributes and an Activity context; without them no content view exists and setTitle does
 * nothing.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.NaviTitleHandler;
import unnamed.StyleableIds;

public class SimpleNaviBar extends LinearLayout {
    private View contentView;
    private NaviTitleHandler handler;
    private int layoutId = 0;
    private String title = "";

    public static View getContentView(SimpleNaviBar simpleNaviBar) {
        return simpleNaviBar.contentView;
    }

    /**
     * Skips init, so no content view or handler is created, and setTitle returns early because
     * contentView is null.
     */
    public SimpleNaviBar(Context context) {
        super(context);
    }

    public SimpleNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private final void init(Context context, AttributeSet attrs) {
        if (!(context == null || attrs == null)) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet16);
            this.layoutId = a.getResourceId(0, 0);
            int titleId = a.getResourceId(1, 0);
            a.recycle();
            if (context instanceof Activity) {
                this.contentView = ((Activity) context).getLayoutInflater().inflate(this.layoutId, null);
                if (this.contentView != null) {
                    // Title id 0 means no title attribute, so the inflated text is left as it is.
                    if (titleId != 0) {
                        ((TextView) this.contentView.findViewById(R.id.navi_title)).setText(titleId);
                    }
                    addView(this.contentView, new LinearLayout.LayoutParams(-1, -1));
                }
            }
        }
        this.handler = new NaviTitleHandler(this);
    }

    public void setTitle(String title) {
        // A title equal to the last one sent is dropped. Otherwise it travels in a Bundle under
        // "title" with what = 1.
        if (this.contentView != null && !this.title.equals(title)) {
            this.title = title;
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("title", title);
            msg.setData(b);
            msg.what = 1;
            this.handler.sendMessage(msg);
        }
    }
}
