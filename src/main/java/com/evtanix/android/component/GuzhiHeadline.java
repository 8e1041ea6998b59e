/*
 * Shows one row of quote fields for a single security. parseRuntimeParam stores the SecurityInfo.
 * request sends a query keyed by the security's name, using an id from ClientIdRegistry. receive
 * turns the returned StringTable into per-field text and color arrays and posts an update task,
 * and bindData, reached through the static bindHeadlineData, writes the first five fields into
 * TextViews. The last bound text array is kept so that a missing field 4 can reuse its old value,
 * and onRemove releases the registered id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppUtils;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.HeadlineUpdateTask;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class GuzhiHeadline extends RelativeLayout implements PageComponent,
		PageDataReceiver {

	/**
	 * Set only by parseRuntimeParam; request sends nothing while it is null.
	 */
	private SecurityInfo stockInfo;
	
	/**
	 * 数据对应字段
	 */
	private static final int[] dataTypes = new int[] { 10,
		34318, 34315, 55,
		4, 92, 661, 19};
	
	/** 行情列表中的控件Id */
	private final int[] columnIds = new int[] { R.id.col_0, R.id.col_1,
		R.id.col_2, R.id.col_3, R.id.col_4 };
	
	/** 缓存数据 */
	private String[][] cachedData = null;
	
	/**
	 * Static forwarder so callers outside the class can reach the private bindData.
	 */
	public static void bindHeadlineData(GuzhiHeadline headline, String[][] text, int[][] color) {
		headline.bindData(text, color);
	}

	public GuzhiHeadline(Context context) {
		super(context);
	}

	public GuzhiHeadline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Returns 0 when registration throws, so the request still goes out, with id 0.
	 */
	private int getRequestId() {
		int requestId = 0;
		try {
			requestId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	@Override
	public void receive(CachedResult cached) {
		// Result types other than StringTable are ignored.
		if(cached instanceof StringTable) {
			StringTable table = (StringTable) cached;
			String[][] text = new String[dataTypes.length][];
			int[][] color = new int[dataTypes.length][];
			
			for(int i = 0; i < dataTypes.length; i++) {
				// Field 4 is read as one object instead of arrays and always drawn white; when the
				// table lacks it, the value at the same index from the previous bind is reused.
				if(dataTypes[i] == 4) {
					text[i] = new String[1];
					if(table.getObject(dataTypes[i]) != null)
						text[i][0] = table.getObject(dataTypes[i]).toString();
					else {
						if(cachedData != null)
							text[i][0] = cachedData[i][0];
					}
					color[i] = new int[1];
					color[i][0] = Color.WHITE;
				}
				else {
					// Either array may come back null, and bindData skips that column.
					text[i] = table.getStringArray(dataTypes[i]);
					color[i] = table.getIntArray(dataTypes[i]);
				}
			}
			
			// post queues the task on the view's UI thread, where widgets may be changed.
			post(new HeadlineUpdateTask(this, text, color));
		}	
	}
	
	private void bindData(String[][] text, int[][] color) {
		// Stored before the null check, so receive's fallback sees every array that arrived, even
		// one that is not drawn.
		cachedData = text;
		
		// Field 1 supplies the sign used by columns 1 and 2; without it nothing is drawn.
		if(text[1] == null)
			return;
		
		String sign = AppUtils.getSign(text[1][0]);
		
		// There are eight fields but only five columns, so fields 5 to 7 are never shown.
		for(int i = 0; i < dataTypes.length && i < columnIds.length; i++) {
			View v = findViewById(columnIds[i]);
			if (v instanceof TextView) {
				if (text[i] == null || text[i].length <= 0
						|| color[i] == null || color[i].length <= 0)
					continue;

				TextView tv = (TextView) v;
				
				// Columns 0, 3 and 4 use their own text and color; columns 1 and 2 take field 1's
				// color, and get a "+" prefix when getSign yields "+", e.g. "0.52" becomes
				// "+0.52".
				if(i > 2 || i <=0) {//有些要显示特殊的字符，不直接取后台数据
					tv.setText(text[i][0]);
					tv.setTextColor(color[i][0]);
				}else{
					if("+".equals(sign)){
						tv.setText(sign + text[i][0]);
						tv.setTextColor(color[1][0]);
						continue;
					}
					tv.setText(text[i][0]);
					tv.setTextColor(color[1][0]);
				}
			}
		}
	}
	
	@Override
	public void request() {
		if(stockInfo == null)
			return;
		String stock = stockInfo.name;
		if(stock == null || "".equals(stock))
			return;
		// The request body is CRLF followed by "stockcode=" and the security name.
		String mdl = "\r\n" + "stockcode=" + stock;
		AppFacade.sendRequest(2210, 1253, getRequestId(), mdl);
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	public int OnNotifyProcess(String action) {
		return 0;
	}
	
	@Override
	public void onBackground() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onRemove() {
		// Frees the id taken by getRequestId.
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void parseRuntimeParam(TypedPayload param) {
		// A null or non-SecurityInfo payload leaves the previous stockInfo in place.
		if(param == null)
			return;
		
		Object stockData = param.getValue();  
		if(stockData instanceof SecurityInfo){ 
			stockInfo = (SecurityInfo)stockData;
		} 
	}

}
