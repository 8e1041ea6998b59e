/*
 * Expandable list of option groups, each with one selected child. Selecting a child in group 1
 * (the market group) replaces group 2's children with a list that matches the market type and
 * records that type in marketSorter. Clicking a group collapses the others and toggles the clicked
 * one. saveSelect refreshes marketSorter, writes its fields to shared preferences and reports a
 * dot-separated action string. Only the two-argument constructor calls init, which builds the
 * list, adapter and sorter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import unnamed.ActionReporter;
import unnamed.AppFacade;
import unnamed.AssociatedSortState;
import unnamed.GroupSection;
import unnamed.OptionExpandableAdapter;
import unnamed.SharedPrefsHelper;

public class AssociatedExpandableList 
extends LinearLayout 
implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener{

    /**
     * Written into the action string built in saveSelect.
     */
    public static final int DIALOGID = 2280;
	
	public static OptionExpandableAdapter getAdapter(AssociatedExpandableList father) {
		return father.adapter;
	}
	
	private OptionExpandableAdapter adapter;
	
	public ExpandableListView mList;
	
	/**
	 * Selection state that saveSelect refreshes and persists.
	 */
	private AssociatedSortState marketSorter;
	
	/**
	 * Group 1 is the market group; a change there rebuilds group 2
	 * (NEED_CHANGE_GROUP_MARKET_INDEX).
	 */
	public static final int CHANGE_GROUP_MARKET_INDEX = 1;
	public static final int NEED_CHANGE_GROUP_MARKET_INDEX = 2;
	/**
	 * Returned by resolveMarketType for markets it cannot classify; such markets cause no rebuild.
	 */
	private int defaultGroup = -1;

	
	public AssociatedExpandableList(Context context) {
		super(context);
	}
	
	public AssociatedExpandableList(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	
	public void init(){
		
		mList = new ExpandableListView(getContext());
		addView(mList,new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		adapter = new OptionExpandableAdapter(getContext());
		
		mList.setOnChildClickListener(this);
		mList.setOnGroupClickListener(this);
		mList.setAdapter(adapter);
		// A cache color hint of 0 makes the hint transparent.
		mList.setCacheColorHint(0);
		
		// The sorter is given this list as its owner.
		marketSorter = new AssociatedSortState(this);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {

		// Every other expanded group below parent.getChildCount() is collapsed, then the clicked
		// group is toggled.
		int lastTabpos = parent.getChildCount();
		//关闭其他已打开的item
		for (int curTabpos = 0; curTabpos < lastTabpos; curTabpos++) {

			if (groupPosition != curTabpos) {

				if (parent.isGroupExpanded(curTabpos)) {
					parent.collapseGroup(curTabpos);
				}

			}

		}
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else if (!parent.isGroupExpanded(groupPosition)) {
			parent.expandGroup(groupPosition);
		}
		// Returning true consumes the click, so the list's default toggle does not also run and
		// undo the one above.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View container, int groupPosition, int childPostion,long arg4) {
		// Only ViewGroup rows are handled; clicking the child that is already selected returns
		// false and changes nothing.
		if(container instanceof ViewGroup){
			GroupSection currentGroup = (GroupSection) adapter.getGroup(groupPosition);
			if(currentGroup.getSelectedIndex()!=childPostion){
				currentGroup.setSelectedIndex(childPostion);
				adapter.setGroup(groupPosition, currentGroup);
				applyMarketChange(groupPosition,childPostion);
				adapter.notifyChanged();
				return true;
			}
		}
		return false;
	}

	
	private void applyMarketChange(int groupPosition, int childPostion) {
		// Group 2 is replaced with a new section that keeps its name but takes its children from
		// the data source for the resolved type.
		if(groupPosition == CHANGE_GROUP_MARKET_INDEX){
			GroupSection dest = (GroupSection) adapter.getGroup(groupPosition);
			GroupSection variableSection = (GroupSection) adapter.getGroup(groupPosition+1);
			// The child's id is the market value that resolveMarketType classifies.
			int select = dest.getChild(childPostion).getId();
			int resultId = resolveMarketType(select);
			if(resultId != defaultGroup){
				switch(resultId){
				case 3012:
					GroupSection copy = new GroupSection(variableSection.getName(),adapter.getDataSource().getThirdGroup3012());
					adapter.setGroup(NEED_CHANGE_GROUP_MARKET_INDEX, copy);
					AssociatedSortState.setCode(marketSorter, 3012);
					break;
				case 3080:
					GroupSection copy2 = new GroupSection(variableSection.getName(),adapter.getDataSource().getThirdGroup3080());
					adapter.setGroup(NEED_CHANGE_GROUP_MARKET_INDEX, copy2);
					AssociatedSortState.setCode(marketSorter, 3080);
					break;
				case 3081:
					GroupSection copy3 = new GroupSection(variableSection.getName(),adapter.getDataSource().getThirdGroup3081());
					adapter.setGroup(NEED_CHANGE_GROUP_MARKET_INDEX, copy3);
					AssociatedSortState.setCode(marketSorter, 3081);
					break;
				}
			}
		}
	}
	
	// 按市场类型归入排序分组，无法归类时返回默认分组
	private int resolveMarketType(int market){
		// Examples: 13 gives 3012, 5 gives 3080, 11 gives 3081, and 16 gives -1.
		int result = defaultGroup;
		if(market == 0
				||market == 1
				||market == 2
				||market == 3
				||market == 4
				||market == 13
				||market == 15){
			result = 3012;
		}else if(market == 5
				||market == 9
				||market == 10
				||market == 14){
			result = 3080;
		}else if(market == 6
				||market == 7
				||market == 8
				||market == 11
				||market == 12){
			result = 3081;
		}
		return result;
	}

	public void saveSelect() {
		// refresh comes first so the getters below read the current selection.
		marketSorter.refresh();
		String selectText = marketSorter.describe();
		SharedPrefsHelper.putString(getContext(), "_sp_hexin_table", "marketOrder", selectText);
		
		
		String selectMarketName = marketSorter.getMarketName();
		SharedPrefsHelper.putString(getContext(), "_sp_hexin_table","market_name", selectMarketName);
		
		String selectSortName = marketSorter.getSortName();
		SharedPrefsHelper.putString(getContext(), "_sp_hexin_table","market_order_by_name", selectSortName);
		
		int selectSortOrderId = marketSorter.getSortOrder();
		SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table","market_sort_order_id", selectSortOrderId);
		
		int selectSortId = marketSorter.getSortId();
		SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table","market_order_by_id", selectSortId);
		
		int selectMarket = marketSorter.getCode();
		SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table","market_select_menuid3", selectMarket);
		
		// getSortValue is stored under the group1 key, getGroupOneValue under group2 and
		// getGroupTwoValue under group3.
		int group1SelectIndex = marketSorter.getSortValue();
		SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table","market_group1_select_index", group1SelectIndex);
		
		int group2SelectIndex = marketSorter.getGroupOneValue();
		SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table","market_group2_select_index", group2SelectIndex);
		
		int group3SelectIndex = marketSorter.getGroupTwoValue();
		SharedPrefsHelper.putInt(getContext(), "_sp_hexin_table","market_group3_select_index", group3SelectIndex);
		
		int marketId = marketSorter.getMarketId();
		SharedPrefsHelper.putInt(getContext(),"_sp_hexin_table", "gg_market_id", marketId);
					
		// Builds "6.2280.<sort>.<group one>.<group two>"; for example, values 0, 1 and 2 give
		// "6.2280.0.1.2", which is reported with code 5 and a seconds timestamp.
		StringBuilder pullFlags = new StringBuilder();
		pullFlags.append(6).append('.')
			.append(DIALOGID).append('.')
			.append(marketSorter.getSortValue()).append('.')
			.append(marketSorter.getGroupOneValue()).append('.')
			.append(marketSorter.getGroupTwoValue());		
		AppFacade.getQuoteService().recordAction(pullFlags.toString(), 5, ActionReporter.secondsSince2011());
	}
}
