package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

/**
 * Looks up the order list once, after inflation, and exposes it through a getter and setter.
 */
public class SortLayout extends RelativeLayout {
	private AssociatedExpandableList mOrderList;
	/**
	 * Guards the lookup so a second initOrderList call does not run findViewById again.
	 */
	private boolean inited = false;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initOrderList();
	}

	private void initOrderList() {
		if (!inited) {
			inited = true;
			mOrderList = (AssociatedExpandableList) findViewById(R.id.order_list);
		}
	}

	public SortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SortLayout(Context context) {
		super(context);
	}

	public AssociatedExpandableList getmOrderList() {
		return mOrderList;
	}

	/**
	 * A value set here replaces the view found by the lookup, since initOrderList runs only once.
	 */
	public void setmOrderList(AssociatedExpandableList mOrderList) {
		this.mOrderList = mOrderList;
	}

}
