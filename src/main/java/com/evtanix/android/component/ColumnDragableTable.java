/*
 * Hosts the column-draggable list and acts as its scroll, item-click and touch listener.
 * Scroll-state changes and finger releases decide when the loadVisibleData hook runs, and
 * getDataStartPos and getDataSize give the window of rows to request around what is visible. Sort
 * ids map to sort keys and saved-preference keys. A row click reads code and name cells from the
 * model and submits a request through AppFacade. Several hooks are empty in this class.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.ColumnDragableTableHandler;
import unnamed.ModeRequest;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.SharedPrefsHelper;
import unnamed.StyleableIds;
import unnamed.TableAdapter;
import unnamed.TableData;
import unnamed.TableModel;
import unnamed.TouchListener;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

public class ColumnDragableTable extends LinearLayout implements
AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TouchListener {

	public final static String TAG = "AndroidColumnDragableTable";

	/**
	 * Created in each constructor with this table.
	 */
	protected ColumnDragableTableHandler handler;

	public ColumnDragableListView listview;

	public DragableListViewItemExt header;

	public TableAdapter simpleListAdapter;

	public LayoutInflater inflater;

	public String loading;
	public String toast;

	/**
	 * Current table data; volatile so a write from another thread is seen by readers on the UI
	 * thread.
	 */
	public volatile TableModel model;

	/**
	 * True while the list is touch-scrolling or flinging; set in onScrollStateChanged.
	 */
	public boolean mBusy;
	public int scrollState;

	/**
	 * First visible position recorded when scrolling last went idle.
	 */
	public int mFirstVisibleItem = 0;

	public boolean isHeadSortable = false;

	public int curVisibleItemCount;

	public static final int HQ_CODE = 5;

	public static final int REQUEST_DEFAULT = 102;
	public static final int SORT_ORDER_CHANGED = 101;

	public static final int SORT_ID_BY_EXTDATA = 0x8203;

	/**
	 * Rows requested above the first visible one, and the request size.
	 */
	public final static int OFFSET = 20;
	public static final int MAX_REQUEST_COUNT = 40;

	public ColumnDragableTable(Context context) {
		super(context);

		handler = new ColumnDragableTableHandler(this);
		init(context, null);
	}

	public ColumnDragableTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new ColumnDragableTableHandler(this);
		init(context, attrs);
	}

	/**
	 * Empty here; called when scrolling settles and at the end of some touches.
	 */
	protected void loadVisibleData() {
	}

	public void dataSetChanged() {

	}

	public void defaultRequest() {

	}

	public int getCurVisibleItemCount() {
		return curVisibleItemCount;
	}

	/**
	 * Requires model and listview. When the first visible row is inside the fixed rows, or the
	 * last one is past fixed plus total, the size is min(visible span + 40, 40). That is 40
	 * whenever the last visible position is not below the first, so positions 0 to 12 give min(52,
	 * 40) = 40. Otherwise the size is 40 as well.
	 */
	public int getDataSize() {
		int visFirst = listview.getFirstVisiblePosition();
		int visEnd = listview.getLastVisiblePosition();
		int fixCount = model.getFixedCount();
		if ((visFirst < fixCount)
				|| (visEnd > fixCount + model.getTotalCount())) {
			return  Math.min(visEnd - visFirst + MAX_REQUEST_COUNT , MAX_REQUEST_COUNT);
		}

		return MAX_REQUEST_COUNT;

	}

	/**
	 * Under the same condition, the request starts 20 rows above the first visible one but not
	 * below 0: first visible 30 gives 10, and 5 gives 0. Otherwise it starts right after the fixed
	 * rows.
	 */
	public int getDataStartPos() {
		int visFirst = listview.getFirstVisiblePosition();
		int visEnd = listview.getLastVisiblePosition();
		int fixCount = model.getFixedCount();
		if ((visFirst < fixCount)
				|| (visEnd > fixCount + model.getTotalCount())) {
			return Math.max(visFirst - OFFSET, 0);
		}

		return fixCount;
	}

	/**
	 * Unlisted ids give null; some pairs of ids share a key.
	 */
	public String getDefaultSortKey(int sortId) {
		String sortKey = null;
		switch (sortId) {
		case 4050:
		case 4900:
			sortKey = "302";
			break;
		case 4051:
			sortKey = "317";
			break;
		case 4053:
		case 4952:
			sortKey = "303";
			break;
		case 4780:
		case 4981:
			sortKey = "313";
			break;
		case 4781:
		case 4986:
			sortKey = "314";
			break;
		case 4827:
		case 4992:
			sortKey = "315";
			break;
		}

		return sortKey;
	}

	/**
	 * Null for unlisted ids; ids are grouped the same way as in getDefaultSortKey.
	 */
	public String getSaveKey(int sortId) {
		// 保存saveKey 记住用户当前选中的排序键
		String sortKey = null;
		switch (sortId) {
		case 4050:
		case 4900:
			sortKey = "marketOrder";
			break;
		case 4051:
			sortKey = "bankuaiHOrder";
			break;
		case 4053:
		case 4952:
			sortKey = "bankuaiGGOrder";
			break;
		case 4780:
		case 4981:
			sortKey = "zjlxGgOrder";
			break;
		case 4781:
		case 4986:
			sortKey = "zjlxBankuaiOrder";
			break;
		case 4827:
		case 4992:
			sortKey = "zjlxLiquidityOrder";
			break;
		}

		return sortKey;
	}

	/**
	 * Reads from a dedicated table preferences file through SharedPrefsHelper.
	 */
	public String getStrConfigValue(String key) {
		String value = SharedPrefsHelper.getString(getContext(), "_sp_hexin_table",
				key);
		return value;
	}

	public String getStrPropertyValues(String key) {
		String value = AppFacade.getUrlFor(key);
		return value;
	}

	/**
	 * id is a list position; fixed rows are subtracted to get a model row, so 2 fixed rows and id
	 * 5 give row 3. Returns null when model is null or the row falls outside 0..totalCount-1.
	 */
	public String getValueById(int id, int columnIndex) {
		String value = null;
		if (model != null) {
			int fixCount = model.getFixedCount();
			if (fixCount > 0) {
				id -= fixCount;
			}
			if (id >= 0 && id < model.getTotalCount()) {
				return model.getCell(id, columnIndex);
			}
		}
		return value;
	}

	/**
	 * Attribute index 0 sets sorting; when it is absent the current value, false, is kept.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.attrSet8);
		setHeadSortable(a.getBoolean(0, isHeadSortable));
		a.recycle();
	}

	public boolean isHeadSortable() {
		return isHeadSortable;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		inflater = LayoutInflater.from(getContext());
	}

	@Override
	public void onItemClick(AdapterView parent, View view, final int position,
			long id) {
		// Only rows inside the model's loaded window, startRow..startRow+rowCount-1, respond;
		// cells are read at position minus startRow.
		if (model == null) {
			return;
		}
		if (model != null && position >= model.startRow &&
        		position < model.startRow + model.rowCount
        		) {
            // Three request shapes follow: ctrl 4051 and 4781 submit pending TradeRequests with
            // the code from cell 55 and a name, and all others submit a ModeRequest carrying a
            // prepared RequestParam.
            if (model.getCtrlId() == 4051) {
                String code = model.getCell(position - model.startRow, 55);
                String name = model.getCell(position - model.startRow, 5);

                if (model.getCtrlId() == 4781) {
                    name = model.getCell(position - model.startRow, 4);
                }
                TradeRequest request = new TradeRequest(1, 2242);

                request.setPending(true);
                SecurityInfo key = new SecurityInfo(code, name);
                request.setPayload(new TypedPayload(1, key));
                AppFacade.submitTask(request);
            } else if (model.getCtrlId() == 4781) {
                String code = model.getCell(position - model.startRow, 55);
                String name = model.getCell(position - model.startRow, 5);

                if (model.getCtrlId() == 4781) {
                    name = model.getCell(position - model.startRow, 4);
                }
                TradeRequest request = new TradeRequest(1, 2795);

                request.setPending(true);
                SecurityInfo key = new SecurityInfo(code, name);
                request.setPayload(new TypedPayload(1, key));
                AppFacade.submitTask(request);
            } else {
                String code = model.getCell(position - model.startRow, 55);
                String name = model.getCell(position - model.startRow, 5);
                // For these ctrl ids the name comes from cell 4, and sendSortRequest publishes the
                // model rows before the request goes out.
                if (model.getCtrlId() == 4833
                        || model.getCtrlId() == 4890
                        || model.getCtrlId() == 4780
                        || model.getCtrlId() == 4052
                        || model.getCtrlId() == 4049
                        || model.getCtrlId() == 4827
                        || model.getCtrlId() == 4983) {
                    name = model.getCell(position - model.startRow, 4);
                    sendSortRequest(position);
                }
                ModeRequest defaultRequest = new ModeRequest(1, 2215, (byte) 1);

                SecurityInfo key = new SecurityInfo(code, name);

                RequestParam subRequest = new RequestParam(1, key);
                subRequest.prepare();
                defaultRequest.setPayload(subRequest);
                AppFacade.submitTask(defaultRequest);
            }
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		listview.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
		// A change in row count means rows were laid out anew; computeItemsScroll lines them up
		// with the scroller's current horizontal offset.
		if (visibleItemCount != getCurVisibleItemCount()) {
			setCurVisibleItemCount(visibleItemCount);
			listview.computeItemsScroll();
		}

	}

	/**
	 * Collects cell 55 and cell 4 from each loaded row, plus the clicked row's index within the
	 * loaded window, into the state passed to AppFacade.
	 */
	private void sendSortRequest(int position) {

		TableData data = new TableData();
		ArrayList codes = new ArrayList();
		ArrayList names = new ArrayList();
		for (int i = 0; i < model.rowCount; i++) {
			codes.add(model.getCell(i, 55));
			names.add(model.getCell(i, 4));
		}
		data.setCount(position - model.startRow);
		data.setRows(codes);
		data.setColumns(names);
		AppFacade.setCurrentState(data);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		switch (scrollState) {
		// Loads data once scrolling stops and remembers where the list came to rest.
		case SCROLL_STATE_IDLE:
			mBusy = false;
			loadVisibleData();
			if (mFirstVisibleItem != listview.getFirstVisiblePosition()) {
				mFirstVisibleItem = listview.getFirstVisiblePosition();

			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		case SCROLL_STATE_FLING:
			mBusy = true;
			break;
		}
	}

	/**
	 * listview内部不消耗ontouchevent事件
	 */
	@Override
	public void onTouch(MotionEvent event) {

		// Receives each event from the list ahead of the list's own handling, and tracks which way
		// rows moved during the gesture.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			listview.dragStartPosition = listview.getFirstVisiblePosition();
			listview.dragStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int startPos = listview.getFirstVisiblePosition();
			float currentY = event.getY();
			// The direction is fixed once per gesture, the first time the first visible position
			// changes.
			if (listview.dragDirection == 0) {
				if (listview.dragStartPosition != startPos) {
					// Product of position change and finger travel: start 5, now 3, finger from
					// 100 to 200 gives 2 × -100 = -200, so direction 2; matching signs give 1.
					double direction = ((listview.dragStartPosition - startPos) * (listview.dragStartY - currentY));
					if (direction > 0) {
						listview.dragDirection = 1;
					} else if (direction < 0) {
						listview.dragDirection = 2;
					}

				} else if (listview.dragStartPosition == startPos) {
					// While no row has changed, the start Y follows the finger, so only travel
					// since then counts.
					listview.dragStartY = currentY;
				}
			}

			break;
		// Up falls through to cancel so both end the gesture the same way.
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_CANCEL:
			// Direction 1, or a release while still touch-scrolling, loads data now; otherwise
			// loading is left to the idle callback in onScrollStateChanged.
			if (listview.dragDirection == 1) {
				loadVisibleData();

			} else if (mBusy
					&& scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				loadVisibleData();

			}

			// Reset to the no-gesture values for the next touch.
			listview.dragStartPosition = -1;
			listview.dragStartY = -1;
			listview.dragDirection = 0;

			break;

		}
	}

	public void setCurVisibleItemCount(int curVisibleItemCount) {
		this.curVisibleItemCount = curVisibleItemCount;
	}

	public void setHeadSortable(boolean headSortable) {
		this.isHeadSortable = headSortable;
	}

}
