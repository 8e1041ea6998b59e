/*
 * Shows two values about a security's sector in cells col_0 and col_1, and opens a trade request
 * for a code taken from the reply. parseRuntimeParam stores the security, and request sends a
 * query for its name, tagged with an id from ClientIdRegistry. receive reads the reply's
 * StringTable, takes the first value of each field in requestIds (shortening the first one), and
 * posts the result so that fillTable writes the text and colors on the UI thread. The same reply
 * stores the code that onClick submits. onActivity resets every cell to "--", and onRemove
 * releases the registry id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.IndustryUpdateRunnable;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

/**
 * 用于显示行业板块信息
 */
public class SimpleIndustry extends RelativeLayout implements PageComponent, View.OnClickListener, PageDataReceiver {
	/**
	 * Index i is the cell for row i in fillTable, so this array needs at least as many ids as
	 * requestIds has entries.
	 */
	private final int[] columnIds = { R.id.col_0, R.id.col_1 };
	private final static int NO_LIMIT_DIGITS = 7;
	private final static String ELLIPSIS_MARK = "...";
	private String stockCode;
	/**
	 * The StringTable keys to read, one per row; the row count everywhere in this class is this
	 * length.
	 */
	private static final int[] requestIds = { 55, 34818 };

	/**
	 * Set only by parseRuntimeParam; until then request sends nothing.
	 */
	private SecurityInfo stockInfo;

	/**
	 * Lets code outside the class run the private fillTable on a given instance.
	 */
	public static void showTable(SimpleIndustry industry, String[][] strings, int[][] colors) {
		industry.fillTable(strings, colors);
	}

	public SimpleIndustry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleIndustry(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleIndustry(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		setOnClickListener(this);
		super.onFinishInflate();
	}

	/**
	 * Asks the registry for an id on every call; if registration fails, it returns 0.
	 */
	public int getinstanceid() {
		int instanceId = 0;
		try {
			instanceId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void receive(CachedResult data) {
		// Results of any other CachedResult type are ignored.
		if (data instanceof StringTable) {
			StringTable sData = (StringTable) data;
			int rowCount = requestIds.length;
			// 获取查询出来的股票
			String[] stockCodes = sData.getStringArray(4);
			// A missing or empty array clears stockCode, so onClick does nothing until a later
			// reply supplies a code.
			if (stockCodes != null && stockCodes.length > 0) {
				stockCode = stockCodes[0];
			} else {
				stockCode = null;
			}
			String[][] strings = new String[rowCount][];
			int[][] colors = new int[rowCount][];
			for (int i = 0; i < rowCount; ++i) {
				// Only the first row is abbreviated. If its array is missing, both of its entries
				// stay null and fillTable skips that cell.
				if (i == 0) {
					String[] tempStr = sData.getStringArray(requestIds[i]);
					if (tempStr != null) {
						strings[i] = new String[1];
						strings[i][0] = abbreviate(tempStr[0]);
						colors[i] = sData.getIntArray(requestIds[i]);
					}
				} else {
					// The other rows are passed through unchanged; fillTable uses only element 0
					// of each.
					strings[i] = sData.getStringArray(requestIds[i]);
					colors[i] = sData.getIntArray(requestIds[i]);
				}
			}
			// post queues the cell update on the view's UI thread instead of touching the views
			// here.
			post(new IndustryUpdateRunnable(this, strings, colors));
			AppLog.logSpeed(2205, 1213, data.getSize(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}

	/**
	 * Example: a 10-character text is longer than 7, so it becomes its first 6 characters plus
	 * "...", 9 characters in total; a 7-character text is kept as is, and null becomes "--".
	 */
	private String abbreviate(String text) {
		if (text != null) {
			if (text.length() > NO_LIMIT_DIGITS) {
				text = text.substring(0, NO_LIMIT_DIGITS - 1) + ELLIPSIS_MARK;
			}
		} else {
			text = "--";
		}
		return text;
	}

	/**
	 * Writes strings[i][0] and colors[i][0] into cell i. A row is skipped when its view or text is
	 * missing, and whenever a row has text, colors[i] must hold at least one element.
	 */
	private void fillTable(String[][] strings, int[][] colors) {
		int length = strings.length;
		TextView cell = null;
		for (int i = 0; i < length; i++) {
			cell = (TextView) findViewById(columnIds[i]);
			if (cell != null && strings[i] != null && strings[i].length > 0) {
				if (colors != null && colors.length > 0) {
					cell.setText(strings[i][0]);
					cell.setTextColor(colors[i][0]);
				}
			}
		}
	}

	@Override
	public void request() {
		// The name field of the stored security becomes the stock code; a null or empty name sends
		// nothing.
		if (stockInfo != null) {
			String stockCode = stockInfo.name;
			if (stockCode != null && !"".equals(stockCode)) {
				// The request body starts with CRLF followed by the key=value pair.
				String reqstr = "\r\n" + "stockcode=" + stockCode;
				AppFacade.sendRequest(2205, 1213, getinstanceid(), reqstr);
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(TypedPayload payload) {
		if (payload != null) {
			Object typedObj = payload.getValue();
			// Payloads of any other type leave stockInfo unchanged.
			if (typedObj instanceof SecurityInfo) {
				stockInfo = (SecurityInfo) typedObj;
			}
		}
	}

	public int OnNotifyProcess(String notify) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		// Releases the id that getinstanceid registered for this instance.
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void onActivity() {
		clear();
	}

	public void clear() {
		resetTable();
	}

	/**
	 * Sets every cell to "--" with color -1, which as an Android color int is opaque white.
	 */
	private void resetTable() {
		int rowCount = requestIds.length;
		String[][] static_cellTxt = new String[rowCount][];
		for (int i = 0; i < rowCount; ++i) {
			static_cellTxt[i] = new String[1];
			static_cellTxt[i][0] = "--";
		}
		int[][] colors = new int[rowCount][];
		for (int i = 0; i < rowCount; ++i) {
			colors[i] = new int[1];
			colors[i][0] = -1;
		}
		fillTable(static_cellTxt, colors);
	}

	@Override
	public void onClick(View v) {
		// Uses the code stored by the last receive; a TradeRequest is submitted only when a code
		// is present.
		if (stockCode != null) {
			TradeRequest request = new TradeRequest(1, 2221);
			SecurityInfo stock = new SecurityInfo(null, stockCode);
			RequestParam runtime = new RequestParam(1, stock);
			request.setPayload(runtime);
			AppFacade.submitTask(request);
		}
	}
}
