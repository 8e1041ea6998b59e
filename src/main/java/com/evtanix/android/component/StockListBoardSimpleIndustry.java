/*
 * Shows, for one security, two values from row 0 of a 40-row table, and opens another page for
 * that security on click. parseRuntimeParam keeps the security for payload types 1 and 21, and
 * request sends its code with row count and start row under an id from ClientIdRegistry. receive
 * copies the table row by row into an IndustryTable kept in stockData, then posts an
 * IndustryRefreshTask so updateTexts runs on the handler's thread. onClick builds a SecurityInfo
 * from row 0 and submits it as a TradeRequest through AppFacade.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.IndustryRefreshTask;
import unnamed.IndustryTable;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

public class StockListBoardSimpleIndustry extends RelativeLayout implements
		View.OnClickListener, PageComponent, PageDataReceiver {

	/**
	 * Column i of the copied table holds field fieldIds[i]; stockData is given this array as its
	 * columnIds.
	 */
	private static final int[] fieldIds = { 10, 34318, 34315, 55, 4, 92, 661, 19, 34818 };

	private IndustryTable stockData;

	private SecurityInfo stockParam;

	/**
	 * Always set to 2205 in initListener and used as the first argument of each request.
	 */
	private int moduleId;

	private Handler handler;

	// Used by IndustryRefreshTask to refresh the texts on the UI thread
	public static void updateTextsOf(StockListBoardSimpleIndustry industry) {
		industry.updateTexts();
	}

	public StockListBoardSimpleIndustry(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
		initListener(context, attrs, defStyle);
	}

	public StockListBoardSimpleIndustry(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StockListBoardSimpleIndustry(Context context) {
		this(context, null, 0);
	}

	private final void initListener(Context context, AttributeSet attrs,
			int defStyle) {
		setOnClickListener(this);
		// The board sits on the stock page and asks that frame.
		moduleId = 2205;
	}

	/**
	 * Shows row 0's field 55 in text_left and field 34818 in text_right, with "--" for a null
	 * text; does nothing before the first receive.
	 */
	private void updateTexts() {
		if (stockData != null) {
			String zxj = stockData.getText(0, 55);
			int zxjColor = stockData.getColor(0, 55);
			TextView zxjText = (TextView) findViewById(R.id.text_left);
			if (zxjText != null) {
				if (zxj == null) {
					zxj = "--";
				}
				zxjText.setText(zxj);
				zxjText.setTextColor(zxjColor);
			}
			String topLevel = stockData.getText(0, 34818);
			int topLevelColor = stockData.getColor(0, 34818);
			TextView topLevelText = (TextView) findViewById(R.id.text_right);
			if (topLevelText != null) {
				if (topLevel == null) {
					topLevel = "--";
				}
				topLevelText.setText(topLevel);
				topLevelText.setTextColor(topLevelColor);
			}
		}
	}

	/**
	 * Lines end with "\n", so code "ABC" gives "stockcode=ABC\nrowcount=40\nstartrow=0\n";
	 * stockParam must be set, which request checks first.
	 */
	private String buildRequestBody() {
		StringBuilder body = new StringBuilder();
		String stockCode = stockParam.name;
		if (stockCode == null) {
			stockCode = "";
		}
		body.append("stockcode=").append(stockCode).append("\n");
		body.append("rowcount=40").append("\n");
		body.append("startrow=").append(0).append("\n");

		return body.toString();
	}

	public int OnNotifyProcess(String pageId) {
		return 0;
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

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		ClientIdRegistry.releaseId(StockListBoardSimpleIndustry.this);
		if (stockData != null) {
			stockData = null;
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(TypedPayload param) {
		int type = param.getType();
		// Only types 1 and 21 set stockParam, and the value is cast to SecurityInfo directly.
		if (type == 1 || type == 21) {
			stockParam = (SecurityInfo) param.getValue();
		}

	}

	@Override
	public void unlock() {
	}

	@Override
	public void receive(CachedResult result) {
		if (result == null || !(result instanceof StringTable)) {
			return;
		}
		if (fieldIds == null) {
			return;
		}
		StringTable table = (StringTable) result;

		final int rowCount = table.getCount();
		final int total = table.getTotal();
		final int columnCount = fieldIds.length;
		// Row-major: textsArray[j][i] is row j of field fieldIds[i]. A field missing its text or
		// color array leaves null texts and 0 colors in that column.
		final String[][] textsArray = new String[rowCount][columnCount];
		final int[][] colorsArray = new int[rowCount][columnCount];
		String[] sno = table.getStrings();
		for (int i = 0; i < columnCount && i < fieldIds.length; i++) {
			int type = fieldIds[i];
			String[] texts = table.getStringArray(type);
			int[] colors = table.getIntArray(type);
			if (texts != null && colors != null) {
				for (int j = 0; j < rowCount; j++) {
					// Each field array must hold at least rowCount entries.
					textsArray[j][i] = texts[j];
					colorsArray[j][i] = colors[j];
				}
			}
		}

		// Made once and overwritten by each result, so the same object stays until onRemove drops
		// it.
		if (stockData == null) {
			stockData = new IndustryTable(this);
			stockData.columnIds = fieldIds;
		}
		stockData.rowCount = rowCount;
		stockData.colCount = total;
		stockData.texts = textsArray;
		stockData.colors = colorsArray;
		stockData.headers = sno;
		// Total count and start row are read only when that field's getInt value masked with
		// 0x7000 equals 0x2000; a null object gives 0.
		if ((table.getInt(34056) & 0x7000) == 0x2000) {
			Object data = table.getObject(34056);
			stockData.totalCount = data != null ? (Integer) data : 0;
		}
		if ((table.getInt(34055) & 0x7000) == 0x2000) {
			Object data = table.getObject(34055);
			stockData.startRow = data != null ? (Integer) data : 0;
		}
		// The handler was made on the constructing thread, so updateTexts runs there rather than
		// on the caller's thread.
		handler.post(new IndustryRefreshTask(this));
	}

	@Override
	public void request() {
		if (stockParam != null) {
			// Stays -1 if allocation throws, and the request is still sent.
			int requestId = -1;
			try {
				requestId = ClientIdRegistry
						.allocateId(StockListBoardSimpleIndustry.this);
			} catch (RegisterException e) {
				e.printStackTrace();
			}
			AppFacade.sendRequest(moduleId, 1253, requestId,
					buildRequestBody());
		}
	}

	@Override
	public void onClick(View v) {
		// Needs a received table; the code comes from row 0's field 55, the same value shown in
		// text_left, and the name from field 4.
		if (stockData != null && stockData.texts != null) {
			String stockcode = stockData.getText(0, 55);
			String stockname = stockData.getText(0, 4);
			TradeRequest request = new TradeRequest(1, 2210);
			SecurityInfo sInfo = new SecurityInfo(stockcode, stockname);
			RequestParam sParam = new RequestParam(1, sInfo);
			sParam.prepare();
			request.setPayload(sParam);
			AppFacade.submitTask(request);
		}
	}

}
