/*
 * Wraps an ExpandableListView built from layout attributes, keeping at most one group open and
 * recording one selected child per group. The two-argument constructor reads five resource ids and
 * a selected index from the styled attributes. Only when all five ids are non-zero are the list,
 * its GroupedListAdapter and the TwoGroupSortState created. A group click collapses the other
 * expanded groups and toggles the clicked one. A child click stores the child position in its
 * GroupSection and refreshes the adapter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import unnamed.GroupSection;
import unnamed.GroupedListAdapter;
import unnamed.TwoGroupSortState;
import unnamed.StyleableIds;

public class TwoGroupAssociatedExpandableList extends LinearLayout implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{
	private GroupedListAdapter mAdapter;
	/**
	 * Null when the view is built with the one-argument constructor or when any attribute id is
	 * missing.
	 */
	public ExpandableListView mList;
	private TwoGroupSortState selectItemInfo;
	/**
	 * @return the selectItemInfo
	 */
	public TwoGroupSortState getSelectItemInfo() {
		return selectItemInfo;
	}
	public TwoGroupAssociatedExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public TwoGroupAssociatedExpandableList(Context context) {
		// init is skipped here, so mList, mAdapter and selectItemInfo stay null.
		super(context);
	}
	public void init(Context context, AttributeSet attrs){
		if( attrs != null){
			TypedArray ar = context.obtainStyledAttributes(attrs, StyleableIds.attrSet47, 0, 0);
			int tv_groupContent = ar.getResourceId(0, 0);
			int tv_child1Content = ar.getResourceId(1, 0);
			int tv_child2Content = ar.getResourceId(2, 0);		
			int tv_child3Content = ar.getResourceId(3, 0);
			int tv_child4Content = ar.getResourceId(4, 0);
			// Attribute 5 must be present as an integer string, or parseInt throws.
			int selectIndex = Integer.parseInt(ar.getString(5));
			if( tv_child1Content != 0 && tv_child2Content != 0 && tv_groupContent != 0 && tv_child3Content != 0 && tv_child4Content != 0){
				mList = new ExpandableListView(getContext());
				// A transparent cache color hint keeps the list from drawing a solid background
				// while it scrolls.
				mList.setCacheColorHint(0);
				this.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
				mAdapter = new GroupedListAdapter(getContext(), tv_groupContent, tv_child1Content, tv_child2Content, tv_child3Content, tv_child4Content,selectIndex);
				mList.setOnChildClickListener(TwoGroupAssociatedExpandableList.this);
				mList.setOnGroupClickListener(TwoGroupAssociatedExpandableList.this);
				mList.setAdapter(mAdapter);
				selectItemInfo = new TwoGroupSortState(this);
			}
		}		
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {
		// Walks the list's attached child views by index and collapses every expanded index other
		// than the clicked group.
		int count = parent.getChildCount();
		for( int i = 0; i < count; i++){
			if( (groupPosition != i ) && (parent.isGroupExpanded(i)) ){
				parent.collapseGroup(i);
			}
		}
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else if (!parent.isGroupExpanded(groupPosition)) {
			parent.expandGroup(groupPosition);
		}
		// Returning true consumes the click, so the list's own handling doesn't toggle the group a
		// second time.
		return true;
	}
	public static GroupedListAdapter getAdapter(TwoGroupAssociatedExpandableList group){
		return group.mAdapter;
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Only clicks on ViewGroup rows are handled. Clicking the child that is already selected
		// returns false and changes nothing.
		if( v instanceof ViewGroup){
			GroupSection group = (GroupSection)getAdapter(this).getGroup(groupPosition);
			if( group.getSelectedIndex() != childPosition ){
				group.setSelectedIndex(childPosition);
				// The updated group is written back and the adapter refreshed so the new selection
				// is redrawn.
				getAdapter(this).setGroup(groupPosition, group);
				getAdapter(this).refresh();
				return true;
			}
		}
		return false;
	}
}
