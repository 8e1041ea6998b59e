/*
 * Image overlay on a curve unit that shows itself only while the controller reports the unit's
 * tech as not paid, and that forwards clicks to the controller. It needs setCurveCtrl to have been
 * called and needs a CurveUnit ancestor, whose model index identifies the unit. Model calls are
 * answered by posting view tasks to the UI thread rather than by drawing data.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

import unnamed.CoverViewRefreshTask;
import unnamed.CoverViewResetTask;
import unnamed.CoverViewUpdateTask;
import unnamed.CurveData;
import unnamed.CurveModel;
import unnamed.CurveModelControl;
import unnamed.CurveSeries;
import unnamed.SessionListener;

public class CurveCover extends ImageView implements
OnClickListener, CurveModelControl, SessionListener {

	private CurveModel model;
	private CurveCtrl curveCtrl;
	
	public CurveCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CurveCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CurveCover(Context context) {
		super(context);
	}

	@Override
	public void setCurveCtrl(CurveCtrl ctrl) {
		curveCtrl = ctrl;
	}

	/**
	 * The argument is not read; only the posted task runs.
	 */
	@Override
	public void setModel(CurveModel model) {
		post(new CoverViewUpdateTask(this));
	}

	@Override
	public void updateModel() {
		post(new CoverViewRefreshTask(this));
	}

	@Override
	public CurveModel getModel() {
		return model;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(this);
	}
	@Override
	public void clearModel(boolean force) {
	}

	@Override
	public void updateModelData(int index, CurveData curveData, int startX,
			int endX, int dataIndex) {
		
	}

	@Override
	public void setUpUnit(boolean value) {
	}

	@Override
	public void createModel(List settings, CurveSeries series) {
		model = new CurveModel();
	}

	@Override
	public void forceUpdate() {
	}
	
	/**
	 * Climbs parent by parent until a CurveUnit is found, so the view must be attached somewhere
	 * under one.
	 */
	public CurveUnit getParentCurveUnit () {
		ViewParent parent = getParent();
		while (!(parent instanceof CurveUnit))
			parent = parent.getParent();
		return (CurveUnit) parent;
	}
	
	/**
	 * Hidden when the tech for this unit's index is paid, shown otherwise.
	 */
	public void setCoverView () {
			if(curveCtrl.isTechPayed(getParentCurveUnit().getModel().getIndex())){
				setVisibility(View.INVISIBLE);
			}else{
				setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void onNameChanged(String username, String nickname) {

	}

	@Override
	public void onSidChanged(String sid, String userId) {

	}

	@Override
	public void onClick(View v) {
		// Passes action 3 and the parent unit's index to the controller.
		int unitIndex = getParentCurveUnit().getModel().getIndex();
		curveCtrl.onUnitAction(3, unitIndex);
	}
	
	/**
	 * Separate no-argument overload; the two-argument SessionListener callback above does nothing.
	 */
	public void onSidChanged () {
		post(new CoverViewResetTask(this));
	}

	@Override
	public String getUserLicense() {
		return "AndroidCurveCtrl";
	}

	@Override
	public boolean isMultiable() {
		return true;
	}
}
