/*
 * Container whose action bar child shows a market title picked by an index. onFinishInflate finds
 * the CommonStockListActionBarTV child, and setActionbarName then sets its text from that index.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.actionbar.CommonStockListActionBarTV;
import com.evtanix.plat.androidTV.R;

public class GlobalMarketItemContainer extends LinearLayout {
    private CommonStockListActionBarTV actionBar;

    public GlobalMarketItemContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public GlobalMarketItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalMarketItemContainer(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Looked up before super.onFinishInflate. setActionbarName needs this to have run, since
        // actionBar is null until inflation finishes.
        actionBar = (CommonStockListActionBarTV)findViewById(R.id.global_market__item_actionbar);
        super.onFinishInflate();
    }

    public void setActionbarName(int actionbarName) {
        // Indexes 0 to 5 pick one of six fixed labels; any other value, including a negative one,
        // gets the fallback label.
        switch (actionbarName) {
        case 0:
            actionBar.setTextView("国内期货");
            break;
        case 1:
            actionBar.setTextView("外盘期货");
            break;
        case 2:
            actionBar.setTextView("外汇行情");
            break;
        case 3:
            actionBar.setTextView("开放式基金");
            break;
        case 4:
            actionBar.setTextView("香港证券");
            break;
        case 5:
            actionBar.setTextView("美国证券");
            break;
        default:
            actionBar.setTextView("其他市场");
            break;
        }
    }
}
