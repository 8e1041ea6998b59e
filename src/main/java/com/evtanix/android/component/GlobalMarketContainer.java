/*
 * Hosts a market page under an action bar whose title is set to "其他市场" once the layout's children
 * are inflated.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.component.actionbar.DaPanZouShiActionBarTV;
import com.evtanix.plat.androidTV.R;

/**
 * 其他市场
 *
 */
public class GlobalMarketContainer extends RelativeLayout {

	private DaPanZouShiActionBarTV actionBar;

	public GlobalMarketContainer(Context context) {
		super(context);
	}
	public GlobalMarketContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GlobalMarketContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onFinishInflate() {
		// The bar must sit in this layout, and findViewById only finds it after inflation, hence
		// this callback.
		actionBar = (DaPanZouShiActionBarTV)findViewById(R.id.global_action_bar);
		actionBar.setTextView("其他市场");
		super.onFinishInflate();
	}
}
