/*
 * Lets the user reorder and delete shown technical indicators in a multi-choice drag list backed
 * by techItems. loadTechs() refills techItems from IndicatorModel on foreground and whenever
 * parseRuntimeParam() supplies the current indicator id. Drops set the changed flag and deletions
 * append keys to removedTechIds; onRemove() then rebuilds the shown and hidden maps from these and
 * hands both to setDisplayMaps(). The reset button discards pending deletions and reloads the
 * list.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.TouchInterceptor;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import unnamed.AppConfig;
import unnamed.TechListAdapter;
import unnamed.TechItem;
import unnamed.IndicatorModel;
import unnamed.Indicator;
import unnamed.PageComponent;
import unnamed.DropListener;
import unnamed.DragListener;
import unnamed.RemoveListener;
import unnamed.TypedPayload;

/**
 * Page for ordering and removing the regular technical indicators; the changes are written back
 * through IndicatorModel when the page is removed.
 */
public class MyTechSetting extends RelativeLayout implements
		DropListener, DragListener, RemoveListener, View.OnClickListener,
		AdapterView.OnItemClickListener,  PageComponent {
	/**
	 * Items the adapter displays, in display order; onRemove() saves them in this order after
	 * KLINE.
	 */
	private ArrayList techItems = new ArrayList();
	/**
	 * Set by any drop; with removedTechIds it decides whether onRemove() writes anything.
	 */
	private boolean changed = false;
	/**
	 * Keys of deleted indicators in deletion order; onRemove() puts them into the hidden map
	 * newest first, ahead of the previous hidden entries.
	 */
	private ArrayList removedTechIds = new ArrayList();
	/**
	 * Count of checked deletable rows, which picks the confirm label.
	 */
	private int selectedCount = 0;
	private TechListAdapter adapter;
	private TextView confirmView;
	private Button resetButton;
	private Button finishButton;
	private TouchInterceptor listView;
	/**
	 * Id of the indicator in use from parseRuntimeParam(); -1 until then, so no item is marked
	 * current.
	 */
	private int currentTechId = -1;
	
	public MyTechSetting(Context context) {
		super(context);
	}
	
	public MyTechSetting(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public MyTechSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public static ArrayList getTechItems(MyTechSetting ins) {
		return ins.techItems;
	}
	
	/**
	 * Appends one item per regular indicator, skipping KLINE, and skipping VOL when
	 * AppConfig.hideVolume is set, in place of the rows there were. Every other key needs an entry
	 * in the info map.
	 */
	private void loadTechs() {
		techItems.clear();
		LinkedHashMap p = IndicatorModel.getInstance().getShownIndicators();
		HashMap b = IndicatorModel.getInstance().getIndicatorsByCode();
		if ( p == null )
			return;
		
		Iterator iter = p.keySet().iterator();
		String key;
		boolean current;
		while ( iter.hasNext() ) {
			key = (String) iter.next();
			if ("KLINE".equals(key) || 
					AppConfig.hideVolume && "VOL".equals(key))
				continue;
			
			current = false;
			Indicator item = (Indicator) b.get(key);
			if (currentTechId == item.getId())
				current = true;
			
			TechItem tech = new TechItem(this, item.getName(), item.getKey(),
					item.getId(), current);
			techItems.add(tech);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Must run before the adapter removes the row, since it reads the item at position to record
	 * its key; returns true when that item is the current indicator.
	 */
	private boolean recordRemoval(int position) {
		boolean remove = false;
		if (techItems != null) {
			TechItem techItem = (TechItem) techItems.get(position);
			if (techItem != null) {
				removedTechIds.add(techItem.getKey());
			} else {
				return remove;
			}
			
			if (techItem.getId() == currentTechId) {
				remove = true;
			} 			
		}
		
		return remove;
	}
	
	/**
	 * Shows the delete label while any row is checked and the confirm label otherwise.
	 */
	private void updateConfirmText() {
		if (selectedCount == 0) {
			confirmView.setText("确定");
		} else {
			confirmView.setText("删除");
		}
	}
	
	public int OnNotifyProcess(String arg) {
		return 0;		
	}
	
	@Override
	public void drag(int from, int to) {		
	}
	
	@Override
	public void drop(int from, int to) {
		changed = true;
		
		// 处理拖拽操作对已选择的技术指标项的选择状态的影响
		SparseBooleanArray st = this.listView.getCheckedItemPositions();
		int count = this.techItems.size();		
		int i;
		if ( st.size() > 0 ) {
			// Copies the checked flags into a list, moves the flag at from to to, and writes them
			// back so checks follow the dragged row. E.g. count 4, row 1 checked, drop 1 to 3:
			// [F,T,F,F] becomes [F,F,F,T], so row 3 is checked.
			ArrayList states = new ArrayList(count);			
			for ( i = 0; i < count; i++ ) {
				states.add(i, Boolean.valueOf(st.get(i)));
			}			
			if ( from < to ) {
				states.add(to, states.remove(from));
			} else {
				states.add(to, states.remove(from));
			}
			for ( i = 0; i < count; i++ ) {
				st.put(i, ((Boolean)states.get(i)).booleanValue());
			}		
		}
		this.adapter.move(from, to);
	}
	
	@Override
	public void lock() {		
	}
	
	@Override
	public void onActivity() {		
	}

	@Override
	public void onBackground() {		
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 != null) {
			if (arg0 == this.confirmView) {
				SparseBooleanArray st = this.listView
						.getCheckedItemPositions();
				if (st.size() <= 0) {
					AlertDialog dlg = new AlertDialog.Builder(this.getContext())
							.setMessage(
									this.getContext().getResources().getString(
											R.string.jishuzhibiao))
							.setTitle(
									this.getContext().getResources().getString(
											R.string.notice))
							.setNeutralButton(
									this.getContext().getResources().getString(
											R.string.button_ok), null).create();
					dlg.show();
				}
				int selectedId;
				// Walks checked keys from the highest down, so removing a row never shifts a
				// position still to be handled; with rows 1 and 3 checked, row 3 goes first and
				// row 1 is still at index 1.
				for (int i = st.size() - 1; i >= 0; i--) {
					selectedId = st.keyAt(i);
					if (st.get(selectedId)) {
						recordRemoval(selectedId);
						this.adapter.remove(selectedId);
					}
				}
				selectedCount = 0;
				updateConfirmText();
				this.listView.clearChoices();
			} else if (arg0 == this.resetButton) {
				SparseBooleanArray st = this.listView.getCheckedItemPositions();
				// Unchecks every row, forgets pending deletions and reloads from IndicatorModel;
				// the changed flag keeps its value.
				int count = this.techItems.size();
				for (int i = 0; i < count; i++) {
					st.put(i, false);
				}
				adapter.clear();
				removedTechIds.clear();
				this.loadTechs();
			} else if (arg0 == this.finishButton) {				
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		confirmView = (TextView) findViewById(R.id.btn_mytech_confirm);
		confirmView.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.btn_mytech_confirm_reset);
		resetButton.setOnClickListener(this);
		finishButton = (Button) findViewById(R.id.navi_finish);
		finishButton.setOnClickListener(this);
		listView = (TouchInterceptor) findViewById(R.id.touchInterceptor);		
		if (listView != null) {
			adapter = new TechListAdapter(this);
			listView.setAdapter(adapter);	
			listView.setDropListener(this);
			listView.setDragListener(this);
			listView.setRemoveListener(this);
			listView.setItemsCanFocus(false);
			listView.setOnItemClickListener(this);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
	}

	@Override
	public void onForeground() {
		loadTechs();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A row that cannot be deleted never counts as selected; its entry in the list's checked
		// positions is forced false so the confirm loop skips it.
		if (!((Checkable) arg1).isChecked()) {
			if (((View) arg1) instanceof MyTechSettingItemView) {
				if (((MyTechSettingItemView) (View) arg1).isCanDelete)
					this.selectedCount++;
				else
					listView.getCheckedItemPositions().put(arg2, false);
			}
		} else
			this.selectedCount--;

		updateConfirmText();		
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {		
		if (changed || 
				(removedTechIds != null && removedTechIds.size() > 0)) {
			LinkedHashMap src = IndicatorModel.getInstance().getHiddenIndicators();
			LinkedHashMap csRegular = IndicatorModel.getInstance().getShownIndicators();
			
			// Shown map: KLINE, then VOL when hideVolume kept it off the list, then the list items
			// in order. Hidden map: deleted keys newest first, then the old hidden entries; putAll
			// keeps the position of a key already present, so deleting A then B with hidden {C}
			// gives B, A, C.
			LinkedHashMap regular = new LinkedHashMap();
			LinkedHashMap customize = new LinkedHashMap();
			String id;
			int index = removedTechIds != null ? removedTechIds.size() - 1 : -1;
			
			while (index >= 0) {
				id = (String) removedTechIds.get(index);
				customize.put(id, csRegular.get(id));
				index--;
			}

			if (removedTechIds != null) {
				customize.putAll(src);
			}
			
			regular.put("KLINE", csRegular.get("KLINE"));
			if (AppConfig.hideVolume && csRegular.containsKey("VOL")) {
				regular.put("VOL", csRegular.get("VOL"));
			}
			
			if (techItems != null) {				
				TechItem item;
				int i = 0;
				int count = techItems.size();
				
				while (i < count) {
					item = (TechItem) techItems.get(i);
					id = item.getKey();
					regular.put(id, csRegular.get(id));
					i++;
				}
			}
			IndicatorModel.getInstance().setDisplayMaps(regular, customize);
		}
	}

	@Override
	public void parseRuntimeParam(TypedPayload param) {
		// Payload type 0 carries the current indicator id; the list is rebuilt so the current
		// marker follows it.
		if (param.getType() == 0) {
			currentTechId = ((Integer) param.getValue())
					.intValue();

			loadTechs();
		}
	}

	@Override
	public void remove(int which) {
		// The key is recorded before the adapter drops the row, as recordRemoval() requires.
		recordRemoval(which);
		adapter.remove(which);
	}

	@Override
	public void unlock() {		
	}
}
