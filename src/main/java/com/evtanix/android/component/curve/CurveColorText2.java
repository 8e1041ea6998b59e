/*
 * Same colored-label view as CurveColorText, but fed by settings carrying flag 2097152 and stored
 * in the series' label slot instead of its highlight slot, so both views can sit on one series
 * without sharing a list.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import unnamed.CurveDataList;
import unnamed.CurveModel;
import unnamed.CurveSeries;
import unnamed.CurveSetting;
import unnamed.CurveUnitDesc;

public class CurveColorText2 extends CurveColorText{

	public CurveColorText2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CurveColorText2 (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CurveColorText2 (Context context) {
		super(context);
	}
	
	/**
	 * Mirrors the parent's createModel with another flag and slot; setModel below must read the
	 * same slot to find this list.
	 */
	@Override
	public void createModel (List settings, CurveSeries series) {
		int count = settings.size();
		CurveDataList list = null;
		for (int i=0; i<count; i++) {
			CurveSetting setting = (CurveSetting)settings.get(i);
			if (setting.isEnabled())
				continue;
			
			CurveUnitDesc desc = setting.getSettings();
			if (desc.hasFlag2097152()) {
				if (list == null) {
					list = new CurveDataList();
					series.setLabelPaint(list);
				}
				addItem(list, setting);
			}
		}
	}
	
	@Override
	public void setModel(CurveModel model) {
		if (model instanceof CurveSeries) {
			this.model = ((CurveSeries)model).getLabelPaint();
		}
	}
	
	
}
