/*
 * Action bar with back, search and a title text. It only binds these views, leaves click handling
 * to the base class, and needs inflation to finish before setTextView is called.
 */
package com.evtanix.android.component.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

public class DaPanZouShiActionBarTV extends BaseActionBarTV {
	
	 
	private TextView titleView;
	public DaPanZouShiActionBarTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected void onFinishInflate() { 
		backView = findViewById(R.id.actionbar_goback);
		backView.setOnClickListener(this);
		 
		searchView = findViewById(R.id.actionbar_search);
		searchView.setOnClickListener(this);
	 
		titleView = (TextView) findViewById(R.id.actionbar_dapanzoushi_text);
		super.onFinishInflate();		
	}
 
	public void setTextView(String title)
	{
		titleView.setText(title);
	}
 
 

}
