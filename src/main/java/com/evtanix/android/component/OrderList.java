/*
 * A single-choice ListView of OrderItem rows backed by OrderListAdapter. It remembers the last
 * clicked position and checks it again after each refill with new data.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Vector;

import unnamed.OrderItem;
import unnamed.OrderListAdapter;

public class OrderList extends ListView implements AdapterView.OnItemClickListener {
	private OrderListAdapter adapter;
	private int selectedPosition = 0;

	public OrderList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initList();
	}

	public OrderList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList();
	}

	public OrderList(Context context) {
		super(context);
		initList();
	}

	private void initList() {
		adapter = new OrderListAdapter(this);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(this);
		setAdapter(adapter);
	}

	public void setData(Vector v) {
		int size = v.size();
		// An empty vector leaves the current rows and the checked item unchanged.
		if (size > 0) {
			adapter.clear();
			for (int i = 0; i < size; i++) {
				// Each element must be an OrderItem, or the cast throws ClassCastException.
				OrderItem oi = (OrderItem) v.elementAt(i);
				adapter.add(oi);
			}
			setAdapter(adapter);
			// selectedPosition starts at 0. If row 3 was clicked before new data arrives, row 3 is
			// checked again after the refill.
			super.setItemChecked(selectedPosition, true);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
	}

	public int getCurrentSelect() {
		return selectedPosition;
	}
}
