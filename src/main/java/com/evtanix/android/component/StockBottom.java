/*
 * Shows one row of six cells, each holding the first text and color returned for one field of the
 * current security. parseRuntimeParam keeps the security, and request sends its code under an id
 * from ClientIdRegistry. receive copies each field's string and color arrays and posts them in a
 * StockBottomUpdateTask on the view's queue, so the cells are set on the UI thread. A small state
 * value lets clear reset the cells to "--" at once while active, or defer that reset until
 * onForeground while in background.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StockBottomUpdateTask;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class StockBottom extends RelativeLayout implements
		PageComponent, PageDataReceiver {

	// 1 = active, 3 = in background, 2 = cleared while in background
	private int state;

	private SecurityInfo stockParam;

	/**
	 * Entry i is shown in the cell columnIds[i], so both arrays must keep the same order and
	 * length of six.
	 */
	private static final int[] fieldIds = { 8, 9, 7, 13, 34312, 34311 };

	private final int[] columnIds = { R.id.col_0, R.id.col_1, R.id.col_2,
			R.id.col_3, R.id.col_4, R.id.col_5 };

	// Used by StockBottomUpdater to fill the cells on the UI thread
	public static void applyCells(StockBottom bottom, String[][] texts,
			int[][] colors) {
		bottom.fillCells(texts, colors);
	}

	public StockBottom(Context context) {
		super(context);
	}

	public StockBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each call asks ClientIdRegistry for this view's id; if registration throws, the trace is
	 * printed and 0 is returned, so request still sends with id 0.
	 */
	private int getStockId() {
		int id = 0;

		try {
			id = ClientIdRegistry.allocateId(StockBottom.this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void receive(CachedResult result) {
		if (result instanceof StringTable) {
			StringTable table = (StringTable) result;
			final int fieldLength = StockBottom.fieldIds.length;

			final String[][] texts = new String[fieldLength][];
			final int[][] colors = new int[fieldLength][];

			for (int i = 0; i < fieldLength; i++) {
				// Either array may come back null for a field the table lacks; fillCells then
				// leaves that cell unchanged.
				texts[i] = table.getStringArray(StockBottom.fieldIds[i]);
				colors[i] = table.getIntArray(StockBottom.fieldIds[i]);
			}
			// post queues the task on the UI thread, where views may be touched, instead of
			// filling the cells on the calling thread.
			post(new StockBottomUpdateTask(this, texts, colors));

			AppLog.logSpeed(2205, 1261, result.getSize(), 10,
					"COMPONENT_SHOW_ENTILY");
		}
	}

	/**
	 * Only element 0 of each field's arrays is shown. The loop runs over texts.length, so texts
	 * must not be longer than columnIds; a missing view or a null or empty array skips that cell.
	 */
	private void fillCells(String[][] texts, int[][] colors) {
		final int length = texts.length;
		for (int i = 0; i < length; i++) {
			TextView cell = (TextView) findViewById(columnIds[i]);
			if (cell != null && texts[i] != null
					&& texts[i].length > 0 && colors[i] != null
					&& colors[i].length > 0) {
				cell.setText(texts[i][0]);
				cell.setTextColor(colors[i][0]);
			}
		}
	}

	@Override
	public void request() {
		if (stockParam != null) {
			String stockcode = stockParam.name;
			if (stockcode != null && !"".equals(stockcode)) {
				StringBuilder sb = new StringBuilder();
				sb.append("\r\nstockcode=").append(stockcode);
				String params = sb.toString();
				int requestId = getStockId();
				AppFacade.sendRequest(2205, 1269, requestId, params);
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String pageID) {
		return 0;
	}

	@Override
	public void onBackground() {
		state = 3;
	}

	@Override
	public void onForeground() {
		// A clear that arrived during background (state 2) is applied now, before the view is
		// marked active again.
		if (state == 2) {
			resetCells();
		}
		state = 1;
	}

	@Override
	public void onRemove() {
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(TypedPayload payload) {
		if (payload == null) {
			return;
		}
		Object value = payload.getValue();
		if (value instanceof SecurityInfo) {
			stockParam = (SecurityInfo) value;
		}
	}

	/**
	 * Active (1) resets now; background (3) becomes 2 so onForeground resets later; the initial 0
	 * and an already pending 2 are left as they are.
	 */
	public void clear() {
		if (state == 1) {
			resetCells();
		} else if (state == 3) {
			state = 2;
		}
	}

	private void resetCells() {
		// Six "--" texts with color -1, which as an ARGB int is opaque white, one for each cell.
		String[][] textsArray = new String[][] { new String[] { "--" },
				new String[] { "--" }, new String[] { "--" },
				new String[] { "--" }, new String[] { "--" },
				new String[] { "--" } };
		int[][] colorsArray = new int[][] { new int[] { -1 }, new int[] { -1 },
				new int[] { -1 }, new int[] { -1 }, new int[] { -1 },
				new int[] { -1 } };
		fillCells(textsArray, colorsArray);
	}
}
