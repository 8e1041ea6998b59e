/*
 * Navigation bar holding an AnimationLabel and a right-hand button that submits a TradeRequest.
 * Page lifecycle callbacks record pageState (2 background, 3 foreground, 4 removed). On foreground
 * the label's list is reloaded from AppFacade.getCurrentState, and then either the runtime stock
 * or the current index is selected. The favorite listener is added in onForeground and removed in
 * onBackground, so selfStockChange only arrives while the page is in front. Focus page changes are
 * passed on to the label so its switch requests go to the focused page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.PageFocusListener;
import unnamed.SecurityInfo;
import unnamed.SelfStockListener;
import unnamed.TableData;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

public class AnimationLabelNaviBar 
extends RelativeLayout
implements View.OnClickListener,PageComponent,PageFocusListener,SelfStockListener{
	
	/**
	 * Starts at 0 and is passed to the label only when it changes.
	 */
	private int focusPageId = 0;
	private int pageState;
	private Button rightButton;
	/**
	 * Last stock received through parseRuntimeParam; it is kept across later foreground cycles.
	 */
	private SecurityInfo runtimeStock;
	
	private AnimationLabel animationLabel;
	private TableData cachedStruct;

	public AnimationLabelNaviBar(Context context) {
		super(context);
	}
	
	public AnimationLabelNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AnimationLabelNaviBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		animationLabel=(AnimationLabel)findViewById(R.id.navi_animation_label);
		// The label starts with empty lists and index -1 until notifyAnimationLabelInit loads real
		// state.
		animationLabel.initStockListInfo(null,null,-1);
		rightButton = (Button)findViewById(R.id.navi_title_right);
		rightButton.setOnClickListener(this);
	}
	
	public void notifyAnimationLabelInit(){
		// If getCurrentState returns null, the label keeps the lists it already has.
		cachedStruct = AppFacade.getCurrentState();
		if(cachedStruct != null){
			animationLabel.initStockListInfo(cachedStruct.getColumns(), cachedStruct.getRows(),cachedStruct.getCount());
		}
	}
	
	public void setAnimationLabelIndex(String code,String stockName){
		int index = -1;
		// Both values are needed; if either is null the selection is left as it is.
		if( code!=null && stockName!=null){
			index = animationLabel.getStockIndex(code);
            // A code not in the list is inserted right after the current position and then becomes
            // the shown stock.
            if(index==-1){
            	index = animationLabel.insert(stockName, code);
            }
            animationLabel.showStockName(index);
		}
	}
	
	public void setDefaultAnimationLabelIndex(){
		animationLabel.showStockName(-1);
	}

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.navi_title_right){
			TradeRequest request = new TradeRequest(1, 2299); 
			AppFacade.submitTask(request);
		}
		
	}

	@Override
	public void onPageFinishInflate() {}

	/**
	 * Returns 0 without using the message.
	 */
	public int OnNotifyProcess(String msg){
		return 0;
	}

	@Override
	public void onBackground() {
		pageState = 2;
		AppFacade.removeFavoriteListener(this);
	}

	@Override
	public void onForeground() {
		pageState = 3;
		// The list is reloaded first so the index lookup below sees the latest stocks.
		notifyAnimationLabelInit();
		//运行时参数不为空时，选中该股票。
		if(runtimeStock != null){
			setAnimationLabelIndex(runtimeStock.code,runtimeStock.name);
		}else{
			setDefaultAnimationLabelIndex(); //默认显示当前下标的股票。
		}
		AppFacade.addFavoriteListener(this);
	}

	@Override
	public void onRemove() {
		pageState = 4;
	}

	@Override
	public void onActivity() {}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public void parseRuntimeParam(TypedPayload param) {
		// Only types 1 and 21 carry a SecurityInfo; other types leave runtimeStock as it was.
		if(param!=null){
			int paramType = param.getType();
			if(paramType == 1 || paramType == 21){
				runtimeStock=(SecurityInfo)param.getValue();
			}
		}
		// The stock is applied at once only when the page is already in the foreground; otherwise
		// onForeground applies it later.
		if (pageState == 3) {
			if(runtimeStock!=null){
				setAnimationLabelIndex(runtimeStock.code,runtimeStock.name);	
			}
		}
	}

	@Override
	public void pageQueueFocusPageChange(int prevFocusIndex, int curFocusPageId, int running) {
		// The label is null before inflation, so the id is neither recorded nor forwarded until
		// then.
		if (animationLabel != null && this.focusPageId != curFocusPageId) {
			this.focusPageId = curFocusPageId;
			animationLabel.setFocusPageId(curFocusPageId);
		}
	}

	@Override
	public void selfStockChange(boolean isCloud, String operateCode) {
		// A self-stock change redisplays the stock at the label's current index.
		setDefaultAnimationLabelIndex();
	}

}
