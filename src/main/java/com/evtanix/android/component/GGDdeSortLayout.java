package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.SharedPrefsHelper;
import unnamed.SortItemInfo;
import unnamed.StopRequest;

/**
 * Sort-order chooser. OK saves the selection and closes; Cancel closes without saving.
 */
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
		
	    orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
	    okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        if(v==okButton){
        	SortItemInfo orderData = orderList.getSelectItemInfo();
        	
        	
        	// The order is built before getOrderString, so the saved string reflects the current
        	// selection.
        	orderData.buildOrder();
            String orderByStr = orderData.getOrderString();
          
            // All five values go to the same "_sp_hexin_table" store, so they are read back as one
            // set.
            SharedPrefsHelper.putString(this.getContext(), "_sp_hexin_table", "zjlxGgOrder", orderByStr);	
            SharedPrefsHelper.putString(this.getContext(), "_sp_hexin_table", "zjlx_gg_order_by", orderData.getOrderBy());
            SharedPrefsHelper.putInt(this.getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id", orderData.getOrderById());
            SharedPrefsHelper.putInt(this.getContext(), "_sp_hexin_table", "gg_dde_group1_select_index", orderData.getGroup1Index());
            SharedPrefsHelper.putInt(this.getContext(), "_sp_hexin_table", "gg_dde_group2_select_index", orderData.getGroup2Index());
            
            AppFacade.submitTask(new StopRequest(1));	
        } else if (v == cancelButton) {
            AppFacade.submitTask(new StopRequest(1));	
        }
    }
}
