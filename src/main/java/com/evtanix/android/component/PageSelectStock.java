/*
 * An entry page with two clickable layouts, each of which starts a different screen.
 * onFinishInflate looks both layouts up by id and registers this page as their click listener.
 * onClick matches the clicked view against the two layouts and submits a TradeRequest through
 * AppFacade: (1, 2715) for the stock pool, (1, 2781) for the other layout. The PageComponent
 * lifecycle callbacks have empty bodies.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

/**
 * 选股入口页面，点击后跳转到对应页面
 *
 */
public class PageSelectStock extends LinearLayout implements View.OnClickListener ,PageComponent{

    private RelativeLayout stockPoolLayout, xugumoxinLayout;

    public PageSelectStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSelectStock(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        TradeRequest tradeRequest = null;
        // Views are compared by reference with the stored layouts, so a click from any other view
        // submits nothing.
        if (view == stockPoolLayout) {
            tradeRequest = new TradeRequest(1, 2715);
        } else if (view == xugumoxinLayout) {
            tradeRequest = new TradeRequest(1, 2781);
        }
        if (tradeRequest != null) {
            AppFacade.submitTask(tradeRequest);
        }
    }

    @Override
    protected void onFinishInflate() {
        stockPoolLayout = (RelativeLayout) findViewById(R.id.stockpool);
        xugumoxinLayout = (RelativeLayout) findViewById(R.id.xugumoxin);
        // A layout missing from the inflated view is left null and gets no listener.
        if (stockPoolLayout != null) {
            stockPoolLayout.setOnClickListener(this);
        }
        if (xugumoxinLayout != null) {
            xugumoxinLayout.setOnClickListener(this);
        }
        // The base class is called only after the listeners are wired.
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(TypedPayload arg0) {

    }

}
