/*
 * Shows one stock name at a time from a list of stocks, with left and right arrows that step
 * through the list and wrap around at either end. The codes and names are held in two parallel
 * lists plus a current index. initStockListInfo and insert change the lists, and showStockName
 * shows an entry and records it as current. Each arrow click moves the index, shows the new stock
 * and submits a ModeRequest carrying that stock for the page in focusPageId. The child views are
 * looked up in onFinishInflate, so the list methods must be called only after inflation.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.LabelTextUpdater;
import unnamed.ModeRequest;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.TableData;

public class AnimationLabel extends LinearLayout implements View.OnClickListener {
	
	private ImageView leftButton; 
	private ImageView rightButton;
	
	/**
	 * Parallel to stockCodes: the same index names one stock in both lists, so every insertion
	 * must go into both lists at the same position.
	 */
	private ArrayList stockNames;
	private ArrayList stockCodes;
	/**
	 * Position of the stock being shown; AnimationLabelNaviBar starts it at -1 with empty lists
	 * until real state is loaded.
	 */
	private int currentIndex;
	private ViewFlipper viewFlipper;
	private Animation pushRightIn;
	private Animation pushRightOut;
	private Animation pushLeftIn;
	private Animation pushLeftOut;
	/**
	 * Page id sent with each switch request; it stays 2205 until setFocusPageId replaces it.
	 */
	private int focusPageId = 2205;
	private String currentCode;
	
	public AnimationLabel(Context context) {
		super(context);
	}
	
	public AnimationLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views exist only after inflation, so these lookups cannot happen in the
		// constructors.
		leftButton = (ImageView) this.findViewById(R.id.al_leftbutton);
		rightButton = (ImageView) this.findViewById(R.id.al_rightbutton);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.al_viewfilpper);
		pushRightIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
		pushRightOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
		pushLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
		pushLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out); 
	}
	
	public void initStockListInfo(ArrayList stockCodes, ArrayList stockNames, int currentIndex){
		// If either list is null, both are replaced with empty lists so their lengths stay equal;
		// the given index is still stored unchanged.
		if(stockCodes == null || stockNames == null){
			stockCodes = new ArrayList();
			stockNames = new ArrayList();
		}
		this.stockCodes = stockCodes;
		this.stockNames = stockNames;
		this.currentIndex = currentIndex;
		// refreshButtons reads the flipper's current view, so this call depends on onFinishInflate
		// having already run.
		refreshButtons();
		
	}
	
	public int getStockIndex(String code){
		
		// Returns -1 when the code is not in the list, and AnimationLabelNaviBar uses that to
		// decide whether to insert.
		return stockCodes.indexOf(code);
		
	}
	/**
	 * 添加股票到队列中，插在当前下标之后
	 */
	public int insert(String name,String code){
		// Example: with index 1 in [A,B,C], the new stock goes in at 2, giving [A,B,new,C], and 2
		// is returned; with an empty list and index -1 it goes in at 0.
		currentIndex++;
		stockCodes.add(currentIndex,code);
		stockNames.add(currentIndex,name);
		refreshButtons();
		return currentIndex;
	}
	
	/**
	 * 切换股票的时候，需要传递过来下标，-1表示当前下标
	 */
	public void showStockName(int index) {
		
		// -1 redisplays the stock at the current index.
		if(index==-1){
			index = currentIndex; 
		}
		
		String stockName = (String)stockNames.get(index);
		
		String stockCode = (String)stockCodes.get(index);
		
		TextView currentView = (TextView)viewFlipper.getCurrentView();
		
		// The text change is posted to the view's queue and runs later on the UI thread, but
		// currentIndex and currentCode below are updated at once.
		this.post(new LabelTextUpdater(this,currentView,stockName,stockCode)); 
		
		currentIndex = index;
		
		currentCode = stockCode;
	}
	
	/**
	 * Codes go into columns, names into rows and the index into count; AnimationLabelNaviBar reads
	 * them back with the same mapping.
	 */
	public TableData getCurrentStruct(){
		TableData struct = new TableData();
		struct.setColumns(stockCodes);
		struct.setRows(stockNames);
		struct.setCount(currentIndex);
		return struct;
		
	}
	
	private void refreshButtons() {
		// With zero or one stock the arrows are hidden and the text is left-aligned; with two or
		// more the arrows show and the text is centred.
		if (!hasMultipleStocks()) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			TextView targetView = (TextView) viewFlipper.getCurrentView();
			targetView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else{
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			TextView targetView = (TextView) viewFlipper.getCurrentView();
			targetView.setGravity(Gravity.CENTER);
		}
	}
	
	
	private boolean hasMultipleStocks() {
		return this.stockCodes.size()>1;
	}

	@Override
	public void onClick(View v) {
		//只有一只股票时不切换
		if(this.stockCodes.size()==1){
			return;
		}
		if (v.getId() == R.id.al_rightbutton) {
			// The index wraps around: with 3 stocks, right from index 2 goes to 0, and left from 0
			// goes to 2.
			if(currentIndex >= stockNames.size()-1){
				currentIndex = 0;
			}else{
				currentIndex++;
			}
			moveToIndex(currentIndex,true);
		} else if (v.getId() == R.id.al_leftbutton) {
			if (currentIndex <= 0) {
				currentIndex = stockNames.size()-1;
			}else{
				currentIndex--;
			}
			moveToIndex(currentIndex,false);
		}
		 // The request carries the newly selected stock so that the focused page switches to it.
		 SecurityInfo info = new SecurityInfo((String)stockNames.get(currentIndex), (String)stockCodes.get(currentIndex));
		 ModeRequest request = new ModeRequest(1, focusPageId, (byte) 1);
		 RequestParam param = new RequestParam(1, null);
		 param.setValue(info);
		 param.prepare();
		 request.setPayload(param);
		 AppFacade.submitTask(request);
	}
	private void moveToIndex(int index,boolean isAdd){
		showStockName(index);
	}
	
	/**
	 * Called by AnimationLabelNaviBar when the focused page changes.
	 */
	public void setFocusPageId(int pageId) {
		this.focusPageId = pageId;
	}

}
