/*
 * Base for the TV action bars. Subclasses assign backView and searchView before calling
 * super.onFinishInflate, and onClick compares the clicked view with these fields. A search click
 * goes to the HQStockSearch found in the view tree, along with the bar's height. A back click
 * resets the selected index in the app config and submits a StopRequest.
 */
package com.evtanix.android.component.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtanix.android.component.HQStockSearch;
import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.StockPageState;
import unnamed.StopRequest;

public class BaseActionBarTV extends RelativeLayout implements View.OnClickListener {

	public BaseActionBarTV(Context context) {
		super(context);
	}

	public BaseActionBarTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected View searchView;
	protected View backView;
	protected HQStockSearch stockSearch;

	public void init(int navction) {
	}

	/**
	 * onclick listener for action bar
	 */

	public void onClick(View arg0) {
		if (arg0 == searchView) {
			if(stockSearch == null){
				Toast.makeText(getContext(), "BaseActionbar error on searchView", Toast.LENGTH_SHORT).show();;
			}else{
				stockSearch.onActionbarClick(getHeight());
			}
		} else if (arg0 == backView) {
			StockPageState stockPageState = AppFacade.getAppConfig();
			if (stockPageState != null) {
				stockPageState.setSelectedIndex(-1);
			}
			AppFacade.submitTask(new StopRequest(1));
		}
	}

	/**
	 * Reassigns searchView from actionbar_search even when a subclass already set it. stockSearch
	 * is reset before the tree walk, so a reference from an earlier inflation is not kept.
	 */
	protected void onFinishInflate() {
		searchView = findViewById(R.id.actionbar_search);
		searchView.setOnClickListener(this);
		stockSearch = null;
		findStockSearch(this);
		super.onFinishInflate();
	}

	/**
	 * Depth-first walk that does not descend into an HQStockSearch itself. The break ends only the
	 * loop at the level where a match is found; parent loops keep scanning, so a later match
	 * replaces an earlier one.
	 */
	private void findStockSearch(ViewGroup root){
		int count = root.getChildCount();
		for(int i = 0; i < count; i++){
			View child = root.getChildAt(i);
			if(child instanceof HQStockSearch){
				stockSearch = (HQStockSearch) child;
				break;
			} else if(child instanceof ViewGroup){
				findStockSearch((ViewGroup) child);
			}
		}
	}
	public void setFocus() {
	}

}
