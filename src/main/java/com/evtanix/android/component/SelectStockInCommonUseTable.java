/*
 * Shows stock-screening results for one filter as a table, loading rows from the server in
 * windows. parseRuntimeParam turns a select id and model id into the filter string kept in
 * mFilterParams, then sends request 2236. The body of that request comes from buildRequestParams,
 * which sizes it from the visible rows and the inherited scrollDirection. request() and
 * onScrollStopped send the same request again; onScrollStopped does so only when the visible rows
 * leave the cached window. receive turns a StringTable reply into SelectStockTableData and posts
 * it through mHandler, or takes the title and subtitle from a NamedItem reply. onItemClick
 * publishes the cached codes and names, then submits a mode request for the tapped row.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.ClientIdRegistry;
import unnamed.CachedResult;
import unnamed.NamedItem;
import unnamed.ModeRequest;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RefreshTableRunnable;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.SelectStockParam;
import unnamed.SelectStockTableAdapter;
import unnamed.SelectStockTableData;
import unnamed.ShowTableDialogRunnable;
import unnamed.StringTable;
import unnamed.TableData;
import unnamed.TypedPayload;

public class SelectStockInCommonUseTable extends SimpleTable implements AdapterView.OnItemClickListener, PageComponent, PageDataReceiver {

	private String mTitle;
	private String mSubtitle;
	/**
	 * Column keywords, in the order that gives each column its index in the texts and colors
	 * arrays built by receive. onItemClick reads keywords 55 and 4 into stkcode and stkname.
	 */
	private static final int[] mColumnIds = new int[] { 55, 4, 10, 34818, 34312, 35292, 35273,
			35283, 35277, 35295, 35281, 35274, 35284, 35294, 35288, 35278, 35285 };

	private SelectStockTableAdapter mSelectStockTableAdapter;
	
	private String mLogName = "SelectStockInCommonUseTable";
	/**
	 * Overwritten by parseRuntimeParam; 11 holds only until then.
	 */
	public int selectType = 11;
	public int modelId = 10;
	/**
	 * Sent as the request id with every 2236 request this table makes.
	 */
	private static final int SYNC_REQID = 1258;
	/**
	 * Null until parseRuntimeParam runs, and request() sends nothing while it is null.
	 */
	private String mFilterParams;
	
	/**
	 * Written only by onScrollStateChanged; nothing here reads it.
	 */
	private int mLastPosition;
	private int mode = 0;
	/**
	 * Bound to the thread that constructs the view, so the runnables posted by receive run on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	private Context mContext;
	
	public static SelectStockTableAdapter getTableAdapter(SelectStockInCommonUseTable table) {
		return table.mSelectStockTableAdapter;
	}
	
	public static String getTitle(SelectStockInCommonUseTable table) {
		return table.mTitle;
	}
	
	public static int[] getColumnIds() {
		return mColumnIds;
	}
	
	public static String getSubtitle(SelectStockInCommonUseTable table) {
		return table.mSubtitle;
	}
	
	public static Context getHostContext(SelectStockInCommonUseTable table) {
		return table.mContext;
	}
	
	public static int getMode(SelectStockInCommonUseTable table) {
		return table.mode;
	}
	
	/**
	 * Only the two-argument constructor sets mContext and installs the adapter. With the other
	 * two, getCurrentData returns null, so onItemClick does nothing and buildRequestParams takes
	 * its empty-data branch.
	 */
	public SelectStockInCommonUseTable(Context context) {
		super(context);
	}

	public SelectStockInCommonUseTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setUpAdapter();
	}

	public SelectStockInCommonUseTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void setUpAdapter() {
		// The adapter is built with this table, and item clicks are routed to onItemClick.
		mSelectStockTableAdapter = new SelectStockTableAdapter(this);
		setAdapter(mSelectStockTableAdapter);
		setOnItemClickListener(this);
	}

	private SelectStockTableData getCurrentData() {
		// Null when there is no adapter, for example after onRemove, or when the adapter holds no
		// data yet.
		return mSelectStockTableAdapter != null ? mSelectStockTableAdapter.getData() : null;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}


	public int OnNotifyProcess(String action) {
		return 0;
	}
	
	/**
	 * A new registry id is allocated on every call, and every request send makes this call; if
	 * RegisterException is thrown, -1 is returned.
	 */
	public int getInstanceId(){
		int regId = -1;
		try {
			regId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return regId;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	/**
	 * Dropping the adapter makes getCurrentData return null afterwards, which stops scroll
	 * requests and item clicks.
	 */
	@Override
	public void onRemove() {
		if (mSelectStockTableAdapter != null) {
			mSelectStockTableAdapter = null;
		}
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void onActivity() {
	}
	
	@Override
	public void request() {
		if (mFilterParams != null) {
			AppFacade.sendRequest(2236, SYNC_REQID,
					getInstanceId(), buildRequestParams());
		}
	}
	
	/**
	 * Builds the request body from the visible rows. With no data it asks for rows 0..14, which is
	 * 15 rows, raised to the minimum of 20. With data, first 30, last 40 and a count of 100:
	 * direction 0 gives start 0 and end 50, so 51 rows; direction 1 gives 25..50, so 26 rows;
	 * direction 2 gives 20..45, so 26 rows.
	 */
	private String buildRequestParams() {
		int startRow = 0;
		int currentRows = 0;
		int reqRows = 0;
		int currentFirstRow = getFirstVisiblePosition();
		int currentLastRow = getLastVisiblePosition();
		SelectStockTableData currentData = getCurrentData();
		if (currentData != null && currentData.rowCount > 0 && mSelectStockTableAdapter != null) {
			// widen the visible range by a prefetch margin that depends on the scroll direction
			if (scrollDirection == 0) {
				startRow = 0;
				currentLastRow += 10;
				if (currentLastRow > mSelectStockTableAdapter.getCount() - 1) {
					currentLastRow = mSelectStockTableAdapter.getCount() - 1;
				}
			} else if (scrollDirection == 2) {
				currentFirstRow -= 10;
				if (currentFirstRow < 0) {
					currentFirstRow = 0;
				}
				startRow = currentFirstRow;
				currentLastRow += 5;
				if (currentLastRow > mSelectStockTableAdapter.getCount() - 1) {
					currentLastRow = mSelectStockTableAdapter.getCount() - 1;
				}
			} else if (scrollDirection == 1) {
				currentFirstRow -= 5;
				if (currentFirstRow < 0) {
					currentFirstRow = 0;
				}
				startRow = currentFirstRow;
				currentLastRow += 10;
				if (currentLastRow > mSelectStockTableAdapter.getCount() - 1) {
					currentLastRow = mSelectStockTableAdapter.getCount() - 1;
				}
			} else {
				// Any other direction sets the end row to 0, so the request falls back to the
				// minimum of 20 rows from row 0.
				currentLastRow = 0;
			}
			// currentRows holds the last row index, not a count, so one is added below.
			currentRows = currentLastRow;
		} else {
			startRow = 0;
			//如果数据为空，则请求前14条数据
			currentRows = 14;
		}
		reqRows = currentRows - startRow + 1;
		// Requests are never smaller than 20 rows.
		if (reqRows < 20) {
			reqRows = 20;
		}
		// The body is three newline-separated key=value lines.
		String buffer = 
					"rowcount" + "=" + reqRows + "\n" + 
					"startrow" + "=" + startRow + "\n" +
					"xuangu" + "=" + mFilterParams;
		
		return buffer.toString();
		
	}

	/**
	 * Nothing happens, not even the base handling, until the adapter has data.
	 */
	@Override
	public void onScrollStopped() {
		SelectStockTableData data = getCurrentData();
		if (data != null) {
			super.onScrollStopped();
			
			int firstRowIndex = getFirstVisiblePosition();
			int lastRowIndex = getLastVisiblePosition();
			int mBeginOrder = data.rowOffset;
			// The cache covers rowOffset..rowOffset+rowCount-1. For example, offset 20 with 30
			// rows covers 20..49, so a first row of 15 or a last row of 50 triggers a request.
			// With rowCount 0, only a first row before the offset counts.
			boolean needRequest = firstRowIndex < mBeginOrder ||
					(lastRowIndex >= mBeginOrder + data.rowCount && data.rowCount > 0);
			if (needRequest) {
				//需要请求
				AppFacade.sendAsyncRequest(2236, SYNC_REQID,
						getInstanceId(), buildRequestParams());
			}
		}
	}
	
	@Override
	public void receive(CachedResult data) {
	    if (null == data) {
	        return;
	    }
	    // getColumnIds returns a static array, so only the instanceof test can fail here.
	    if (data instanceof StringTable && getColumnIds() != null) {
			StringTable stringTable = (StringTable) data;
			int rowCount = stringTable.getCount();
			int columnCount = stringTable.getTotal();
			// Arrays are rowCount by 17. A column whose text or int array is missing keeps null
			// texts and 0 colors.
			int[][] error = new int[rowCount][getColumnIds().length];
			String[][] texts = new String[rowCount][getColumnIds().length];
			String[] priority = stringTable.getStrings();
			for (int column = 0; column < getColumnIds().length; column++) {
				int keyword = getColumnIds()[column];
				// Each column array must hold at least rowCount entries, or the copy below throws.
				String[] columnTexts = (String[]) stringTable.getStringArray(keyword);
				int[] columnErrors = stringTable.getIntArray(keyword);
				if (columnTexts != null && columnErrors != null) {
					for (int row = 0; row < rowCount; row++) {
						texts[row][column] = columnTexts[row];
						error[row][column] = columnErrors[row];
						
					}
				}
			}
			SelectStockTableData tableData = new SelectStockTableData(this);
			tableData.columnKeys = getColumnIds();
			tableData.rowCount = rowCount;
			tableData.columnCount = columnCount;
			tableData.texts = texts;
			tableData.colors = error;
			tableData.titles = priority;
			int totalCount =  stringTable.getInt(34056);
			// totalCount is read from the object only when bits 0x7000 of the int equal 0x2000;
			// otherwise it keeps its default.
			if((totalCount & 0x7000) == 0x2000){
				Object maxNumber = stringTable.getObject(34056);
				tableData.totalCount = maxNumber!=null?((Integer)maxNumber).intValue():0;
			}
			int beginOrder =  stringTable.getInt(34055);
			// The same flag check governs rowOffset, which onItemClick and onScrollStopped
			// use to map list positions to cached rows.
			if((beginOrder & 0x7000) == 0x2000){
				Object maxNumber = stringTable.getObject(34055);
				tableData.rowOffset = maxNumber!=null?((Integer)maxNumber).intValue():0;
			}
			// The new table data is handed over on the handler's thread, not the thread that
			// called receive.
			mHandler.post(new RefreshTableRunnable(this, tableData));
		
		} else if (data instanceof NamedItem) {
		    // The item's value becomes the title and its name the subtitle, both read later
		    // through the static getters.
		    NamedItem d = (NamedItem) data;
			mTitle = d.getValue();
			mSubtitle = d.getName();
			mHandler.post(new ShowTableDialogRunnable(this));
		}
	}

	@Override
	public void unlock() {
	}

	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position is mapped into the cache by subtracting rowOffset. For example, offset 20 and
		// position 23 give row 3, and positions outside the cached window are ignored.
		SelectStockTableData data = getCurrentData();
		if (data != null && position >= data.rowOffset
				&& position < data.rowOffset + data.rowCount) {
			String stkcode = data.getText(position - data.rowOffset, 55);
			String stkname = data.getText(position - data.rowOffset, 4);
			
			TableData tableData = new TableData();
			ArrayList<String> arrayCode = new ArrayList<String>();
			ArrayList<String> arrayName = new ArrayList<String>();
			for (int i = 0; i < data.rowCount; i++) {
				arrayCode.add(data.getText(i, 55));
				arrayName.add(data.getText(i, 4));
			}
			// The count carries the tapped row's index within the cache, and rows and columns
			// carry all cached codes and names.
			tableData.setCount(position - data.rowOffset);
			tableData.setRows(arrayCode);
			tableData.setColumns(arrayName);
			AppFacade.setCurrentState(tableData);

			
			
			// The order matters: the current state is set before the request for the tapped
			// security is submitted.
			ModeRequest request = new ModeRequest(1, 2205, (byte)1);
			SecurityInfo securityInfo = new SecurityInfo(stkcode, stkname);
			RequestParam requestParam = new RequestParam(1, securityInfo);
			requestParam.prepare();
			request.setPayload(requestParam);
			AppFacade.submitTask(request);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
				mLastPosition != getFirstVisiblePosition()) {
		    mLastPosition = getFirstVisiblePosition(); 
		}
	}
	
	@Override
	public void onPageFinishInflate() {
	}
	
	@Override
	public void parseRuntimeParam(TypedPayload data) {
		int selectId = 0;
		// modelId is reset first, so any payload other than type 31 with a SelectStockParam leaves
		// both ids at 0. Type 0 then falls through the switch, leaving mFilterParams empty but not
		// null, so request() still sends.
		modelId = 0;
		Object selectStockParam = data.getValue();
		int type = data.getType();
		if(type==31 && selectStockParam instanceof SelectStockParam){
			SelectStockParam param = (SelectStockParam) selectStockParam;
			selectId = param.getSelectId();
			modelId = param.getModelId();
		}
		//数据请求的时候需要的参数
		mFilterParams = getSelectStockReqStr(selectId, modelId);
		selectType = getSelectStockTypeFromModelId(selectId, modelId);
		//向网络请求数据
        AppFacade.sendAsyncRequest(2236, SYNC_REQID, getInstanceId(), buildRequestParams());
	
	}


	/**
	 * Builds the filter string from the type. selectId 4961 with modelId 5 gives type 1, so
	 * "ytop50_5"; selectId 4962 with modelId 11 gives "kdj". Types 0, 101, 102 and any other value
	 * give an empty string.
	 */
	public static String getSelectStockReqStr(int selectId, int modelId) {
		StringBuffer buffer = new StringBuffer();
		switch(getSelectStockTypeFromModelId(selectId, modelId)) {
			case 1://N个交易日内涨幅前50
			    buffer.append("ytop50_");
			    buffer.append(modelId);
				break;
			case 2://N个交易日内跌幅前50
			    buffer.append("ybottom50_");
			    buffer.append(modelId);
				break;
			case 3://N个交易日内换手前50
			    buffer.append("mexchange50_");
			    buffer.append(modelId);
				break;
			case 4://N个交易日内新高
			    buffer.append("ynewhigh_");
			    buffer.append(modelId);
				break;
			case 10://基金持股
				buffer.append("fund_hold");
				break;
			case 11:
				buffer.append("kdj");
				break;
			case 12://布林线
				buffer.append("brown");
				break;
		}
		return buffer.toString();
	}
	
	/**
	 * For 4962 the model id itself becomes the type, so model ids 10, 11 and 12 select the
	 * fund_hold, kdj and brown cases. Unknown ids give 0.
	 */
	public static int getSelectStockTypeFromModelId(int selectId, int modelId) {
		switch(selectId) {
			case 4961:
				return 1;
			case 4962:
				return modelId;
			case 4963:
				return 2;
			case 4964:
				return 3;
			case 4965:
				return 4;
			case 65019:
				return 101;
			case 65020:
				return 102;
		}
		return 0;
	}
}
