package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.DataPage;
import unnamed.DataRequester;
import unnamed.Dispatcher;
import unnamed.Event;
import unnamed.FillTableTask;
import unnamed.IndexQuoteData;
import unnamed.MessageRequest;
import unnamed.PageComponent;
import unnamed.PageRegistry;
import unnamed.RuntimeParam;
import unnamed.SelectedStockData;
import unnamed.ServiceException;
import unnamed.SignHelper;
import unnamed.StringList;
import unnamed.StockKey;
import unnamed.SubRequest;
import unnamed.TableEvent;

public class StockIndexTableTV extends SimpleTableTV implements View.OnClickListener, PageComponent, DataPage, DataRequester {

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

	private int startRow = -1;

	private IndexQuoteData data;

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
		Dispatcher.unregister(this);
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

		int index = -1;
		for (int i = 0; i < viewIds.length; i++) {
			if (v.getId() == viewIds[i]) {
				index = i;
			}
		}
		index = rowIndexes[index];
		if (index <= -1 || index >= data.rowCount) {
			return;
		}

		String name = data.getValue(index, 55);
		String code = data.getValue(index, 4);
		
		SelectedStockData selectedStockData = new SelectedStockData();

		StringList names = new StringList();
		StringList codes = new StringList();

		for (int i = 0; i < data.rowCount; i++) {
			names.add(data.getValue(i, 55));
			codes.add(data.getValue(i, 4));
		}

		selectedStockData.setSelectedIndex(index);
		selectedStockData.setNames(names);
		selectedStockData.setCodes(codes);

		Dispatcher.setSelectedStocks(selectedStockData);

		MessageRequest request = new MessageRequest(1, 2205, (byte)1);

		StockKey stockKey = new StockKey(name, code);

		SubRequest sub = new SubRequest(1, stockKey);

		sub.prepare();

		request.setSubRequest(sub);

		Dispatcher.dispatch(request);
	}

	@Override
	public void onFinishInflate() {
		table = (TableLayout) findViewById(R.id.table);
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		Dispatcher.register(this);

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
		PageRegistry.remove(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

    @Override
	public void receive(Event event) {
		if (event instanceof TableEvent) {
			if (fieldCodes == null) {
				return;
			}
			TableEvent tableEvent = (TableEvent) event;
			int rowCount = tableEvent.getRowCount();// 行数
			int startRow = tableEvent.getStartRow();// 开始行
			int columnCount = fieldCodes.length;// 列数
			String[][] stringData = new String[rowCount][columnCount];
			int[][] intData = new int[rowCount][columnCount];
			String[] stockCodes = tableEvent.getStockCodes();
			for (int i = 0; i < columnCount; i++) {
				if (i >= fieldCodes.length) {
					break;
				}
				int fieldCode = fieldCodes[i];

				String[] s = (String[]) tableEvent.getValues(fieldCode);
				int[] typeData = tableEvent.getColors(fieldCode);
				if (s == null || typeData == null) {
					continue;
				}
				for (int j = 0; j < rowCount; j++) {
					stringData[j][i] = s[j];
					intData[j][i] = typeData[j];
				}
			}
			IndexQuoteData quoteData = new IndexQuoteData(this);
			quoteData.fieldIds = fieldCodes;
			quoteData.rowCount = rowCount;
            quoteData.startRow = startRow;
			quoteData.values = stringData;
			quoteData.colors = intData;
			quoteData.stockCodes = stockCodes;
			int dynaCodeLong = tableEvent.getDataType(34056);// 动态属性
			if ((dynaCodeLong & 28672) == 8192) {
				Object tmp = tableEvent.getObject(34056);
				quoteData.primaryDynamicValue = (tmp != null) ? (Integer) tmp : 0;
			}
			int dynaCodeInt = tableEvent.getDataType(34055);// 动态属性
			if ((dynaCodeInt & 28672) == 8192) {
				Object tmp = tableEvent.getObject(34055);
				quoteData.secondaryDynamicValue = (tmp != null) ? (Integer) tmp : 0;
			}
			handler.post(new FillTableTask(this, quoteData));
		}
	}

	private String buildParams() {
		StringBuilder param = new StringBuilder();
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
			requesterID = PageRegistry.getId(this);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		Dispatcher.sendRequest(2202, 1206, requesterID, buildParams());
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

	public static void applyData(StockIndexTableTV view, IndexQuoteData data) {
		view.storeData(data);
	}

	public static void refreshRows(StockIndexTableTV view, IndexQuoteData data) {
		view.fillRows(data);
	}


	private void storeData(IndexQuoteData data) {
		this.data = data;
	}

    private void fillRows(IndexQuoteData data) {
        int start = startRow;
        int index = 0;

        for (int i = 0; i < data.rowCount; i++) {
            String stock_Code = data.getValue(i, 4);
            for (int j = 0; j < viewIds.length; j++) {

                // 是否包含该股票
                if (indexCodes[j].equals(stock_Code)) {

                    rowIndexes[index] = i;

                    ViewSimpleTableItemTV view = (ViewSimpleTableItemTV) findViewById(itemIds[index]);
                    String name = data.getValue(i, 55);
                    String nowValue = data.getValue(i, 10);
                    String changePercent = data.getValue(i, 34818);
                    String changePrice = data.getValue(i, 34821);

                    String sign = SignHelper.getSign(changePercent);

                    int color = data.getColor(i, 10);

                    if ("+".equals(sign)) {
                        changePercent = sign + changePercent;
                        changePrice = sign + changePrice;
                    }
                    view.setValues(name, nowValue, changePrice, changePercent, color);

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
