/*
 * Shows a list of screening options whose set is chosen by a styled integer attribute, the list
 * type. initItems fills parallel title, description and code arrays for that type and picks a
 * request code. A tap submits a stop request, records the item's code under that request code, and
 * submits a pending trade request 2236. That request carries a type-31 TypedPayload holding
 * SelectStockParam(list type, item code), the form that
 * SelectStockInCommonUseTable.parseRuntimeParam accepts.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AppFacade;
import unnamed.SelectStockItem;
import unnamed.SelectStockParam;
import unnamed.PageComponent;
import unnamed.StopRequest;
import unnamed.StyleableIds;
import unnamed.TradeRequest;
import unnamed.TwoLineListAdapter;
import unnamed.TypedPayload;

public class SelectStockList extends ListView implements AdapterView.OnItemClickListener, PageComponent {

	protected int mListType;
	protected SelectStockItem[] mSelectStockItems;
	private String[] mTitles;
	private String[] mDescriptions;
	private int[] mCodes;
	protected TwoLineListAdapter mSelectStockAdapter;
	private int mRequestCode = -1;
	
	public SelectStockList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.attrSet38);
		// Attribute index 0 gives the list type. A missing attribute yields 0, which initItems
		// turns into an empty list.
		mListType = ta.getInteger(0, 0);
		setUpList();
	}

	public SelectStockList(Context context) {
		// The shorter constructors chain to the three-argument one, so every construction path
		// builds the list.
		this(context, null);
	}

	public SelectStockList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	private void setUpList() {
		setDivider(getContext().getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
		setDividerHeight(1);
		// initItems must run before the adapter is given mSelectStockItems, since it creates that
		// array.
		initItems();
		mSelectStockAdapter = new TwoLineListAdapter(getContext());
		mSelectStockAdapter.setItems(mSelectStockItems);
		this.setAdapter(mSelectStockAdapter);
		setOnItemClickListener(this);
	}
	
	
	protected void initItems() {
		// The cases fall through. Each list type sets its own request code, and the later checks
		// are skipped because the code is no longer -1. For example, 4963 sets 2884, then runs the
		// shared 4965 block without changing the code.
		switch (mListType) {
			case 4961:
				if (mRequestCode == -1) {
					mRequestCode = 2882;
				}
			case 4963:
				if (mRequestCode == -1) {
					mRequestCode = 2884;
				}
			case 4964:
				if (mRequestCode == -1) {
					mRequestCode = 2885;
				}
			case 4965:
				if (mRequestCode == -1) {
					mRequestCode = 2886;
				}
				mTitles = new String[]{"近5个交易日", "近10个交易日", "近30个交易日", "近60个交易日", "近100个交易日", "近250个交易日"};
				mDescriptions = new String[]{null, null, null, null, null, null};
				// Codes pair with the titles by index, so the first title carries 10 and the last
				// 5.
				mCodes = new int[]{10, 9, 8, 7, 6, 5};
				mSelectStockItems = new SelectStockItem[6];
				break;
			case 4962:
				if (mRequestCode == -1) {
					mRequestCode = 2883;
				}
				mTitles = new String[] {"KDJ", "布林线", "MACD"};
				mDescriptions = new String[] {"选择20以下的k、d金叉个股", "选择收盘价上穿布林线下轨个股", "选择MACD金叉个股"};
				// These codes reach SelectStockInCommonUseTable as a model id, where 10, 11 and 12
				// select its fund_hold, kdj and brown filters.
				mCodes = new int[]{10, 11, 12};
				mSelectStockItems = new SelectStockItem[3];
				break;
			default:
				mTitles = new String[0];
				mDescriptions = new String[0];
				mCodes = new int[0];
				mSelectStockItems = new SelectStockItem[0];
				break;
		}
		// An mListType matching no case leaves the list empty.
		for (int i = 0; i < mTitles.length; i++) {
			SelectStockItem item = new SelectStockItem(
					mTitles[i], mDescriptions[i], mCodes[i]);
			mSelectStockItems[i] = item;
		}
	}
	
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		
		SelectStockItem temp = (SelectStockItem) mSelectStockAdapter.getItem(arg2);
		// Any running request is stopped before the new one is submitted.
		AppFacade.submitTask(new StopRequest(1));
		
		TradeRequest request = new TradeRequest(1, 2236);
		request.setPending(true);
		
		// 31 is the payload type that SelectStockInCommonUseTable.parseRuntimeParam checks for.
		int type = 31;
		
		TypedPayload tp = new TypedPayload(type, null);
		
		SelectStockParam param = new SelectStockParam(mListType, temp.getCode());
		tp.setValue(param);
		request.setPayload(tp);
		
		// mRequestCode is -1 only for the default list type, whose list is empty, so no click
		// reaches here with -1.
		AppFacade.getQuoteService().recordCode(mRequestCode, temp.getCode());
		AppFacade.submitTask(request);
		
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(TypedPayload data) {
	}

	public int OnNotifyProcess(String action) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

}
