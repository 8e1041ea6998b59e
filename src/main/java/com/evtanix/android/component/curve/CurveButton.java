/*
 * Text button in a curve unit's header that shows either the current period name (display type 0)
 * or the current indicator name (type 1), both looked up in IndicatorModel. A click opens a
 * context menu built from the parent CurveUnit's menu entries. Choosing an entry switches the
 * indicator or asks the CurveCtrl to change period, then records the entry's TCP port with the
 * quote service. The button finds its CurveUnit by walking up the view tree, and setCurveCtrl must
 * be called before period text or period menus use curveCtrl.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.Iterator;
import java.util.List;

import unnamed.AppFacade;
import unnamed.CurveData;
import unnamed.CurveModelControl;
import unnamed.CurveModel;
import unnamed.CurveSeries;
import unnamed.IndicatorModel;
import unnamed.Indicator;
import unnamed.ServerEntry;
import unnamed.StyleableIds;

public class CurveButton extends TextView implements MenuItem.OnMenuItemClickListener, View.OnClickListener, CurveModelControl {
	private CurveCtrl curveCtrl;
	
	/**
	 * Assigned only by its initialiser in this class, so clicks open the context menu.
	 */
	private boolean zoomEnabled = false;
	private CurveModel model;
	/**
	 * 0 shows the period name and 1 the indicator name. Only the two-argument constructor reads
	 * it; the other constructors leave it at 0.
	 */
	private int displayType;
	
	public CurveButton(Context context) {
		super(context);
	}

	public CurveButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context != null && attrs != null) {
			// Reads index 0 of the styled attribute set with a default of 0, then recycles the
			// array as TypedArray requires.
			TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.attrSet7);
			displayType = arr.getInt(0, 0);
			arr.recycle();
		}
		
	}

	public CurveButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(this);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setCurveCtrl(CurveCtrl ctrl) {
		this.curveCtrl = ctrl;
	}
	
	@Override
	public void setModel(CurveModel model) {
		
	}

	/**
	 * 更新界面.
	 */
	@Override
	public void updateModel() {
		updateText();
	}

	@Override
	public CurveModel getModel() {
		return model;
	}

	@Override
	public void clearModel(boolean fullClear) {
	}

	@Override
	public void updateModelData(int x, CurveData curveData, int xPos, int yPos, int arg4) {

	}
	
	@Override
	public void setUpUnit(boolean flag) {
		
		
		
	}
	
	@Override
	public void createModel(List list, CurveSeries cs) {
		// The arguments are ignored; an empty CurveModel is created so getModel returns non-null
		// afterwards.
		model = new CurveModel();
	}
	
	@Override
	public void forceUpdate() {
		updateText();
	}
	
	private void updateText() {
		// Used only for type 1, where the series index is the key into the indicator map.
		CurveSeries coord = getParentCurveUnit().getModel();
		
		if (displayType == 0) {
			setText(getPriceName(curveCtrl.getCurrentPeriod()));
		} else if (displayType == 1) {
			setText(getTechName(coord.getIndex()));
			// Runs after setText, so the cases that replace the label text override the name just
			// set.
			updateTechLabel(getParentCurveUnit().getCurrentTechId());
		}
	}
	
	private String getTechName(int index) {
		return ((Indicator) IndicatorModel.getInstance().getIndicatorsById().get(index)).getName();
	}
	
	private String getPriceName(int index) {
		return (String) IndicatorModel.getInstance().getPeriodNames().get(index);
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		buildContextMenu(menu);
	}

	private void buildContextMenu(ContextMenu menu) {
		CurveUnit curveUnit = getParentCurveUnit();
		List menuItems = getParentCurveUnit().getMenuItemList();
		menu.setHeaderTitle(curveUnit.getMenuTitle());
		Iterator it = menuItems.iterator();
		while (it.hasNext()) {
			ServerEntry menuItemEntry = (ServerEntry) it.next();
			// Each entry becomes an item in group 1 whose id is the entry's net type. The http
			// port field marks its kind (4 for formula, 11 for period), and the item matching the
			// current value is checked.
			MenuItem menuItem = menu.add(1, menuItemEntry.getNetType(),
					0, menuItemEntry.getName());
			menuItem.setOnMenuItemClickListener(this);
			switch (menuItemEntry.getHttpPort()) {
			case 4://公式
				if (curveUnit.getModel().getIndex() == menuItemEntry.getNetType()) {
					menuItem.setChecked(true);
				}
				
				break;
			case 11://周期
				if (curveCtrl.getCurrentPeriod() == menuItemEntry.getNetType()) {
					menuItem.setChecked(true);
				}
				break;
			default:
				break;
			}
		}
		// An exclusive checkable group, so at most one item shows as checked.
		menu.setGroupCheckable(1, true, true);
		
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		int id = item.getItemId();
		CurveUnit curveUnit = getParentCurveUnit();
		List menuItems = getParentCurveUnit().getMenuItemList();
		String menuTitle = curveUnit.getMenuTitle();
		int tcpPort = -1;
		
		// Takes the first entry whose net type equals the clicked id; its TCP port is recorded
		// afterwards only when a match was found.
		for (Iterator it = menuItems.iterator(); it.hasNext();) {
			ServerEntry menuItemEntry = (ServerEntry) it.next();
			if (menuItemEntry.getNetType() == id) {
				tcpPort = ((ServerEntry) menuItemEntry).getTcpPort();
				
				switch (menuItemEntry.getHttpPort()) {
				case 4://公式
					curveUnit.switchTechByKey(id);
					break;
				case 11://周期
					curveCtrl.onUnitAction(1, id);
					break;
				default:
					break;
				}
				break;
			}
		}
		
		if (tcpPort != -1) {
			AppFacade.getQuoteService().recordSimple(tcpPort);
		}
		// Always reports the click as handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (!zoomEnabled) {
			v.showContextMenu();
		} else {
			curveCtrl.zoom(curveCtrl.DEBUGZOOMFLAG);
		}

	}

	/**
	 * 寻找所在的CurveUnit。
	 */
	public CurveUnit getParentCurveUnit() {
		ViewParent p = getParent();
		// Climbs parent links until it reaches a CurveUnit, so the button must sit inside one.
		while (!(p instanceof CurveUnit)) {
			p = p.getParent();
		}
		return (CurveUnit) p;
	}
	
	/**
	 * 根据技术指标id设置不同的字体大小
	 * @param itemId
	 */
	private void updateTechLabel(int itemId) {
    	// Ids not listed keep the current size. 7131 to 7135 also replace the label with a string
    	// resource.
    	switch (itemId) {
			case 7102:
				setLabelSize(16);
				break;
			case 7103:
				setLabelSize(14);
				break;
			case 7104:
				setLabelSize(16);
				break;
			case 7105:
				setLabelSize(16);
				break;
			case 7106:
				setLabelSize(16);
				break;
			case 7107:
				setLabelSize(16);
				break;  
			case 7112:
				setLabelSize(16);
				break;
			case 7113:
				setLabelSize(16);
				break;
			case 7114:
				setLabelSize(14);
				break;
			case 7115:
				setLabelSize(14);
				break;
			case 7116:
				setLabelSize(14);
				break;
			case 7130:
				setLabelSize(16);
				break;
			case 7131:
				setLabelSize(16);
				setText(getContext().getString(R.string.kline_ddjl));
				break;
			case 7132:
				setLabelSize(16);
				setText(getContext().getString(R.string.kline_ddje));
				break;
			case 7133:
				setLabelSize(16);
				setText(getContext().getString(R.string.kline_zlmm));
				break;
			case 7134:
				setLabelSize(16);
				setText(getContext().getString(R.string.kline_sqdb));
				break;
			case 7135:
				setLabelSize(16);
				setText(getContext().getString(R.string.kline_sunshine));
				break;
    	}
	}
	
	/**
	 * 设置技术指标的显示字体大小
	 * @param textSize
	 */
	private void setLabelSize(int textSize) {
		// Adds 8 and applies the size in pixels, so 16 becomes 24px and 14 becomes 22px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 8);
	}

}
