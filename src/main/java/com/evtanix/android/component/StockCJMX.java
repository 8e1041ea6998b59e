/*
 * Lists the latest transaction rows for one security in a ListView, keeping at most 11. receive
 * turns each row of a StringTable into a map of field text and a map of field color, appending
 * server data after trimming the oldest rows and replacing the list for other data. Both lists are
 * changed under the shared lock, and an UPDATE_ADAPTER message to TransactionDetailHandler asks
 * for a refresh unless the view is paused. The static accessors hand the lock, lists, adapter and
 * field ids to the handler and adapter classes. Key handling keeps focus from leaving upward at
 * row 0 and lets outside code move focus into the list onto its last row.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.TransactionDetailAdapter;
import unnamed.TransactionDetailHandler;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class StockCJMX extends ListView implements PageComponent,
		PageDataReceiver {

	private Handler handler;

	public static final int UPDATE_ADAPTER = 0x1;

	private static final int[] fieldIds = new int[] { 1, 10, 49 };

	private TransactionDetailAdapter adapter;

	private SecurityInfo stockParam;

	private boolean paused;

	/**
	 * Zero-length array used only as a monitor; receive holds it while changing rows and
	 * colorRows, and lockOf lets other classes take the same lock.
	 */
	private byte[] lock = new byte[0];

	/**
	 * Each element maps the decimal string of a field id, such as "10", to that row's text;
	 * colorRows holds, at the same index, the colors under the same keys. The two lists are always
	 * added to and removed from together so their indices line up.
	 */
	private List rows = null;

	private List colorRows = null;

	public static byte[] lockOf(StockCJMX cjmx) {
		return cjmx.lock;
	}

	public static int[] getFieldIds() {
		return fieldIds;
	}

	public static TransactionDetailAdapter adapterOf(StockCJMX cjmx) {
		return cjmx.adapter;
	}

	public static List rowsOf(StockCJMX cjmx) {
		return cjmx.rows;
	}

	public static List colorRowsOf(StockCJMX cjmx) {
		return cjmx.colorRows;
	}

	/**
	 * Each constructor creates the handler, so it exists before receive or onForeground sends it a
	 * message.
	 */
	public StockCJMX(Context context) {
		super(context);
		paused = false;
		handler = new TransactionDetailHandler(this);
	}

	public StockCJMX(Context context, AttributeSet attrs) {
		super(context, attrs);
		paused = false;
		handler = new TransactionDetailHandler(this);
	}

	public StockCJMX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paused = false;
		handler = new TransactionDetailHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		initAdapter();
		super.onFinishInflate();
	}

	/**
	 * The null checks keep repeated calls from replacing lists or adapter already in use.
	 */
	private void initAdapter() {
		if (rows == null) {
			rows = new ArrayList();
		}
		if (colorRows == null) {
			colorRows = new ArrayList();
		}
		if (adapter == null) {
			adapter = new TransactionDetailAdapter(this);
			setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns -1 if registration throws, and the request is still sent with that id.
	 */
	private int getStockId() {
		int id = -1;

		try {
			id = ClientIdRegistry.allocateId(StockCJMX.this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public void receive(CachedResult result) {
		// 每次updateAdapter前，判断rows和colorRows是否初始化
		if (rows == null) {
			rows = new ArrayList();
		}
		if (colorRows == null) {
			colorRows = new ArrayList();
		}
		// The lists are created before this check, so even a null result leaves them allocated.
		if (result == null) {
			return;
		}
		if (result instanceof StringTable) {
			StringTable table = (StringTable) result;
			if (fieldIds != null && fieldIds.length > 0) {
				final int currentCount = table.getCount();
				synchronized (lock) {
					int rowsSize = rows.size();
					boolean isServerData = table.isFromServer();
					// Example: 8 rows held and 5 new server rows make 13, over 11, so the 5 oldest
					// are dropped first, leaving 3, and adding the batch gives 8. Removal stops
					// early if the list empties.
					if (isServerData) {
						// 最多保留11行
						if (rowsSize + currentCount > 11) {
							for (int i = 0; i < currentCount; i++) {
								if (rows.size() > 0) {
									rows.remove(0);
									colorRows.remove(0);
								} else {
									break;
								}
							}
						}
					} else {
						rows.clear();
						colorRows.clear();
					}

					for (int r = 0; r < currentCount; r++) {
						Map map = new HashMap();
						Map colorMap = new HashMap();
						for (int i = 0; i < fieldIds.length; i++) {
							String[] datas = table
									.getStringArray(fieldIds[i]);
							int[] colors = table.getIntArray(fieldIds[i]);
							if (datas != null && datas.length > 0) {
								// Row r reads index r of each field's array; a null or empty array
								// leaves that key out of the row's map.
								String data = datas[r];
								if (data == null) {
									data = "";
								}
								String key = "" + fieldIds[i];
								map.put(key, data);
							}
							if (colors != null && colors.length > 0) {
								int colorKey = colors[r];
								String key = "" + fieldIds[i];
								colorMap.put(key, colorKey);
							}
						}

						rows.add(map);
						colorRows.add(colorMap);
					}
					// A batch larger than the space freed above is cut back to the newest 11; for
					// example 3 held and 15 new give 15, and the 4 oldest go.
					if (rows.size() > 11) {
						int rowCount = rows.size() - 11;
						for (int r = 0; r < rowCount; r++) {
							rows.remove(0);
							colorRows.remove(0);
						}
					}
					// No message while paused or for an empty batch; onForeground sends one so
					// rows received meanwhile are shown.
					if (!paused && currentCount > 0) {
						Message msg = new Message();
						msg.what = UPDATE_ADAPTER;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	public void request() {
		if (stockParam != null && getVisibility() == View.VISIBLE) {
			String stockcode = stockParam.name;
			if (stockcode == null || "".equals(stockcode)) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("\r\nstockcode=").append(stockcode);
			sb.append("\r\ncurrentpage=").append(1);
			String params = sb.toString();
			int requestId = getStockId();
			AppFacade.sendRequest(2205, 1214, requestId, params);
		}
	}

	/**
	 * Same parameters as request, sent both through sendRequest and sendOrderRequest, with
	 * getStockId called separately for each.
	 */
	public void requestOnClickToVisible() {
		if (stockParam != null && getVisibility() == View.VISIBLE) {
			String stockcode = stockParam.name;
			if (stockcode == null || "".equals(stockcode)) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("\r\nstockcode=").append(stockcode);
			sb.append("\r\ncurrentpage=").append(1);
			String params = sb.toString();
			AppFacade.sendRequest(2205, 1214, getStockId(), params);
			AppFacade.sendOrderRequest(2205, 1214, getStockId(), params);
		}
	}

	/**
	 * 移除本控件的请求结构体
	 */
	public void removeRequestStruct() {
		AppFacade.sendCommand(2205, 1214, getStockId());
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String pageID) {
		return 0;
	}

	@Override
	public void onBackground() {
		paused = true;
	}

	@Override
	public void onForeground() {
		// The update is sent before the pause flag clears, so rows that arrived in background are
		// shown on return.
		Message msg = new Message();
		msg.what = UPDATE_ADAPTER;
		handler.sendMessage(msg);
		paused = false;
	}

	@Override
	public void onRemove() {
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void onActivity() {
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
	 * Takes focus on DPAD up only when the list lacks it, and selects the last row, which holds
	 * the newest entry since rows are appended at the end.
	 */
	public void dispatchKeyEventToStockCJMX(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			boolean hasFocus = hasFocus();
			if (!hasFocus) {
				requestFocus();
				// 选择到最后一行
				int count = adapter.getCount();
				if (count > 0) {
					setSelection(count - 1);
				}
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean hasFocus = hasFocus();
		if (hasFocus) {
			int selectItemPosition = getSelectedItemPosition();
			if (selectItemPosition == 0) {
				int keyCode = event.getKeyCode();
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
