/*
 * Shows a sortable landscape market list whose rows are fetched window by window through AppFacade
 * and rebuilt into a TableModel on every reply. Each request carries a row window plus sort
 * parameters read from shared preferences; requests go out from request(), dataSetChanged(), and
 * loadVisibleData() when scrolling leaves the loaded rows. receive() turns a StringTable reply
 * into a new model, gives it to the adapter, then posts a ModelRefreshTask on the handler. init(),
 * run from onFinishInflate(), creates the model, adapter, list and header bindings.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.androidTV.HexinApplication;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.DataChannel;
import unnamed.ModelRefreshTask;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SharedPrefsHelper;
import unnamed.StringTable;
import unnamed.TableAdapter;
import unnamed.TableData;
import unnamed.TableModel;
import unnamed.TypedPayload;

public class MarketTableLandscape extends ColumnDragableTable implements
		PageComponent, PageDataReceiver {
	private String tag = "MarketTableLandscape";
	
	/**
	 * Field ids for the columns in display order; receive() fills model column i from the reply's
	 * data for columnIds[i], and onItemClick() reads fields 55 and 5.
	 */
	private final int[] columnIds = {
		55,
		34818,
		10,
		34387,
		1110, 
		34312, 
		34311,
		34819,
		48, 
		34304,
		34305, 
		34306,
		34307,		
		19, 
		13,
		49,
		5 };
	
	/**
	 * Column titles from resources; only the AttributeSet constructor loads them, and init() sizes
	 * the sort states from their count.
	 */
	private String[] columnNames = null;
	private int marketOrderById;
	private boolean pendingInit = false;
	/**
	 * Sort part of the request body as newline-separated key=value lines appended after rowcount
	 * and startrow; loadSortPrefs() replaces it with the stored value, and buildRequestParams()
	 * restores this default when it is null.
	 */
	private String sortOrderParams = "sortorder=0\nmarketId=0\nsortid=34818";
	private int[] sortStates;

	public MarketTableLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnNames = context.getResources().getStringArray(
				R.array.marker_order_landscape_tablenames);
	}

	public MarketTableLandscape(Context context) {
		super(context);
	}
	
	public static int[] getColumnIds(MarketTableLandscape ins) {
		return ins.columnIds;
	}
	
	/**
	 * marketOrderById falls back to 34818 when no value is stored; sortOrderParams takes whatever
	 * the helper returns, and a null is handled in buildRequestParams().
	 */
	private void loadSortPrefs() {
		this.marketOrderById = SharedPrefsHelper.getInt(this
				.getContext(), "_sp_hexin_table",
				"market_order_by_id", 34818);
		this.sortOrderParams = SharedPrefsHelper.getString(this
				.getContext(), "_sp_hexin_table",
				"marketOrder");
	}

	public static String[] getColumnNames(MarketTableLandscape ins) {
		return ins.columnNames;
	}
	
	/**
	 * Builds the body as rowcount, startrow, then the sort lines. With no rows yet it asks for 40
	 * rows from row 0; otherwise the window starts 20 rows above the first visible row, e.g. first
	 * 30 and last 45 give startrow 10 and rowcount min(55, 40) = 40.
	 */
	private String buildRequestParams() {
		int startRow = 0;
		int rowCount = 40;
		if ( model != null && model.rowCount > 0 ) {
			int firstVis = this.listview.getFirstVisiblePosition();
			int lastVis = this.listview.getLastVisiblePosition();
			startRow = Math.max(firstVis - 20, 0);
			rowCount = lastVis - firstVis + 40;
			rowCount = Math.min(rowCount, 40);
		}
		
		if(this.sortOrderParams == null){
			this.sortOrderParams = "sortorder=0\nmarketId=0\nsortid=34818";
		}
		
		// A position saved by savePageState() in the application object overrides the computed
		// start row.
		DataChannel lp = ((HexinApplication) getContext()
				.getApplicationContext()).getListPosition();
		if ( lp != null && lp.position != -1 ) {
			startRow = lp.position;
		}
		
		StringBuilder requestParams = new StringBuilder();
		requestParams.append("rowcount=")
			.append(rowCount)
			.append("\n")
			.append("startrow=")
			.append(startRow)
			.append("\n")
			.append(this.sortOrderParams);
		
		return requestParams.toString();
	}

	public int OnNotifyProcess(String arg) {
		return 0;
	}

	@Override
	protected void loadVisibleData() {
		if ( model != null ) {
			super.loadVisibleData();
			
			int fVis = this.listview.getFirstVisiblePosition();
			int lVis = this.listview.getLastVisiblePosition();
			// Refetch only when the visible range leaves the rows held by the model. With
			// startRow 20 and rowCount 40, seeing row 60 or row 19 triggers a request. Because
			// && binds tighter than ||, the rowCount > 0 test guards only the lower-edge check.
			if (fVis < model.startRow || lVis >= model.startRow + model.rowCount && model.rowCount > 0 ) {				
				mBusy = true;
				
				AppFacade.sendAsyncRequest(2240,
					1282, getInstanceId(), buildRequestParams());
			}
		}
	}

	@Override
	public void dataSetChanged() {
		// Reloads sort preferences before building the request so a sort changed elsewhere is
		// applied; the adapter is notified at once with the current model, and the new rows arrive
		// later through receive().
		this.loadSortPrefs();
		AppFacade.sendAsyncRequest(2240,
				1282, getInstanceId(), buildRequestParams());
		if ( this.simpleListAdapter != null )
			this.simpleListAdapter.notifyDataSetChanged();	
	}

	/**
	 * Registers this component with ClientIdRegistry and returns the id it gets, or -1 if
	 * registration throws; every request is sent with this id.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	public void init() {
		this.loadSortPrefs();
		// The model must exist before header.setModel() below, which receives this same instance.
		model = new TableModel(this);
		if (pendingInit) {
		} else {
		}

		this.simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(this.isHeadSortable());
		header.setMhandler(handler);
		toast = this.getResources().getString(R.string.list_notice);
		loading = this.getResources().getString(
				R.string.list_loading);

		// One sort state per column name, all starting at -1.
		sortStates = new int[columnNames.length];
		for (int j = 0; j < columnNames.length; j++)
			sortStates[j] = -1;
		
		header.setModel(model);
		header.setValues(columnNames, sortStates);
		listview.setListHeader(header);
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
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		// Only rows the current model holds can be selected; the position is made relative to
		// startRow before it is dispatched. Names come from field 55 and codes from field 5.
		if ( model != null && arg2 >= model.startRow &&
				arg2 < model.startRow + model.rowCount ) {
			TableData data = new TableData();
			ArrayList names = new ArrayList();
			ArrayList codes = new ArrayList();
			// Collects names and codes for all held rows, not only the clicked one, so the state
			// carries the whole loaded list plus the clicked row's index within it.
			for (int i = 0; i < model.rowCount; i++) {
				names.add(model.getCell(i, 55));
				codes.add(model.getCell(i, 5));
			}
			data.setCount(arg2 - model.startRow);
			data.setRows(names);
			data.setColumns(codes);
			AppFacade.setCurrentState(data);
		}
		super.onItemClick(arg0, arg1, arg2, arg3);
	}

	@Override
	public void onPageFinishInflate() {		
	}

	@Override
	public void onRemove() {
		// Drops the model and adapter and releases the registry id allocated by getInstanceId().
		if ( model != null ) {
			model = null;
		}
		if ( this.simpleListAdapter != null ) {
			this.simpleListAdapter = null;
		}
		ClientIdRegistry.releaseId(this);		
	}

	@Override
	public void parseRuntimeParam(TypedPayload param) {		
	}

	@Override
	public void receive(CachedResult event) {
		if (event == null) {
			return;
		}
		
		if ( !(event instanceof StringTable) )
			return;
		
		if ( columnIds == null )
			return;
	
		// Each column copies both the strings and the ints (kept as colors) for every row; a
		// column missing either array stays null and 0 in all rows.
		StringTable te = (StringTable)event;
		int rowCount = te.getCount();
		int totalCount = te.getTotal();
		int colCount = columnIds.length;
		int[][] iv = new int[rowCount][colCount];
		String[][] sv = new String[rowCount][colCount];
		
		for ( int col = 0; col < colCount && col < columnIds.length; col++ ) {
			int fID = columnIds[col];
			// column 5 is read from the data under field id 4
			if ( fID == 5 )
				fID = 4;
			String[] s = (String[])te.getStringArray(fID);
			int[] ints = te.getIntArray(fID);
			if ( s != null && ints != null ) {
				for ( int row = 0; row < rowCount; row++ ) {
					sv[row][col] = s[row];
					iv[row][col] = ints[row];				
				}
			}
		}	
		
		// A new model is filled completely and only then replaces the old one, so the adapter and
		// the window check in loadVisibleData() are never handed a half-built model.
		TableModel newModel = new TableModel(this);
		newModel.columnIds = this.columnIds;
		newModel.rowCount = rowCount;
		newModel.totalCount = totalCount;
		newModel.values = sv;
		newModel.colors = iv;
		newModel.columnNames = columnNames;
		
		int status;
		
		// The value is used only when the masked status bits equal 8192; otherwise totalCount or
		// startRow keep the new model's values.
		status = te.getInt(34056) & 0x7000;
		if ( status == 8192 ) {
			Object v = te.getObject(34056);
			newModel.totalCount = v != null ? ((Integer)v).intValue() : 0;
		}
		
		status = te.getInt(34055) & 0x7000;
		if ( status == 8192 ) {
			Object v = te.getObject(34055);
			newModel.startRow = v != null ? ((Integer)v).intValue() : 0;
		}
		
		// The adapter receives the model before the field is updated; the visible refresh is
		// deferred to the handler through ModelRefreshTask.
		simpleListAdapter.setModel(newModel);
		model = newModel;

		handler.post(new ModelRefreshTask(this));
	}

	@Override
	public void request() {
		this.loadSortPrefs();
		// Uses sendRequest, whereas loadVisibleData() and dataSetChanged() use sendAsyncRequest.
		AppFacade.sendRequest(2240,
				1282, getInstanceId(), buildRequestParams());
	}

	public void savePageState() {
		// Stores the first visible row so the next buildRequestParams() starts there; nothing is
		// stored when the list is empty.
		DataChannel lp = new DataChannel();
		lp.position = this.listview.getFirstVisiblePosition();
		if ( this.listview.getCount() > 0 )
			((HexinApplication) this.getContext()
					.getApplicationContext()).setListPosition(lp);
	}

	@Override
	public void unlock() {		
	}

}
