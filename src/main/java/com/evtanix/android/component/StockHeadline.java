/*
 * Shows a headline of five cells for the current security and shows server messages as toasts.
 * request sends the security's code under an id from ClientIdRegistry. A StringTable result is
 * copied into per-field text and color arrays and posted as a StockHeadlineUpdateTask to fill the
 * cells on the UI thread, while a NamedItem result goes through StockHeadlineHandler to a centered
 * toast. setCells prefixes columns 1 and 2 with the sign of column 1 and colors both with column
 * 1's color. The same state values as the bottom row let clear reset the cells at once or defer it
 * to onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.NamedItem;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StockHeadlineHandler;
import unnamed.StockHeadlineUpdateTask;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class StockHeadline extends RelativeLayout implements PageComponent,
		PageDataReceiver {

	/**
	 * Keeps the last id obtained; if allocation throws, the previous value, 0 at first, is
	 * returned.
	 */
	private int stockId;

	// 1 = active, 3 = in background, 2 = cleared while in background
	private int state;

	private SecurityInfo stockParam;

	/**
	 * Index i fills columnIds[i]; setCells takes the sign from index 1 and colors index 2 with
	 * index 1's color, so the order matters.
	 */
	private static final int[] fieldIds = { 10, 34318, 34315, 55, 4 };

	private final int[] columnIds = { R.id.col_0, R.id.col_1, R.id.col_2,
			R.id.col_3, R.id.col_4 };

	/**
	 * Created as the view is built; receive hands it NamedItem results as message 0 for the toast.
	 */
	private Handler handler = new StockHeadlineHandler(this);

	// Used by StockHeadlineHandler to show the toast message
	public static void showToastOf(StockHeadline headline, NamedItem data) {
		headline.showToast(data);
	}

	// Used by StockHeadlineUpdater to fill the cells on the UI thread
	public static void setCellsOf(StockHeadline headline, String[][] texts,
			int[][] colors) {
		headline.setCells(texts, colors);
	}

	public StockHeadline(Context context) {
		super(context);
	}

	public StockHeadline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int getStockId() {
		try {
			stockId = ClientIdRegistry.allocateId(StockHeadline.this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return stockId;
	}

	@Override
	public void receive(CachedResult result) {
		if (result instanceof StringTable) {
			StringTable table = (StringTable) result;

			final String[][] texts = new String[fieldIds.length][];
			final int[][] colors = new int[fieldIds.length][];

			for (int i = 0; i < fieldIds.length; i++) {
				// Field 4 is read as one object and shown through toString, with fixed color -1; a
				// null object leaves the text entry null.
				if (fieldIds[i] == 4) {
					texts[i] = new String[1];
					Object object = table.getObject(fieldIds[i]);
					if (object != null) {
						texts[i][0] = object.toString();
					}
					colors[i] = new int[1];
					colors[i][0] = -1;
				} else {
					texts[i] = table.getStringArray(fieldIds[i]);
					colors[i] = table.getIntArray(fieldIds[i]);
				}
			}

			post(new StockHeadlineUpdateTask(this, texts, colors));

			AppLog.logSpeed(2205, 1260, result.getSize(), 10,
					"COMPONENT_SHOW_ENTILY");
		} else if (result instanceof NamedItem) {
			// The toast is not made here but through the handler, on the thread that built the
			// view.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Example: if getSign returns "+" for texts[1][0] "1.20", column 1 shows "+1.20" and column 2
	 * also gets "+" before its text, both in column 1's color.
	 */
	private void setCells(String[][] texts, int[][] colors) {
		// The sign is taken from texts[1][0]; when texts[1] is null or empty there is no sign.
		String sign = (texts[1] != null && texts[1].length > 0) ? AppUtils
				.getSign(texts[1][0]) : null;
		for (int i = 0; i < fieldIds.length; i++) {
			View cell = findViewById(columnIds[i]);
			if (cell instanceof TextView && texts[i] != null
					&& texts[i].length > 0 && colors[i] != null
					&& colors[i].length > 0
					&& (i != 2 || (colors[1] != null && colors[1].length > 0))) {
				TextView view = (TextView) cell;
				// Columns 1 and 2 get a "+" prefix when the sign is "+", and both use column 1's
				// color, so column 2 is skipped while column 1 has none. The other columns use their
				// own color.
				if (i > 2 || i <= 0) {
					view.setText(texts[i][0]);
					view.setTextColor(colors[i][0]);
				} else {
					if ("+".equals(sign)) {
						view.setText(sign + texts[i][0]);
						view.setTextColor(colors[1][0]);
					} else {
						view.setText(texts[i][0]);
						view.setTextColor(colors[1][0]);
					}
				}
			}
		}
	}

	@Override
	public void request() {
		if (stockParam != null) {
			String stockcdode = stockParam.name;
			if (stockcdode == null || "".equals(stockcdode)) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("\r\nstockcode=");
			sb.append(stockcdode);
			String params = sb.toString();
			int requestId = getStockId();
			AppFacade.sendRequest(2205, 1269, requestId, params);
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
		// A clear that arrived during background (state 2) is applied before the view is marked
		// active.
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

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Active (1) resets now; background (3) becomes 2 so onForeground resets later; other states
	 * are left as they are.
	 */
	public void clear() {
		if (state == 1) {
			resetCells();
		} else if (state == 3) {
			state = 2;
		}
	}

	/**
	 * setCells loops over fieldIds.length, so only the first five text and color entries reach the
	 * cells.
	 */
	private void resetCells() {
		String[][] textsArray = new String[][] { new String[] { "--" },
				new String[] { "--" }, new String[] { "--" },
				new String[] { "--" }, new String[] { "--" },
				new String[] { "0" }, new String[] { "--" },
				new String[] { "--" } };
		int colorsArray[][] = new int[][] { new int[] { -1 }, new int[] { -1 },
				new int[] { -1 }, new int[] { -1 }, new int[] { -1 },
				new int[] { -1 }, new int[] { -1 }, new int[] { -1 } };
		setCells(textsArray, colorsArray);
	}

	private void showToast(NamedItem data) {
		String value = data.getValue();
		// A null or empty value shows nothing and is not logged; otherwise a long toast appears
		// centered on screen.
		if (value != null && value.length() > 0) {
			Toast toast = Toast.makeText(getContext(), value,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			AppLog.logSpeed(2205, 1260, data.getSize(), 10,
					"COMPONENT_SHOW_ENTILY");
		}
	}
}
