/*
 * Shows up to eight index quotes in fixed slots and opens a detail request when a slot is clicked.
 * request() takes a client id and sends a table request built by buildParams; receive() copies the
 * six fieldCodes columns of a StringTable reply into a new StockIndexTableModel and posts a
 * StockIndexTableUpdateTask through handler, so the view changes on the handler's thread. The
 * public static setTableModel and showTableData give outside code access to the private storeData
 * and fillRows. fillRows maps each reply row whose code is in indexCodes to the next free slot and
 * records slot-to-row in rowIndexes, which onClick later reads together with data.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.AppUtils;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.ModeRequest;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.StockIndexTableModel;
import unnamed.StockIndexTableUpdateTask;
import unnamed.StringTable;
import unnamed.TableData;
import unnamed.TypedPayload;

public class StockIndexTableTV extends SimpleTableTV implements View.OnClickListener, PageComponent, PageDataReceiver {

	/**
	 * 申请的指数股票代码
	 */
	private static final String indexCodes[] = new String[] { 
			"1A0001", 
			"399001",
		"399006", 
		"399005", 
		"1B0300",
		"HSZS", "DJI", "IXIC" };

	/**
	 * 申请的指数属性
	 */
	private static final int[] fieldCodes = new int[] { 34338, 55, 10,
			34818, 34821, 4, };

	/**
	 * 用来显示指数的资源id
	 */
	private int[] itemIds = { R.id.item0, R.id.item1, R.id.item2, R.id.item3,
			R.id.item4, R.id.item5, R.id.item6, R.id.item7 };

	/**
	 * 给每个指数绑定点击事件
	 */
	private int[] viewIds = { R.id.view0, R.id.view1, R.id.view2, R.id.view3,
			R.id.view4, R.id.view5, R.id.view6, R.id.view7 };

	/**
	 * 指数与行数的映射数组。
	 */
	private int[] rowIndexes = new int[8];

	/**
	 * Stays -1 until a reply carries field 34055 with the matching type bits.
	 */
	private int startRow = -1;

	/**
	 * 请求的起始行
	 */
	private int firstRow = 0;

	/**
	 * 服务器上的总行数 (34056)
	 */
	private int totalRows;

	private TableLayout table;

	/**
	 * Latest model; null before the first stored update and after onRemove, and onClick ignores
	 * clicks while it is null.
	 */
	private StockIndexTableModel data;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the view.
     */
    private Handler handler;

	public StockIndexTableTV(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}

	public void addSelfCode() {
		
	}

	@Override
	public void changeData() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		AppFacade.removeItem(this);
	}

	@Override
	public void onClick(View v) {

		if (data == null) {
			return;
		}

		if (v == null) {
			return;
		}

		if (data == null) {
			return;
		}

		// Finds the slot number of the clicked view by its id in viewIds.
		int index = -1;
		for (int i = 0; i < viewIds.length; i++) {
			if (v.getId() == viewIds[i]) {
				index = i;
			}
		}
		// Turns the slot into a data row; rowIndexes starts as all zeros, so a slot never filled
		// by fillRows maps to row 0.
		index = rowIndexes[index];
		if (index <= -1 || index >= data.rowCount) {
			return;
		}

		String name = data.getCellText(index, 55);
		String code = data.getCellText(index, 4);
		
		TableData selectedStockData = new TableData();

		// Every row's name and code is collected, and setCount receives the selected row index
		// rather than a size, so the receiver gets the whole list and the position in it.
		ArrayList names = new ArrayList();
		ArrayList codes = new ArrayList();

		for (int i = 0; i < data.rowCount; i++) {
			names.add(data.getCellText(i, 55));
			codes.add(data.getCellText(i, 4));
		}

		selectedStockData.setCount(index);
		selectedStockData.setRows(names);
		selectedStockData.setColumns(codes);

		AppFacade.setCurrentState(selectedStockData);

		ModeRequest request = new ModeRequest(1, 2205, (byte)1);

		SecurityInfo stockKey = new SecurityInfo(name, code);

		RequestParam sub = new RequestParam(1, stockKey);

		sub.prepare();

		request.setPayload(sub);

		AppFacade.submitTask(request);
	}

	@Override
	public void onFinishInflate() {
		table = (TableLayout) findViewById(R.id.table);
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		AppFacade.addItem(this);

		for (int i = 0; i < viewIds.length; i++) {
			RelativeLayout view = (RelativeLayout) findViewById(viewIds[i]);
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onRemove() {
		if (this.data != null) {
			this.data = null;
		}
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void parseRuntimeParam(TypedPayload param) {
		
	}

    @Override
	public void receive(CachedResult event) {
		if (event instanceof StringTable) {
			if (fieldCodes == null) {
				return;
			}
			StringTable tableEvent = (StringTable) event;
			// Row count comes from the reply, while the column count is fixed at the six requested
			// fields.
			int rowCount = tableEvent.getCount();// 行数
			int columnCount = fieldCodes.length;// 列数
			String[][] stringData = new String[rowCount][columnCount];
			int[][] intData = new int[rowCount][columnCount];
			String[] stockCodes = tableEvent.getStrings();
			for (int i = 0; i < columnCount; i++) {
				if (i >= fieldCodes.length) {
					break;
				}
				int fieldCode = fieldCodes[i];

				String[] s = tableEvent.getStringArray(fieldCode);
				int[] typeData = tableEvent.getIntArray(fieldCode);
				// A field absent from the reply leaves its column null in texts and 0 in colors.
				if (s == null || typeData == null) {
					continue;
				}
				for (int j = 0; j < rowCount; j++) {
					stringData[j][i] = s[j];
					intData[j][i] = typeData[j];
				}
			}
			StockIndexTableModel quoteData = new StockIndexTableModel(this);
			quoteData.columnIds = fieldCodes;
			quoteData.rowCount = rowCount;
			quoteData.colCount = columnCount;
			quoteData.texts = stringData;
			quoteData.colors = intData;
			quoteData.columnTitles = stockCodes;
			// The flag word for 34056 is masked with 28672 (0x7000); only when those bits equal
			// 8192 (0x2000) is the value read as an Integer, null giving 0; otherwise totalRows
			// keeps its old value.
			int dynaCodeLong = tableEvent.getInt(34056);// 动态属性
			if ((dynaCodeLong & 28672) == 8192) {
				Object tmp = tableEvent.getObject(34056);
				totalRows = (tmp != null) ? (Integer) tmp : 0;
			}
			// Same mask test as above, applied to field 34055 to set startRow.
			int dynaCodeInt = tableEvent.getInt(34055);// 动态属性
			if ((dynaCodeInt & 28672) == 8192) {
				Object tmp = tableEvent.getObject(34055);
				startRow = (tmp != null) ? (Integer) tmp : 0;
			}
			// The model is handed to the update task instead of being applied here, so all view
			// changes happen on the handler's thread.
			handler.post(new StockIndexTableUpdateTask(this, quoteData));
		}
	}

	private String buildParams() {
		StringBuilder param = new StringBuilder();
		// With firstRow 0 the result is "rowcount=20\nstartrow=0\n".
		param.append("rowcount=").append(20).append("\n");
		param
				.append("startrow=")
				.append(firstRow)
				.append("\n");
		return param.toString();
	}

	@Override
	public void request() {
		int requesterID = -1;
		try {
			// If registration throws, the request below is still sent with id -1.
			requesterID = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		AppFacade.sendRequest(2202, 1206, requesterID, buildParams());
	}

	@Override
	public void requestLastPage() {
		
	}

	@Override
	public void requestNextPage() {
		
	}

	public void seeKLine(boolean showUnactived) {
		
	}

	@Override
	public void unlock() {
		
	}

	public static void setTableModel(StockIndexTableTV view, StockIndexTableModel data) {
		view.storeData(data);
	}

	public static void showTableData(StockIndexTableTV view, StockIndexTableModel data) {
		view.fillRows(data);
	}


	private void storeData(StockIndexTableModel data) {
		this.data = data;
	}

    private void fillRows(StockIndexTableModel data) {
        int start = startRow;
        int index = 0;

        // Each reply row is compared with all eight codes; slots fill in reply order, not in
        // indexCodes order, so the first matching row always lands in item0.
        for (int i = 0; i < data.rowCount; i++) {
            String stock_Code = data.getCellText(i, 4);
            for (int j = 0; j < viewIds.length; j++) {

                // 是否包含该股票
                if (indexCodes[j].equals(stock_Code)) {

                    rowIndexes[index] = i;

                    ViewSimpleTableItemTV view = (ViewSimpleTableItemTV) findViewById(itemIds[index]);
                    String name = data.getCellText(i, 55);
                    String nowValue = data.getCellText(i, 10);
                    String changePercent = data.getCellText(i, 34818);
                    String changePrice = data.getCellText(i, 34821);

                    // When getSign returns "+", both change strings get it prefixed, so "1.25"
                    // becomes "+1.25"; other signs leave the text as received.
                    String sign = AppUtils.getSign(changePercent);

                    int color = data.getCellColor(i, 10);

                    if ("+".equals(sign)) {
                        changePercent = sign + changePercent;
                        changePrice = sign + changePrice;
                    }
                    view.setValues(name, nowValue, changePrice, changePercent, color);

                    // The arrow follows the first character of the change price; text with neither
                    // sign leaves the slot's previous arrow in place.
                    if (changePrice.startsWith("+")) {
                        view.setTrend(0);                        
                    }
                    else if(changePrice.startsWith("-")) {                        
                        view.setTrend(1);
                    }
                    
                    index++;                    
                }
            }
        }	
	}
}
