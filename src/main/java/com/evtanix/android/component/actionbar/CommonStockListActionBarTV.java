/*
 * Stock-list action bar that adds next and last buttons, which call AppFacade.startWatch and
 * stopWatch, plus a text view set through setTextView. It assigns backView and searchView before
 * super.onFinishInflate so the base class recognizes back and search clicks.
 */
package com.evtanix.android.component.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;

public class CommonStockListActionBarTV extends BaseActionBarTV {

	private View nextView;
	private View lastView;
	private TextView selfCodeText;

	public CommonStockListActionBarTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
	 
		nextView = findViewById(R.id.actionbar_next);
		nextView.setOnClickListener(this);
		

		lastView = findViewById(R.id.actionbar_last);
		lastView.setOnClickListener(this);
		 
		backView = findViewById(R.id.actionbar_goback);
		backView.setOnClickListener(this);
		
		searchView = findViewById(R.id.actionbar_search);
		searchView.setOnClickListener(this);
		
		selfCodeText = (TextView) findViewById(R.id.actionbar_selfcode_text);
		super.onFinishInflate();		
	}

	/**
	 * Every click is also passed to the base onClick, which acts only on the search view or the
	 * back view.
	 */
	public void onClick(View view) {
		if (view == nextView) {
			AppFacade.startWatch();
		} else if (view == lastView) {
			AppFacade.stopWatch();
		}
		super.onClick(view);
	}
	/**
	 * Works only after onFinishInflate has run; before that, selfCodeText is null.
	 */
	public void setTextView(String title)
	{
		selfCodeText.setText(title);
	}

}
