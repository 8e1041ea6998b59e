/*
 * Lets the user pick a sort order from a two-group expandable list. On OK it refreshes the
 * selection state, then saves the order query string, the sort name, the sort id and both group
 * indexes in the "_sp_hexin_table" preferences. JiShiDDETable later reads zjlxLiquidityOrder and
 * zjlx_liquidity_order_by_id from those preferences. Both buttons end by submitting
 * StopRequest(1).
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.TwoGroupSortState;
import unnamed.SharedPrefsHelper;
import unnamed.StopRequest;

public class JiShiDDESortLayout extends RelativeLayout implements View.OnClickListener
{
    private Button okButton;

    private Button cancelButton;

    private TwoGroupAssociatedExpandableList orderList;

    public JiShiDDESortLayout(Context context)
    {
        super(context);
    }

    public JiShiDDESortLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The list and buttons exist only after inflation, so they are looked up here. A layout
        // missing either button makes setOnClickListener throw.
        orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        if (v == okButton)
        {
            TwoGroupSortState infoSelected = orderList.getSelectItemInfo();

            // refresh must run before toQueryString so the order string reflects the current
            // selection.
            infoSelected.refresh();

            String order = infoSelected.toQueryString();

            SharedPrefsHelper.putString(getContext(), "_sp_hexin_table", "zjlxLiquidityOrder", order);
            SharedPrefsHelper.putString(getContext(), "_sp_hexin_table", "zjlx_liquidity_order_by", infoSelected.getSortName());
            SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table", "zjlx_liquidity_order_by_id", infoSelected.getSortId());
            // Saving both group indexes lets the two selections be restored as they were.
            SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table", "jishi_dde_group1_select_index", infoSelected.getPrimaryValue());
            SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table", "jishi_dde_group2_select_index", infoSelected.getSecondaryValue());
            AppFacade.submitTask(new StopRequest(1));
        }
        else if (v == cancelButton)
        {
            // Cancel leaves every saved preference unchanged.
            AppFacade.submitTask(new StopRequest(1));
        }
    }
}
