/*
 * Shows a landscape table whose rows are fetched in windows from a backend through AppFacade and
 * come back as a StringTable. initValues picks the request codes, page id and query string from a
 * styled attribute. onFinishInflate then runs init to wire the list view, adapter and sortable
 * header, and request or dataSetChanged send a query. Each reply reaches receive, which copies the
 * columns named in columnIds into a fresh TableModel and swaps it into the adapter. Scrolling past
 * the loaded rows makes loadVisibleData ask for a new window sized by buildRequestParams.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.ModelRefreshTask;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.StringTable;
import unnamed.StyleableIds;
import unnamed.TableAdapter;
import unnamed.TableModel;
import unnamed.TypedPayload;

public class DianBoXuanGuLandscape extends ColumnDragableTable implements
		PageComponent, PageDataReceiver {
	/**
	 * These codes and the page id are static, so every instance shares them and sees whatever the
	 * latest initValues call wrote.
	 */
	private static int requestCode = 2258;
	private static int requestSubCode = 1289;
	private static int pageId = 4833;

	private int[] sortStates;
	private String queryParams;
	private String requestParams;
	private String logTag = "AndroidDianBoXuanGuLandscape";

	/**
	 * Column ids read from each reply in display order; receive builds one table column per entry.
	 */
	private final int[] columnIds = new int[] { 55, 10, 34818, 34821, 1110,
			34312, 34311, 34819, 48, 34304, 34305, 34306, 34307, 19, 13, 49, 4 };
	private String[] tableNames = null;

	private boolean receiveDisabled = false;

	private int tableType = 0;

	public int OnNotifyProcess(String content) {
		return 0;
	}

	public DianBoXuanGuLandscape(Context context) {
		super(context);
	}

	public DianBoXuanGuLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValues(context, attrs);
	}

	@Override
	protected void loadVisibleData() {
		if (model != null) {
			super.loadVisibleData();
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			int startNum = model.startRow;
			int count = model.rowCount;
			// A request goes out only when the visible rows leave the loaded window. Example:
			// startRow 20 and rowCount 40 cover rows 20 to 59, so a last visible position of 60 or
			// a first of 19 triggers one; with rowCount 0 only the lower bound is checked.
			if ((first < startNum) || (last >= startNum + count && count > 0)) {
				mBusy = true;
				AppFacade.sendAsyncRequest(requestCode, requestSubCode, getInstanceId(),
						buildRequestParams());
			}
		}
	}

	/**
	 * These static accessors hand out the arrays themselves, so changes made through them reach
	 * this table.
	 */
	public static int[] columnIdsOf(DianBoXuanGuLandscape landscape) {
		return landscape.columnIds;
	}

	public static int getPageId() {
		return pageId;
	}

	public static String[] tableNamesOf(DianBoXuanGuLandscape landscape) {
		return landscape.tableNames;
	}

	@Override
	public void dataSetChanged() {
		// Asks for the window around the current scroll position, then redraws with the rows
		// already held; new rows arrive later through receive.
		AppFacade.sendAsyncRequest(requestCode, requestSubCode, getInstanceId(),
				buildRequestParams());
		if (simpleListAdapter != null)
			simpleListAdapter.notifyDataSetChanged();
	}

	public int getInstanceId() {
		// This is -1 when the registry lookup throws, and that id is then passed on to AppFacade
		// as it is.
		int id = -1;
		try {
			id = ClientIdRegistry.allocateId(this);
		} catch(RegisterException exc) {
			exc.printStackTrace();
		}
		return id;
	}

	/**
	 * Must run after initValues, because the sort states are sized from tableNames. The header
	 * gets the model before its values, so the saved sort selection is restored before the header
	 * cells are built.
	 */
	public void init() {
		model = new TableModel(this);
		if (receiveDisabled) {
		}
		simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(handler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		sortStates = new int[tableNames.length];
		for (int i = 0; i < tableNames.length; i++)
			sortStates[i] = -1;
		header.setModel(model);
		header.setValues(tableNames, sortStates);
		listview.setListHeader(header);
	}

	/**
	 * Attribute 0 of the styled set is read as tableType: 0 and 1 each select their own codes,
	 * page id and query string, and any other value leaves them as they were. Without a context or
	 * attribute set, the type-0 values are used and tableNames stays null.
	 */
	public void initValues(Context context, AttributeSet set) {
		if (context != null && set != null) {
			TypedArray args = context.obtainStyledAttributes(set,
					StyleableIds.attrSet15);
			tableNames = context.getResources().getStringArray(
					R.array.hongdianboxuangu_landscape_tablenames);
			tableType = args.getInt(0, 0);
			if (tableType == 0) {
				requestCode = 2258;
				requestSubCode = 1289;
				pageId = 4833;
				queryParams = "xuangu=hdbxg\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
				requestParams = queryParams;
			} else if (tableType == 1) {
				requestCode = 2297;
				requestSubCode = 1294;
				pageId = 4890;
				queryParams = "xuangu=ldbxg\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
				requestParams = queryParams;
			}
		} else {
			requestCode = 2258;
			requestSubCode = 1289;
			pageId = 4833;
			queryParams = "xuangu=hdbxg\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
			requestParams = queryParams;
		}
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
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		if (model != null)
			model = null;
		if (simpleListAdapter != null)
			simpleListAdapter = null;
		if (listview != null)
			listview.removeDragableListViewTouchListener(this);
		ClientIdRegistry.releaseId(this);

	}

	@Override
	public void parseRuntimeParam(TypedPayload param) {
	}

	@Override
	public void receive(CachedResult event) {
		// Only a non-null StringTable is handled; any other event is ignored.
		if (!receiveDisabled && event != null
				&& event instanceof StringTable && columnIds != null) {
			int[][] values = null;
			String[][] names = null;
			StringTable data = (StringTable) event;
			int resultrowcount = data.getCount();
			int maxrowcount = data.getTotal();
			int colcount = columnIds.length;
			values = new int[resultrowcount][colcount];
			names = new String[resultrowcount][colcount];
			for (int i = 0; i < colcount; i++) {
				if (i < columnIds.length) {
					int colid = columnIds[i];
					String[] col = (String[]) data.getStringArray(colid);
					int[] color = data.getIntArray(colid);
					// A column is filled only when both its strings and its ints are present;
					// otherwise its cells stay null and 0. Each present array must hold at least
					// getCount entries.
					if (col != null && color != null) {
						for (int j = 0; j < resultrowcount; j++) {
							names[j][i] = col[j];
							values[j][i] = color[j];
						}
					}
				}

			}
			TableModel tableModel = new TableModel(this);
			tableModel.columnIds = columnIds;
			tableModel.rowCount = resultrowcount;
			tableModel.maxRowCount = maxrowcount;
			// The strings become the model's values and the parallel ints its colors.
			tableModel.values = names;
			tableModel.colors = values;
			tableModel.columnNames = tableNames;
			int t34056 = data.getInt(34056);
			// The total count and start row are taken only when the int read under the same id,
			// masked with 0x7000, equals 8192; otherwise the model keeps its defaults.
			if ((t34056 & 0x7000) == 8192) {
				Object t = data.getObject(34056);
				tableModel.totalCount = t != null ? ((Integer) t).intValue() : 0;
			}
			int t34055 = data.getInt(34055);
			if ((t34055 & 0x7000) == 8192) {
				Object t = data.getObject(34055);
				tableModel.startRow = t != null ? ((Integer) t).intValue() : 0;
			}
			// The adapter gets the new model before the field is replaced, and the redraw is
			// posted to the handler rather than run here.
			simpleListAdapter.setModel(tableModel);
			model = tableModel;
			handler.post(new ModelRefreshTask(this));
		}
	}

	@Override
	public void request() {
		AppFacade.sendRequest(requestCode, requestSubCode, getInstanceId(),
				buildRequestParams());
	}

	/**
	 * Without loaded rows this asks for 40 rows from row 0. Otherwise it starts 20 rows above the
	 * first visible one, never below 0, and rowcount stays 40 whenever last is not before first.
	 * Example: first 50 and last 60 give startrow 30 and rowcount min(50, 40) = 40.
	 */
	private String buildRequestParams() {
		int offset = 0, limit = 40;
		StringBuilder builder = new StringBuilder();
		if (model != null && model.rowCount > 0) {
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			offset = Math.max(first - 20, 0);
			limit = Math.min(last - first + 40, 40);
		}
		builder.append("rowcount=").append(limit).append("\n")
				.append("startrow=").append(offset).append("\n")
				.append(requestParams);
		return builder.toString();
	}

	@Override
	public void unlock() {
	}
}
