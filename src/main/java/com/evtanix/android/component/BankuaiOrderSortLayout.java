/*
 * Confirm and cancel panel around a TwoGroupAssociatedExpandableList. Confirm reads and refreshes
 * the selected sort state, writes its query string, sort name, sort id and two group indexes to
 * shared preferences, and then submits StopRequest(1). Cancel submits the same request without
 * saving anything.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.SharedPrefsHelper;
import unnamed.TwoGroupSortState;
import unnamed.StopRequest;

public class BankuaiOrderSortLayout extends RelativeLayout
		implements android.view.View.OnClickListener {

	private Button confirmButton;
	private Button cancelButton;
	private TwoGroupAssociatedExpandableList orderList;

	public BankuaiOrderSortLayout(Context context) {
		super(context);
	}

	public BankuaiOrderSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views are looked up after inflation, and the buttons keep the references that
		// onClick compares against.
		orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
		confirmButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The buttons are matched by reference, not by id.
		if (v == confirmButton) {
			TwoGroupSortState selectInfo = orderList.getSelectItemInfo();
			// refresh must run before toQueryString and the getters, as they read the refreshed
			// selection.
			selectInfo.refresh();
			String orderGGIndex = selectInfo.toQueryString();
			SharedPrefsHelper.putString(getContext(), "_sp_hexin_table", "bankuaiGGOrder", orderGGIndex);
			SharedPrefsHelper.putString(getContext(), "_sp_hexin_table", "bankuai_order_by", selectInfo.getSortName());
			SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table", "bankuai_order_by_id", selectInfo.getSortId());
			SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table", "bankuai_group1_select_index", selectInfo.getPrimaryValue());
			SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table", "bankuai_group2_select_index", selectInfo.getSecondaryValue());  
			// The request is submitted only after every preference has been written.
			AppFacade.submitTask(new StopRequest(1));   
		} else if (v == cancelButton) {
			AppFacade.submitTask(new StopRequest(1));
		}
	}
}
