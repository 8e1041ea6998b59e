/*
 * Edits which indicators are selected. It copies the model's shown indicators into hiddenMap and
 * its hidden indicators into selectedMap, each with an ordered key list, and lists the keys of
 * selectedOrder. A tapped key moves to the front of hiddenOrder. The edits are written back to
 * IndicatorModel only when onRemove runs.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

import unnamed.AddTechAdapter;
import unnamed.AdapterRefresher;
import unnamed.IndicatorModel;
import unnamed.PageComponent;
import unnamed.TypedPayload;

public class AddTech extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PageComponent {

	private ListView hideListView;
	private Button leftButton;
	private AddTechAdapter adapter;

	/**
	 * hiddenMap starts as the model's shown indicators and selectedMap as its hidden ones; the two
	 * Order lists keep their keys in map order.
	 */
	private LinkedHashMap hiddenMap;
	private LinkedHashMap selectedMap;
	private LinkedList hiddenOrder;
	private LinkedList selectedOrder;
	private HashMap techTypeMap;

	private ArrayList visibleItems;
	
	
	public AddTech(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public AddTech(Context context) {
		super(context);
		initData();
	}

	private void initData() {
		hiddenMap = new LinkedHashMap();
		hiddenMap.putAll(IndicatorModel.getInstance()
				.getShownIndicators());
		selectedMap = new LinkedHashMap();
		selectedMap.putAll(IndicatorModel.getInstance()
				.getHiddenIndicators());
		hiddenOrder = new LinkedList();
		selectedOrder = new LinkedList();
		collectKeys(hiddenMap, hiddenOrder);
		collectKeys(selectedMap, selectedOrder);
		techTypeMap = IndicatorModel.getInstance().getIndicatorsByCode();
	}

	private void collectKeys(LinkedHashMap display, LinkedList keys) {
		Set keySet = display.keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			keys.add(iterator.next());
		}
	}

	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Removes the tapped key from the displayed list and from selectedOrder, then puts it
		// first in hiddenOrder so the latest tap leads. The adapter refresh redraws the shorter
		// list.
		String key = (String) visibleItems.remove(position);
		selectedOrder.remove(key);
		hiddenOrder.addFirst(key);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageFinishInflate() {
		
		
	}

	@Override
	public void onBackground() {
		
		
	}

	@Override
	public void onForeground() {
		
		
	}

	/**
	 * Rebuilds the first map in hiddenOrder order. Each value comes from selectedMap, and is
	 * removed there, when the key was moved over; otherwise it comes from hiddenMap. The leftovers
	 * in selectedMap become the second map. For example, with hiddenOrder [B, A] after B was
	 * tapped, B's entry leaves selectedMap and the first map is {B, A}.
	 */
	@Override
	public void onRemove() {
		LinkedHashMap resultMap = new LinkedHashMap();
		Iterator iterator = hiddenOrder.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (selectedMap.containsKey(key)) {
				resultMap.put(key, selectedMap.get(key));
				selectedMap.remove(key);
			} else {
				resultMap.put(key, hiddenMap.get(key));
			}
		}
		IndicatorModel.getInstance().setDisplayMaps(resultMap, selectedMap);
	}

	@Override
	public void onActivity() {
		
		
	}

	public int OnNotifyProcess(String action) {
		
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void parseRuntimeParam(TypedPayload payload) {
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hideListView = (ListView)findViewById(R.id.hide_list);
		leftButton = (Button)findViewById(R.id.button_left);
		leftButton.setOnClickListener(this);
		
		adapter = new AddTechAdapter(this);
		hideListView.setAdapter(adapter);
		hideListView.setOnItemClickListener(this);
		// Seeded from selectedOrder, so it starts with the same keys in the same order. The
		// adapter refresh is posted so it runs on a later pass of the UI thread rather than during
		// inflation.
		visibleItems = new ArrayList();
		for (int i = 0; i < selectedOrder.size(); ++i) {
			visibleItems.add(selectedOrder.get(i));
		}
		this.post(new AdapterRefresher(this));
	}

	public static AddTechAdapter getAdapter(AddTech tech) {
		return tech.adapter;
	}

	public static ArrayList getVisibleItems(AddTech tech) {
		return tech.visibleItems;
	}

	public static HashMap getTechTypeMap(AddTech tech) {
		return tech.techTypeMap;
	}

	public static LinkedList getSelectedOrder(AddTech tech) {
		return tech.selectedOrder;
	}

	public static LinkedList getHiddenOrder(AddTech tech) {
		return tech.hiddenOrder;
	}
	
	
}
