/*
 * Hosts three stacked views for one stock, the buy/sell book, the trade list and the detail price
 * table, and shows one at a time under three text tabs, with the active tab coloured red.
 * changeData cycles currentTab through 1, 2, 3 and back to 1. switchTab first cancels the
 * outstanding requests of all three views, then shows the new view and asks it for data.
 * requestOnlyWDMM hands a new stock payload to all three views and returns to the first tab. The
 * page registers itself with AppFacade on inflation and on attach, and unregisters on detach or
 * onRemove.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageListener;
import unnamed.TypedPayload;

public class GGBasePageButton extends LinearLayout implements PageListener{

	private TextView wudangTab;
	private TextView mingxiTab;
	private TextView xqTab;
	
	//页面中的View
	private StockWDMM buySaleView; // 买卖盘
	private StockCJMX cjmxView; //成交明细
	private GGDetailPriceTable detailPriceTable; //详情
	/**
	 * 1 is the order book, 2 the trade list and 3 the detail table; initViews and requestOnlyWDMM
	 * both reset this to 1.
	 */
	private int currentTab = 1;
	private LinearLayout cjmxContainer;
	private LinearLayout detailContainer;
	
	public GGBasePageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GGBasePageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public GGBasePageButton(Context context) {
		super(context);
	}
	
    private void initViews(){
        // Starts on tab 1 with only the order book visible and its tab red; the other tabs keep
        // the colour set in the layout.
        currentTab  = 1;
        wudangTab = (TextView)findViewById(R.id.wudang);
        mingxiTab = (TextView)findViewById(R.id.mingxi);
        xqTab = (TextView)findViewById(R.id.xq);
        
        buySaleView = (StockWDMM)findViewById(R.id.five_buy_sale_new);
        buySaleView.setVisibility(VISIBLE);
        
        cjmxView = (StockCJMX)findViewById(R.id.stock_cjmx);
        cjmxContainer = (LinearLayout) findViewById(R.id.cjmx);
        cjmxView.setVisibility(GONE);
        cjmxContainer.setVisibility(GONE);
        
        detailContainer = (LinearLayout) findViewById(R.id.detail);
        detailPriceTable = (GGDetailPriceTable)findViewById(R.id.stock_detail);
        detailContainer.setVisibility(GONE);
        detailPriceTable.setVisibility(GONE);
        wudangTab.setTextColor(Color.RED);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        AppFacade.addItem(this);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The page is added when it is not yet registered (e.g. after a detach), so it stays
        // registered once.
        boolean isRegistered = AppFacade.containsItem(this);
        if(!isRegistered){
            AppFacade.addItem(this);
        }
    }
  
    private void switchTab(int currentTabId) {
		// Requests from all three views are cancelled first, so only the view shown next asks for
		// data.
		cancelRequests();
		// Each case hides only the tab that precedes it in the 1, 2, 3 cycle and recolours only
		// that tab and the new one, so it depends on changeData's order; for example, going from 2
		// to 3 hides the trade list and turns its tab white.
		switch (currentTabId) {
		case 1:
		    detailContainer.setVisibility(GONE);
            detailPriceTable.setVisibility(GONE);
            
		    xqTab.setTextColor(Color.WHITE); //Text Color
            wudangTab.setTextColor(Color.RED); //Text Color
        
		    buySaleView.setVisibility(View.VISIBLE);
			buySaleView.requestOnClickToVisible();
			break;
		case 2:
            buySaleView.setVisibility(View.GONE);
		    cjmxView.setVisibility(View.VISIBLE);
		    
            wudangTab.setTextColor(Color.WHITE); //Text Color
            mingxiTab.setTextColor(Color.RED); //Text Color
            cjmxContainer.setVisibility(View.VISIBLE);
            cjmxView.requestOnClickToVisible();
			break;
		case 3:
		    cjmxContainer.setVisibility(View.GONE);
            cjmxView.setVisibility(View.GONE);
            
            mingxiTab.setTextColor(Color.WHITE); //Text Color
            xqTab.setTextColor(Color.RED); //Text Color
            
		    detailContainer.setVisibility(View.VISIBLE);
            // The detail table sends its request only while visible, so it is made visible before
            // requestOnClickToVisible is called.
            detailPriceTable.setVisibility(View.VISIBLE);
            detailPriceTable.requestOnClickToVisible();
			break;
		default:
			break;
		}
	}
   
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
        // The item is removed only when it was still registered.
        if (AppFacade.containsItem(this)) {
            AppFacade.removeItem(this);
        }
    }
	
	private void cancelRequests() {
		buySaleView.removeRequestStruct();
		cjmxView.removeRequestStruct();
		detailPriceTable.removeRequestStruct();
	}

    /**
     * Passes the stock to all three views but shows and requests only the order book, and resets
     * the tab colours to match. currentTab is reset to the order-book tab.
     */
    public void requestOnlyWDMM(TypedPayload param) {
        buySaleView.parseRuntimeParam(param);
        cjmxView.parseRuntimeParam(param);
        detailPriceTable.parseRuntimeParam(param);
        
        detailContainer.setVisibility(View.GONE);
        detailPriceTable.setVisibility(View.GONE);
        cjmxContainer.setVisibility(View.GONE);
        cjmxView.setVisibility(View.GONE);
        cjmxView.removeRequestStruct();
        currentTab = 1;
        mingxiTab.setTextColor(Color.WHITE); //Text Color
        xqTab.setTextColor(Color.WHITE); //Text Color
    
        wudangTab.setTextColor(Color.RED); //Text Color
        buySaleView.setVisibility(View.VISIBLE);
        buySaleView.request();
    }

	@Override
	public void requestNextPage() {
	}
	

	@Override
	public void requestLastPage() {
	}
	
	
	@Override
	public void changeData() {
	    // Values outside 1 to 3 leave the tab unchanged; from 3, the tab wraps to 1 and
	    // switchTab(1) shows the order book again.
	    if (currentTab >= 1 && currentTab <= 3) {
	        if (currentTab==3) {
	            currentTab = 1;
            } else {
                currentTab++;
            }
	        switchTab(currentTab);
	    }
	}

	public void addSelfCode() {}
	
	public void seeKLine(boolean isKline) {}
	
    @Override
    public void onRemove() {
        // Unregisters without checking first, unlike onDetachedFromWindow.
        AppFacade.removeItem(this);
    }

    public boolean dispatchKeyEventToStockCJMX(int code) {
        // Key codes reach the trade list only while it is visible; the return value tells the
        // caller whether the code was forwarded.
        boolean ret = false;
        if (cjmxView.getVisibility() == View.VISIBLE) {
            cjmxView.dispatchKeyEventToStockCJMX(code);
            ret = true;
        }
        return ret;
    }

}
