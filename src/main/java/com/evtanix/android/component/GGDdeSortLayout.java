/*
 * Lets the user pick a sort order from a two-group expandable list, then confirm or cancel it. On
 * OK, the selection is refreshed and turned into a query string, which is saved to the
 * "_sp_hexin_table" preferences along with the sort name, the sort id and both group indices. OK
 * and cancel then each submit StopRequest(1) to AppFacade.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.SharedPrefsHelper;
import unnamed.TwoGroupSortState;
import unnamed.StopRequest;

public class GGDdeSortLayout extends RelativeLayout implements OnClickListener{
	
    private TwoGroupAssociatedExpandableList orderList;
    
    private Button okButton;
    private Button cancelButton;

	public GGDdeSortLayout(Context context) {
		super(context);
	}

	public GGDdeSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	    // The views are looked up only after inflation, so neither button responds before
	    // onFinishInflate has run.
	    orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
	    okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        if(v==okButton){
        	TwoGroupSortState orderData = orderList.getSelectItemInfo();
        	
        	
        	// The order is refreshed before toQueryString, so the saved string reflects the current
        	// selection.
        	orderData.refresh();
            String orderByStr = orderData.toQueryString();
          
            SharedPrefsHelper.putString(this.getContext(), "_sp_hexin_table", "zjlxGgOrder", orderByStr);	
            // The sort name and id are stored beside the query string, and the two group indices
            // record the selection in each group separately.
            SharedPrefsHelper.putString(this.getContext(), "_sp_hexin_table", "zjlx_gg_order_by", orderData.getSortName());
            SharedPrefsHelper.putInt(this.getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id", orderData.getSortId());
            SharedPrefsHelper.putInt(this.getContext(), "_sp_hexin_table", "gg_dde_group1_select_index", orderData.getPrimaryValue());
            SharedPrefsHelper.putInt(this.getContext(), "_sp_hexin_table", "gg_dde_group2_select_index", orderData.getSecondaryValue());
            
            AppFacade.submitTask(new StopRequest(1));	
        } else if (v == cancelButton) {
            AppFacade.submitTask(new StopRequest(1));	
        }
    }
}
