/*
 * Bottom strip that requests a security's quote fields and shows the first value and colour of
 * each in TextViews tagged "col_0" to "col_8". receive takes the nine columns from a StringTable
 * and posts a BottomDataUpdateTask to the UI thread, which can write them through applyColumns. A
 * clear from onActivity resets the columns at once when state is 1. If the strip is in the
 * background, the clear instead records state 2, and onForeground does the reset on return.
 * request and onRemove allocate and release the client ID that routes responses here.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.BottomDataUpdateTask;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class GuzhiBottom extends LinearLayout implements PageComponent, PageDataReceiver{

	// 1: 接收数据, 2: 后台时已清空, 3: 在后台
	private int state;
	
	private SecurityInfo stockInfo;
	
	/**
	 * Position i is shown in the view tagged "col_" + i, so the order here fixes the column
	 * layout.
	 */
	private final static int[] columnIds = new int[] { 8, 9, 7, 13, 34312, 34311, 38, 37, 39 };

	public static void applyColumns(GuzhiBottom bottom, String[][] values, int[][] colors) {
		bottom.setColumns(values, colors);
	}

	public GuzhiBottom(Context context) {
		super(context);
	}
	
	public GuzhiBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void receive(CachedResult result) {
		if (result instanceof StringTable) {
			StringTable st = (StringTable) result;
			final String[][] values = new String[columnIds.length][];
			final int[][] colors = new int[columnIds.length][];
			for (int i = 0, count = columnIds.length; i < count; i++) {
				values[i] = st.getStringArray(columnIds[i]);
				colors[i] = st.getIntArray(columnIds[i]);
			}
			// View.post runs the update on the UI thread rather than on the calling thread.
			post(new BottomDataUpdateTask(this, values, colors));
			AppLog.logSpeed(2210, 1253, result.getSize(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}
	
	private void setColumns(String[][] values, int[][] colors) {
		// Skips columns whose view or value is missing; a null or empty colors array leaves every
		// column unchanged.
		for (int i = 0, count = values.length; i < count; i++) {
			TextView col = (TextView) findViewWithTag("col_" + i);
			if (col == null) {
				continue;
			}
			if (values[i] == null || values[i].length <= 0) {
				continue;
			}
			if (colors == null || colors.length <= 0) {
				continue;
			}
			col.setText(values[i][0]);
			col.setTextColor(colors[i][0]);
		}
	}
	
	private int getRequestId() {
		// Stays 0 if registration throws, and that ID is still used for the request.
		int requestId = 0;
		try {
			requestId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public void request() {
		// Same body as the detail table's: "\r\nstockcode=" plus the security name; nothing is
		// sent without a non-empty name.
		if (stockInfo != null) {
			String code = stockInfo.name;
			if (code != null && !"".equals(code)) {
				StringBuilder sb = new StringBuilder();
				sb.append("\r\n");
				sb.append("stockcode");
				sb.append('=');
				sb.append(code);
				
				AppFacade.sendRequest(2210, 1253, getRequestId(), sb.toString());
			}
		}
	}
	
	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String message) {
		return 0;
	}
	
	@Override
	public void onBackground() {
		state = 3;
	}

	@Override
	public void onForeground() {
		// Applies a clear that arrived while in the background.
		if (state == 2) {
			resetValues();
		}
		state = 1;
	}

	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void onRemove() {
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(final TypedPayload piParam) {
		if (piParam != null) {
			Object value = piParam.getValue();
			if (value instanceof SecurityInfo) {
				this.stockInfo = (SecurityInfo) value;
			}
		}
	}
	
	/**
	 * Before any lifecycle callback, state is 0, so a clear does nothing.
	 */
	public void clear() {
		if (state == 1) {
			resetValues();
		} else if (state == 3) {
			state = 2;
		}
	}
	
	private void resetValues() {
		// Nine placeholder entries, one per column: "--" everywhere except column 5, which shows
		// "0", each with colour -1.
		setColumns(new String[][] {{ "--" }, { "--" }, { "--" }, { "--" }, { "--" }, { "0" }, { "--" }, { "--" }, { "--" } }, new int[][] { { -1 }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 } });
	}

}
