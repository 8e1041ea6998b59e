/*
 * Action bar for a paged list: the next and previous buttons start and stop watching through
 * AppFacade, back and search are wired to the base class, and setActionbarName sets the title
 * text.
 */
package com.evtanix.android.component.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;

/**
 * 沪深AGuActionber按钮
 * 
 */
public class HuShenAGuActionBarTV extends BaseActionBarTV
{


	// 下一页
	private View nextView;
	// 上一页
	private View lastView;
	
	private TextView nameText;

	/**
	 * 构造方法
	 */
	public HuShenAGuActionBarTV(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		// 下一页
		nextView = findViewById(R.id.actionbar_next);
		nextView.setOnClickListener(this);
		// 上一页
		lastView = findViewById(R.id.actionbar_last);
		lastView.setOnClickListener(this);
		// 返回
		backView = findViewById(R.id.actionbar_goback);
		backView.setOnClickListener(this);
		//搜索
		searchView = findViewById(R.id.actionbar_search);
		searchView.setOnClickListener(this);
		
		nameText = (TextView) findViewById(R.id.actionbar_hushenagu_text);
		
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v)
	{
		// 下一页
		if (v == nextView)
		{
			AppFacade.startWatch();
		}
		// 上一页
		else if (v == lastView)
		{
			AppFacade.stopWatch();
		}
		// 	搜索，返回在父类处理。
		
		super.onClick(v);
	}
	
	public void setActionbarName(String name){
		
		// Needs onFinishInflate to have run first, since nameText is looked up there.
		nameText.setText(name);
	}
}
