/*
 * Lists shown technical indicators for parameter editing, KLINE first and the rest in
 * IndicatorModel's shown order, each flagged selected when its key is in a fixed default set.
 * loadParams() rebuilds the list on foreground and whenever parseRuntimeParam() delivers a
 * template id, then posts a ScrollToTopTask. Row clicks and the add and edit buttons become
 * TradeRequests submitted through AppFacade, the edit request carrying the current template id.
 * Static accessors expose the adapter, list, last resting scroll position and template id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import unnamed.ParamListAdapter;
import unnamed.ScrollToTopTask;
import unnamed.IndicatorModel;
import unnamed.PageComponent;
import unnamed.TradeRequest;
import unnamed.RequestParam;
import unnamed.TypedPayload;
import unnamed.AppFacade;

public class ParamSetting extends RelativeLayout implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PageComponent {

	/**
	 * Keys flagged selected in loadParams(); KLINE is not among them, so its row is always
	 * unselected.
	 */
	private static final ArrayList defaultSelected;
	private static final HashMap labelMap;
	private Button addButton;
	private Button editButton;
	private ParamListAdapter adapter;
	private ListView paramList;	
	/**
	 * First visible row recorded when scrolling comes to rest; -1 until then.
	 */
	private int scrollPosition = -1;
	/**
	 * Template id from parseRuntimeParam(), sent with edit requests; -1 until one arrives.
	 */
	private int templateId = -1;	
	
	public ParamSetting(Context context) {
		super(context);
	}
	
	public ParamSetting(Context context, AttributeSet defStyle) {
		super(context, defStyle);
	}
	
	public ParamSetting(Context context, AttributeSet defStyle,
			int style) {
		super(context, defStyle, style);
	}

	static {
		defaultSelected = new ArrayList();
		defaultSelected.add("SQDB");
		defaultSelected.add("DDJL");
		defaultSelected.add("DDJE");
		defaultSelected.add("ZLMM");
		defaultSelected.add("DPQYB");
		defaultSelected.add("BBD");
		labelMap = new HashMap();
		labelMap.put("KLINE", "K线均线");
		labelMap.put("SQDB", "神奇电波");
		labelMap.put("DDJL", "大单净量");
		labelMap.put("DDJE", "大单金额");
		labelMap.put("ZLMM", "主力买卖");
		labelMap.put("DPQYB", "大盘晴雨表");
		labelMap.put("BBD", "大盘K线BBD");
	}
	
	public static ParamListAdapter getAdapter(ParamSetting ins) {
		return ins.adapter;
	}
	
	/**
	 * Builds parallel lists of indicator objects and selection flags for the adapter; KLINE is
	 * added first and skipped in the loop so it appears once, and a key absent from the code map
	 * adds a null item.
	 */
	private void loadParams() {
		IndicatorModel techManager = IndicatorModel.getInstance();
		Set techSet = techManager.getShownIndicators().keySet();
		ArrayList selectedTechs = new ArrayList();
		ArrayList techItems = new ArrayList();
		Iterator iter = techSet.iterator();
		HashMap techMap = techManager.getIndicatorsByCode();
		boolean selected = false;
		String key;

		selected = defaultSelected.contains("KLINE");
		selectedTechs.add(Boolean.valueOf(selected));
		techItems.add(techMap.get("KLINE"));
		
		while (iter.hasNext()) {
			key = (String) iter.next();
			selected = false;

			if ("KLINE".equals(key))
				continue;

			selected = defaultSelected.contains(key);
			selectedTechs.add(Boolean.valueOf(selected));
			techItems.add(techMap.get(key));
		}

		this.adapter.setData(techItems, selectedTechs);
		// Posted to this view's queue, so the scroll runs after loadParams() has returned.
		post(new ScrollToTopTask(this));
	}
	
	public static int getScrollPosition(ParamSetting ins) {
		return ins.scrollPosition;
	}
	
	public static ListView getParamList(ParamSetting ins) {
		return ins.paramList;
	}

	public static int getTemplateId(ParamSetting ins) {
		return ins.templateId;
	}
	
	public int OnNotifyProcess(String arg) {
		return 0;		
	}
	
	@Override
	public void lock() {		
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onClick(View arg0) {
		if (addButton == arg0) {
			AppFacade.submitTask(new TradeRequest(1, 1725));
		} else if (editButton == arg0) {
			TradeRequest r = new TradeRequest(1, 2305);
			// Sends the template id as a payload of type 0, or -1 when no template has been set.
			r.setPayload(new RequestParam(0, Integer.valueOf(templateId)));
			AppFacade.submitTask(r);
		}
	}

	@Override
	protected void onFinishInflate() {
		addButton = (Button) findViewById(R.id.param_add);
		editButton = (Button) findViewById(R.id.bianji);
		paramList = (ListView) findViewById(R.id.param_list);
		adapter = new ParamListAdapter(this);
		paramList.setAdapter(adapter);
		paramList.setOnItemClickListener(this);
		paramList.setOnScrollListener(this);
		if (addButton != null) {
			addButton.setOnClickListener(this);
		}
		if (editButton != null) {
			editButton.setOnClickListener(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		loadParams();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TradeRequest r = new TradeRequest(1, 1723);
		// A row click sends the clicked position, not an indicator key.
		r.setPayload(new RequestParam(0, Integer.valueOf(position)));
		AppFacade.submitTask(r);
	}
	
	@Override
	public void onPageFinishInflate() {		
	}

	@Override
	public void onRemove() {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {		
		
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrollPosition = paramList.getFirstVisiblePosition();
			break;
		default:
			break;
		}		
	}
	
	@Override
	public void parseRuntimeParam(TypedPayload param) {
		if (param.getType() == 0) {
			// Type 0 carries the template id, unboxed from an Integer.
			templateId = (Integer) param.getValue();
			loadParams();
		}
	}
	
	@Override
	public void unlock() {		
	}
}
