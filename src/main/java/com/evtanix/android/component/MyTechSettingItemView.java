/*
 * Displays one indicator row of the settings list and is the Checkable the list's multi-choice
 * mode drives. setData() fills the name, info and current-indicator labels and uses a fixed id
 * list to decide whether the row may be deleted; a required row hides its check box and
 * setChecked() keeps it unchecked.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.TechItem;
import unnamed.SignHelper;

public class MyTechSettingItemView extends RelativeLayout implements
		Checkable {

	private boolean checked = false;
	public boolean isCanDelete = true;
	/**
	 * Ids of indicators that cannot be deleted; their rows show the required text and get
	 * isCanDelete false.
	 */
	private static final ArrayList requiredTechIds;
	private CheckedTextView checkBox;

	static {
		requiredTechIds = new ArrayList();
		requiredTechIds.add(Integer.valueOf(7135));
		requiredTechIds.add(Integer.valueOf(7130));
		requiredTechIds.add(Integer.valueOf(7131));
		requiredTechIds.add(Integer.valueOf(7134));
		requiredTechIds.add(Integer.valueOf(7103));
	}

	public MyTechSettingItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyTechSettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	
	public MyTechSettingItemView(Context context) {
		super(context);	
	}

	/**
	 * Copies the flag onto the check box found in onFinishInflate().
	 */
	private void syncCheckState() {
		checkBox.setChecked(isChecked());
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		checkBox = (CheckedTextView) this
				.findViewById(R.id.view_touchinterceptor_removeflag);
	}
	
	@Override
	public void setChecked(boolean arg0) {
		// A row that cannot be deleted ends unchecked whatever the list asks; its check box is
		// left alone because setData() hid it.
		if (this.isCanDelete) {
			checked = arg0;
			syncCheckState();
		} else
			checked = false;
	}

	public void setData(TechItem techItem) {
		if (techItem == null)
			return;
		else {
			TextView techNameView = (TextView) findViewById(R.id.view_touchinterceptor_techname);
			techNameView.setText(techItem.getName());

			TextView infoView = (TextView) findViewById(R.id.view_touchinterceptor_info);
			int techId = techItem.getId();

			// Visibility first follows SignHelper.isOptimized(); a required id then forces it
			// visible with the required text, which wins over the optimized text.
			if (SignHelper.isOptimized(techId))
				infoView.setVisibility(View.VISIBLE);
			else
				infoView.setVisibility(View.INVISIBLE);

			if (requiredTechIds.contains(Integer.valueOf(techId))) {
				infoView.setVisibility(View.VISIBLE);
				infoView.setText("必选");
			} else if (infoView.getVisibility() == View.VISIBLE)
				infoView.setText("该指标已优化，无需设置");

			TextView currentView = (TextView) findViewById(R.id.view_touchinterceptor_currenttech);
			if (techItem.isCurrent())
				currentView.setVisibility(View.VISIBLE);
			else
				currentView.setVisibility(View.INVISIBLE);

			// isCanDelete and the check box are set in both directions on each call, so a view
			// given a different item takes that item's state.
			if (requiredTechIds.contains(Integer.valueOf(techId))) {
				isCanDelete = false;
				checkBox.setVisibility(View.INVISIBLE);
			} else {
				isCanDelete = true;
				checkBox.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void toggle() {
		checked = !checked;
		syncCheckState();
	}
}
