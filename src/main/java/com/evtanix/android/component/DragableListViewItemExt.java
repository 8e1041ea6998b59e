/*
 * Turns the header row of the draggable table into sort controls and keeps the chosen sort in
 * SortPreferences. setModel loads the stored sort id and order and maps the id to a content cell
 * index. setValue then builds the header cells, marks that cell ascending or descending and wires
 * each new content cell to onClick. A click flips or resets the order, takes the sort id and key
 * from the model at selectedIndex + 1, stores them through applySortSelection and sends message
 * 101 to the handler given to setMhandler. For control ids 4052 and 4983 the fixed cell becomes a
 * resume button whose visibility follows the isRestore flag kept in SharedPreferences.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.HeaderHandler;
import unnamed.AppLog;
import unnamed.ResumeClickListener;
import unnamed.SortModel;
import unnamed.SortPreferences;
import unnamed.StyleableIds;

/**
 * 表格列排序控件
 */
public class DragableListViewItemExt extends DragableListViewItem implements
		View.OnClickListener {

	/**
	 * listView排序控件键值集合
	 */
	private SortModel model;

	/**
	 * 当前选中的排序控件
	 */
	private View selectedView;

	/**
	 * 自选股表头编辑回到默认设置
	 */
	private TextView lastCellView;

	// 被选中排序控件视图索引
	private int selectedIndex = -1;

	// 排序的字段id
	private int sortId;

	// 排序的字段key
	private String sortKey;

	// 排序类型 ：升序：1，降序：0
	private int sortOrder = 0;

	/**
	 * Receives message 101 after each sort click; nothing is sent while it is null.
	 */
	private Handler handler;

	/**
	 * Created in onFinishInflate; the reset methods send nothing before then.
	 */
	private HeaderHandler headHandler;

	// 是否能排序
	private boolean sortable = true;

	/**
	 * Read from attribute 0 of the styled set. Only when it is true is the restore flag read from
	 * or written to SharedPreferences, and only then can the fixed cell start hidden.
	 */
	protected boolean restoreEnabled = false;

	/**
	 * 0代表自选，1代表自选恢复默认
	 */
	public int isRestore = 0;
	/**
	 * 排序设置的读写
	 */
	private SortPreferences restoreStore;

	public static final int RESET_CLICKVIEW_BY_SORTID = 0; // 根据sortID重置指定的ClickView

	public static final int RESET_ALL_CLICKVIEW = 1; // 清除所有的状态

	public DragableListViewItemExt(Context context) {
		super(context);
		restoreStore = new SortPreferences(this);
	}

	public DragableListViewItemExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.attrSet23, 0, 0);
		restoreEnabled = a.getBoolean(0, false);
		a.recycle();
		restoreStore = new SortPreferences(this);
	}

	/**
	 * These static helpers read and write private state from outside the class; each assign method
	 * returns the value it stored.
	 */
	public static TextView lastCellViewOf(DragableListViewItemExt ext) {
		return ext.lastCellView;
	}

	public static String assignSortKey(DragableListViewItemExt ext, String sortKey) {
		ext.sortKey = sortKey;
		return sortKey;
	}

	public static void saveRestoreStateOf(DragableListViewItemExt ext, int controlId) {
		ext.saveRestoreState(controlId);
	}

	public static int assignSortOrder(DragableListViewItemExt ext, int sortOrder) {
		ext.sortOrder = sortOrder;
		return sortOrder;
	}

	public static SortModel modelOf(DragableListViewItemExt ext) {
		return ext.model;
	}

	public static int assignSelectedIndex(DragableListViewItemExt ext, int selectedIndex) {
		ext.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static Handler handlerOf(DragableListViewItemExt ext) {
		return ext.handler;
	}

	public static int assignSortId(DragableListViewItemExt ext, int sortId) {
		ext.sortId = sortId;
		return sortId;
	}

	public static View selectedViewOf(DragableListViewItemExt ext) {
		return ext.selectedView;
	}

	public static int selectedIndexOf(DragableListViewItemExt ext) {
		return ext.selectedIndex;
	}

	public static void applySortSelectionOf(DragableListViewItemExt ext) {
		ext.applySortSelection();
	}

	/**
	 * For control ids 4050 and 4900 a rule string must be found, directly or through the fallback
	 * key, and its second line must read name=value. That value becomes the market id, giving
	 * parameters order, market id, sort id. If no rule is found it returns before saving anything.
	 * Other ids save just order and sort id.
	 */
	private void applySortSelection() {
		int routeId = this.model.getCtrlId();
		int[] sortParams = null;
		if (this.isSortControlId(routeId)) {
			String curLineStr = this.restoreStore.getCurrentKey(routeId);
			String sortRuleStr = null;

			sortRuleStr = this.restoreStore.getString(curLineStr);
			if (sortRuleStr == null) {
				String preferCombo = this.restoreStore.getFallbackKey(this.model.getCtrlId());
				if (preferCombo == null) {
					return;
				}
				sortRuleStr = this.restoreStore.getFallbackRule(preferCombo);
				if (sortRuleStr == null) {
					return;
				}
			}
			String[] sortParamDesc = sortRuleStr.split("\n");
			int marketId = Integer.parseInt(sortParamDesc[1].split("=")[1]);
			sortParams = new int[] { this.sortOrder, marketId, this.sortId };

		} else {
			sortParams = new int[] { this.sortOrder, this.sortId };
		}

		// The previous rule is read before the new sort id and order are written, and it is handed
		// to saveSort together with the new parameters.
		String latestSortRule = this.restoreStore.getSortRuleKey(routeId);
		String preSortId = this.restoreStore.getString(latestSortRule);
		String savedKey = this.restoreStore.getSortIdKey(routeId);
		this.restoreStore.putInt(savedKey, this.sortId);
		String savedOrder = this.restoreStore.getSortOrderKey(routeId);
		this.restoreStore.putInt(savedOrder, this.sortOrder);
		this.restoreStore.saveSort(routeId, sortParams, preSortId, this.sortKey);
	}

	private boolean isSortControlId(int i) {
		return i == 4050 || i == 4900;
	}

	private String getSortValueOrDash() {
		// Falls back to "--" only when there is no store; otherwise the store's header text for
		// the control id is used as it is.
		String sortValue = "--";
		if (restoreStore != null) {
			sortValue = restoreStore.getHeaderText(this.model.getCtrlId());
		}
		return sortValue;
	}

	/**
	 * Tries the rule under the current key, then the fallback rule, and returns quietly if neither
	 * exists. Each line is parsed as name=value: sortorder and sortid are applied, marketid is
	 * read but ignored, and lines without exactly one = are skipped.
	 */
	public void getDefaultSelect() {
		String sortRuleStr = null;
		String curStorageStr = this.restoreStore.getCurrentKey(this.model.getCtrlId());
		if (curStorageStr != null) {
			sortRuleStr = this.restoreStore.getString(curStorageStr);
			if (sortRuleStr == null) {
				String prevStr = this.restoreStore
						.getFallbackKey(this.model.getCtrlId());
				if (prevStr == null) {
					return;
				}
				sortRuleStr = this.restoreStore.getFallbackRule(prevStr);
				if (sortRuleStr == null) {
					return;
				}
			}
			String[] sortParams = sortRuleStr.split("\n");
			if (sortParams != null) {
				for (int i = 0; i < sortParams.length; i++) {
					String[] param = sortParams[i].split("=");
					if (param != null && param.length == 2) {
						if (param[0] != null
								&& "sortorder".equals(param[0].trim())) {
							if (param[1] != null)
								this.sortOrder = Integer.parseInt(param[1]);
						} else if (param[0] != null
								&& "sortid".equals(param[0].trim())) {
							if (param[1] != null)
								this.sortId = Integer.parseInt(param[1]);
						} else if (param[0] != null
								&& "marketid".equals(param[0].trim())) {
							if (param[1] != null)
								;
						}
					}
				}

				// Column 0 is the fixed one, so the search starts at 1 and the index is shifted
				// down to address content cells. Example: ids {a, b, c} with sortId c give
				// selectedIndex 1. If nothing matches, selectedIndex keeps its old value.
				int[] sortIds = this.model.getColumnIds();
				for (int idx = 1; idx < sortIds.length; idx++) {
					if (this.sortId == sortIds[idx]) {
						this.selectedIndex = idx - 1;
						break;
					}
				}
			}
		}
	}

	public Handler getMhandler() {
		return handler;
	}

	public SortModel getModel() {
		return model;
	}

	public boolean isSortable() {
		return sortable;
	}

	@Override
	public void onClick(View view) {

		// 点击表头后将isRestore标识置为1，并显示恢复默认按钮

		AppLog.debug("ken", "onClick ->===================");
		// For these control ids any header click sets the flag, shows the resume cell and saves
		// the flag; lastCellView must already exist from setValue.
		if (model.getCtrlId() == 4052 || model.getCtrlId() == 4983) {
			isRestore = 1;
			lastCellView.setVisibility(View.VISIBLE);
			AppLog.debug("ken", "onClick ->===================isRestoreButton  = "
					+ restoreEnabled);
			saveRestoreState(model.getCtrlId());
		}

		if (view != null) {
			// Every content cell's arrow is cleared before the clicked one is marked.
			for (int k = 0; k < this.contentView.getChildCount(); k++) {
				contentView.getChildAt(k).setBackgroundResource(
						R.drawable.sort_default);
			}

			selectedView = view;

			// A second click on the same column flips the order; a click on another column always
			// starts descending (0).
			if (selectedIndex == view.getId()) {
				if (sortOrder == 1) {
					sortOrder = 0;
					view.setBackgroundResource(R.drawable.sort_desc);
				} else {
					sortOrder = 1;
					view.setBackgroundResource(R.drawable.sort_asc);
				}
			} else {
				sortOrder = 0;
				view.setBackgroundResource(R.drawable.sort_desc);
			}

			selectedIndex = view.getId();
			// View ids are content column indexes, so +1 skips the fixed column in the model's id
			// and name arrays, matching the shift in getDefaultSelect.
			sortId = model.getColumnIds()[selectedIndex + 1];
			sortKey = model.getColumnNames()[selectedIndex + 1];
			applySortSelection();

			if (handler != null) {
				Message msg = new Message();
				msg.what = 101;
				handler.sendMessage(msg);
			}

		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headHandler = new HeaderHandler(this);
	}

	public void resetAllHeadBackground() {
		if (headHandler != null) {
			Message msg = new Message();
			msg.what = RESET_ALL_CLICKVIEW;
			headHandler.sendMessage(msg);
		}
	}

	public void resetData(int sortID) {
		if (headHandler != null) {
			Message msg = new Message();
			msg.what = RESET_CLICKVIEW_BY_SORTID;
			msg.obj = sortID;
			headHandler.sendMessage(msg);
		}
	}

	public void setMhandler(Handler handler) {
		this.handler = handler;
	}

	public void setModel(SortModel model) {
		// Must be called before the header cells are created, since getDefaultSelect sets
		// selectedIndex and setValue uses it to mark the sorted cell.
		this.model = model;
		this.getDefaultSelect();
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/**
	 * 自选股表头编辑
	 */
	private void loadRestoreState(int controlId) {
		// The flag is read only when restoreEnabled is set and the control id is 4052 or 4983,
		// each from its own preferences file; in every other case isRestore keeps its current
		// value.
		Context hs = getContext();
		if (hs != null) {
			String str = "";
			SharedPreferences sp = null;
			if (restoreEnabled) {
				if (controlId == 4052) {
					str = "is_restore_selfcode";
					sp = hs.getSharedPreferences(str,
							Context.MODE_PRIVATE);
					isRestore = sp.getInt("selfcode_Restore", 0);
				} else if (controlId == 4983) {
					str = "is_restore_selfcode_dde";
					sp = hs.getSharedPreferences(str,
							Context.MODE_PRIVATE);
					isRestore = sp.getInt("selfcode_dde_Restore", 0);
				}
			}
			AppLog.debug("ken", "getRestoreState ->ctrlId = " + controlId
					+ "  isRestore  = " + isRestore);
		}
	}

	/**
	 * 自选股表头恢复默认
	 */
	private void saveRestoreState(int controlId) {
		AppLog.debug("ken", "saveRestoreState ->=========start==========isRestore  = "
				+ isRestore);
		Context hs = getContext();
		String restoreTag = "";
		SharedPreferences sp = null;
		SharedPreferences.Editor editor = null;
		// Writes isRestore under the key for 4052 or 4983 and commits at once; for any other id
		// the key stays empty and nothing is written.
		if (hs != null && restoreEnabled) {

			if (controlId == 4052) {
				restoreTag = "is_restore_selfcode";
				sp = hs.getSharedPreferences(
						restoreTag,
						Context.MODE_PRIVATE);
				editor = sp.edit();
				restoreTag = "selfcode_Restore";
			} else if (controlId == 4983) {
				restoreTag = "is_restore_selfcode_dde";
				sp = hs.getSharedPreferences(
						restoreTag,
						Context.MODE_PRIVATE);
				editor = sp.edit();
				restoreTag = "selfcode_dde_Restore";
			}
			AppLog.debug("ken", "saveRestoreState ->ctrlId = " + controlId
					+ "  isRestore  = " + isRestore);
			if (restoreTag != null && !"".equals(restoreTag)) {
				AppLog.debug("ken", "saveRestoreState ->key = " + restoreTag
						+ "  isRestore  = " + isRestore);
				editor.putInt(restoreTag, isRestore);
				editor.commit();
			} else {
				AppLog.debug("ken", "saveRestoreState ->===================isRestore  = "
						+ isRestore);
			}
		}
	}

	@Override
	public void setValue(ViewGroup group, int column, String value, int color) {
		// An existing cell is left exactly as it is, so later calls change neither its text, color
		// nor arrow; only newly created cells are filled.
		if (group.getChildCount() > column) {
			TextView existing = (TextView) group.getChildAt(column);
		} else {
			TextView cell = (TextView) layoutInflater.inflate(
					R.layout.column_dragable_list_item_header_cell, null);
			LinearLayout.LayoutParams lp;
			if (group == contentView) {
				// The cell id is its content column index, which onClick uses as selectedIndex.
				cell.setId(column);
				cell.setTag("" + column);
				if (isSortable()) {
					cell.setOnClickListener(this);
					if (column == selectedIndex) {
						if (sortOrder == 0) {
							cell.setBackgroundResource(R.drawable.sort_desc);
						} else if (sortOrder == 1) {
							cell.setBackgroundResource(R.drawable.sort_asc);
						}
						selectedView = cell;
					} else {
						cell.setBackgroundResource(R.drawable.sort_default);
					}
				}
				cell.setGravity(Gravity.CENTER);
				lp = new LinearLayout.LayoutParams(columnWidth, cellHeight);
				cell.setText(value);
				cell.setTextColor(color);
				lp.gravity = Gravity.CENTER_VERTICAL;
				group.addView(cell, lp);
			} else {

				// The fixed cell shows the store's header text instead of the value passed in.
				cell.setText(getSortValueOrDash());
				cell.setTextColor(color);
				cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				lp = new LinearLayout.LayoutParams(headerColumnWidth, cellHeight);
				/* 判断是否是自选股界面 */
				if (model.getCtrlId() == 4052 || model.getCtrlId() == 4983) {
					// Here the fixed cell becomes the resume button, replacing the header text,
					// layout and click handling.
					cell.setGravity(Gravity.CENTER);
					lp = new LinearLayout.LayoutParams(headerColumnWidth,
							LayoutParams.WRAP_CONTENT);
					lp.rightMargin = 8;
					cell.setText(getResources().getString(R.string.btn_resume));
					cell.setClickable(true);
					cell.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.button_resume));
					cell.setOnClickListener(new ResumeClickListener(this));
				}
				// The fixed cell created last is kept as lastCellView; it is hidden only when the
				// stored flag is 0 and restore is enabled.
				lastCellView = cell;
				loadRestoreState(model.getCtrlId());
				if (isRestore == 0 && restoreEnabled) {
					lastCellView.setVisibility(View.INVISIBLE);
				} else {
					lastCellView.setVisibility(View.VISIBLE);
				}
				lp.gravity = Gravity.CENTER_VERTICAL;
				group.addView(lastCellView, lp);
			}
		}
	}

}
