/*
 * One market entry: a name text and an icon image, looked up once in onFinishInflate and filled by
 * bindItem.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

/**
 * 其他市场首页项目。
 * 
 */
public class GlobalMarketItemView extends RelativeLayout {

    private TextView nameView;
    private ImageView signView;

    public GlobalMarketItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must follow onFinishInflate, since both views are null until then. The icon is set as the
     * image view's background.
     */
    protected void bindItem(String name, int imgId) {
        nameView.setText(name);
        signView.setBackgroundResource(imgId);
    }

    @Override
    protected void onFinishInflate() {
        nameView = (TextView) findViewById(R.id.view_global_market_item_name);
        signView = (ImageView) findViewById(R.id.view_global_market_item_sign);
        super.onFinishInflate();
    }
}
