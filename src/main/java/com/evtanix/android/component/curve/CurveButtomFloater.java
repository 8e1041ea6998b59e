/*
 * Floating data strip under a curve. createModel builds a CurveDataList of entries from the curve
 * settings and registers it as the series' primary paint, and setModel picks that list back up.
 * updateModelData then fills each entry for the cursor position, rebuilds the HTML text and starts
 * horizontal scrolling.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.CurveDataItem;
import unnamed.CurveDataList;
import unnamed.CurveModel;
import unnamed.CurveSeries;
import unnamed.CurveData;
import unnamed.CurveSetting;
import unnamed.CurveUnitDesc;

public class CurveButtomFloater extends CurveFloater
{

	public CurveButtomFloater(Context context)
	{
		this(context, null);
	}
	
	public CurveButtomFloater(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CurveButtomFloater(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setModel(CurveModel model) {
		// Any model that is not a CurveSeries is ignored, and the earlier model is kept.
		if (model instanceof CurveSeries) {
			this.model = ((CurveSeries) model).getPrimaryPaint();
		}
	}

	/**
	 * 更新数据.
	 */
	@Override
	public void updateModelData(int cursorY, CurveData data, int cursorX, int index, int flag) {

		// A -1 cursor x or data index, or a negative y, means there is no cursor to show, so the
		// strip is left as it is.
		if (cursorX == -1 || index == -1 || cursorY < 0) {
			return;
		}
		boolean isScrollText = false;
		// model is set only by setModel, and only when that is given a CurveSeries. Before
		// that, this line throws.
		int count = model.getCount();
		if (count > 0) {
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			
			for (int i = 0; i < count; i++) {
				
				CurveUnitDesc curveUnitDesc = model.getItem(i);
				CurveDataItem curveDataItem = model.getDataItem(i);
				if (curveUnitDesc != null && curveDataItem != null) {
					// updateItem comes before || so it runs for every item, even after an earlier
					// item has asked for scrolling.
					isScrollText = updateItem(curveDataItem, curveUnitDesc, cursorY,
							data) || isScrollText;
				}
			}
			
			// Orientation 1 renders every item and 2 renders a summary; any other value keeps the
			// earlier htmlText.
			switch (orientation) {
			case 1:
				htmlText = buildHtml(model);
				break;
			case 2:
				htmlText = buildSummaryHtml(model);
				break;
			default:
				break;
			
			}
			
			startScrollX(cursorX, index);
			// The accumulated flag tells the model whether any item's text needs scrolling.
			model.setUpdating(isScrollText);
		}
	}
	
	/**
	 * 根据曲线设置创建底部浮动数据列表.
	 */
	@Override
	public void createModel(List unitSettingItems, CurveSeries series) {
		int listSize = unitSettingItems.size();
		
		CurveDataList model = null;
		for (int i = 0; i < listSize; i++) {
			
			CurveSetting currentUnitSetting = (CurveSetting) unitSettingItems.get(i);
			boolean selected = currentUnitSetting.isEnabled();
			// Only settings whose isEnabled is false and that carry flag 8192 go into the strip.
			if (!selected) {
				
				CurveUnitDesc currentCurveUnitDesc = ((CurveSetting) unitSettingItems.get(i)).getSettings();
				int color = 0;
				boolean supportsType = currentCurveUnitDesc.hasFlag8192();// 判断linesTypes来决定添加到哪种类型的曲线中
				if (supportsType) {	
					// The list is created on the first matching setting, so a series with no match
					// keeps its existing primary paint.
					if (model == null) {
						model = new CurveDataList();
						series.setPrimaryPaint(model);
					}
					color = currentCurveUnitDesc.getColorAt(0) ;
					
					// Flag 262144 drops the title, and flag 512 colours the title with the
					// background colour instead of the first line colour. The value starts as "--"
					// until updateModelData fills it.
					boolean noTitle = currentCurveUnitDesc.hasFlag262144();// 判断显示风格
					String title = (!noTitle) ? currentCurveUnitDesc.getTitle() : null;
					
					boolean hasBackground = currentCurveUnitDesc.hasFlag512();
					int titleColor = (hasBackground) ? currentCurveUnitDesc.getBackground() : color;
					model.addItem(title, titleColor, "--", color);
					model.addItem(currentUnitSetting);
				}
			}
		}
	}


}
