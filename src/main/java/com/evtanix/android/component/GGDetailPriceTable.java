/*
 * Shows a stock's detail quote fields in a grid of text views. parseRuntimeParam stores the
 * SecurityInfo. request and requestOnClickToVisible send that stock's code under the id this view
 * gets from ClientIdRegistry, and removeRequestStruct sends command 2205/1236 for the same id.
 * receive copies a value array and a colour array for each entry of fieldIds, then queues
 * HANDLER_UPDATE on a PriceTableHandler built with this view. updateViews writes each first value
 * and colour into the text view that updateField picks. Nothing is requested unless the view is
 * visible and holds a non-empty stock code.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.PriceTableHandler;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class GGDetailPriceTable extends LinearLayout implements View.OnClickListener, PageComponent, PageDataReceiver {    
	private SecurityInfo stockInfo;
    /**
     * Row i holds the arrays for fieldIds[i]; both tables are rebuilt on each receive, and only
     * element 0 of each row is shown.
     */
    protected String[][] fieldValues;
	protected int[][] fieldColors;
	protected int[] fieldIds;	
	private PriceTableHandler handler;
	public static final int HANDLER_UPDATE = 0x01;
	
	/**
	 * The order here sets the row order of fieldValues and fieldColors; an id with no case in
	 * updateField would simply not be displayed.
	 */
	protected void initFieldIds() {
		fieldIds = new int[] {
				69,
				70,
				34311,
				54,
				34312,
				7,
				50,
				8,
				53,
				9,
				13,
				14,
				19,
				15,
				407,
				34306,
				402,
				34307,
				34304,
				34305
		};
		
	}
	
	public GGDetailPriceTable(Context context) {
		super(context);
		initHandler();
	}
	
	/**
	 * Every constructor calls this, so the handler and the field ids exist before any receive
	 * call.
	 */
	protected void initHandler() {
		handler = new PriceTableHandler(this);
		initFieldIds();
	}

	public GGDetailPriceTable(Context context, AttributeSet attrs){
		super(context, attrs);
		initHandler();
	}

	public GGDetailPriceTable(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);	
		initHandler();
	}	
	
	@Override
	public void onFinishInflate() {
	}
	
	public int OnNotifyProcess(String param) {
		return 0;
	}
	
	@Override
	public void onActivity() {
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
		try {
		ClientIdRegistry.findClient(ClientIdRegistry.allocateId(this));
		} catch (RegisterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parseRuntimeParam(TypedPayload payload) {
		// A null payload, or one whose value is not a SecurityInfo, keeps the previously stored
		// stock.
		if (payload != null) {
			Object object = payload.getValue();
			if (object instanceof SecurityInfo) {
				stockInfo = (SecurityInfo)object;
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	
	@Override
	public void receive(CachedResult data) {
		// Results that are not a StringTable are ignored. Each preallocated row is then replaced
		// by the table's own array for that id, and updateViews skips any row whose value array is
		// null.
		if ((data != null) && (data instanceof StringTable) && fieldIds != null) {
			fieldValues = new String[fieldIds.length][1];
			fieldColors = new int[fieldIds.length][1];
			StringTable st = (StringTable) data;
			for (int i = 0; i < fieldIds.length; i++) {
				fieldValues[i] = st.getStringArray(fieldIds[i]);
				fieldColors[i] = st.getIntArray(fieldIds[i]);
			}
			
			// The views are not touched here; HANDLER_UPDATE is queued on handler instead.
			Message msg = new Message();
			msg.what = HANDLER_UPDATE;
			handler.sendMessage(msg);
		}
	}

	public void requestOnClickToVisible(){
		// Sends only while visible with a non-empty code; code ABC gives the body CRLF
		// stockcode=ABC CRLF currentpage=1, passed to both sendRequest and sendOrderRequest.
		if (stockInfo != null && getVisibility() == View.VISIBLE) {
			String stockCode=stockInfo.name;
			if (stockCode != null && !"".equals(stockCode)) {
				String requestText = "\r\nstockcode=" + stockCode+"\r\n"+"currentpage=1";
				AppFacade.sendRequest(2205, 1236, this.getRequestId(), requestText);
				AppFacade.sendOrderRequest(2205, 1236, this.getRequestId(), requestText);
			}else {
				Log.e("GGDetailPriceTable", "requestOnClickToVisible stockCode is null");
			}
		}
	}
	
	public void removeRequestStruct() {
		int requestId = this.getRequestId();
		AppFacade.sendCommand(2205, 1236, requestId);
	}
	
	private int getRequestId() {
		// Falls back to -1 when allocateId throws RegisterException, and callers pass whatever id
		// comes back unchanged.
		int requestId = -1;
		try {
			requestId = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	public void updateViews() {
		int fieldIdsLen = fieldIds.length;
		// Rows are written only when both tables match fieldIds in length, so calling this before
		// the first receive does nothing.
		if (fieldValues != null && fieldColors != null && fieldValues.length == fieldIdsLen && fieldColors.length == fieldIdsLen) {
			for (int index = 0; index < fieldIdsLen; index++) {
				if (fieldValues[index] != null) {
					updateField(fieldIds[index], fieldValues[index][0], fieldColors[index][0]);
				}
			}
		}
	}	
	
	protected void updateField(final int id, final String value, final int color) {
		TextView valueTextView = null;
		// Each known id selects its text view through findViewById on every update; an unknown id
		// matches no case and changes nothing.
		switch (id) {
		// 涨停
		case 69:
			valueTextView = (TextView) findViewById(R.id.zhangting_value);
			// A value equal to the string 99999.99 is shown as "--" instead.
			if (!TextUtils.isEmpty(value) && "99999.99".equals(value)) {
				valueTextView.setText("--");
			}
			else {
				valueTextView.setText(value);
			}
			valueTextView.setTextColor(color);
			break;
		// 跌停
		case 70:
			valueTextView = (TextView) findViewById(R.id.dieting_value);
			// Any value that starts with "--" is shown as exactly "--".
			if (!TextUtils.isEmpty(value) && value.startsWith("--")) {
				valueTextView.setText("--");
			}
			else {
				valueTextView.setText(value);
			}
			valueTextView.setTextColor(color);
			break;
		// 量比
		case 34311:
			valueTextView = (TextView) findViewById(R.id.liangbi_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 均价
		case 54:
			valueTextView = (TextView) findViewById(R.id.junjia_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 换手率
		case 34312:
			valueTextView = (TextView) findViewById(R.id.huanshou_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
			
		// 开盘价
		case 7:
			valueTextView = (TextView) findViewById(R.id.kaipan_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 振幅
		case 50:
			valueTextView = (TextView) findViewById(R.id.zhenfu_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 最高
		case 8:
			valueTextView = (TextView) findViewById(R.id.zuigao_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 委比
		case 53:
			valueTextView = (TextView) findViewById(R.id.weibi_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 最低
		case 9:
			valueTextView = (TextView) findViewById(R.id.zuidi_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 总手
		case 13:
			valueTextView = (TextView) findViewById(R.id.zongshou_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
			
		// 外盘
		case 14:
			valueTextView = (TextView) findViewById(R.id.waipan_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 内盘
		case 15:
			valueTextView = (TextView) findViewById(R.id.neipan_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 金额
		case 19:
			valueTextView = (TextView) findViewById(R.id.jine_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 流通股
		case 407:
			valueTextView = (TextView) findViewById(R.id.liutonggu_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 流通值
		case 34306:
			valueTextView = (TextView) findViewById(R.id.liutongzhi_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
			
		// 总股本
		case 402:
			valueTextView = (TextView) findViewById(R.id.zongguben_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 总市值
		case 34307:
			valueTextView = (TextView) findViewById(R.id.zongshizhi_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 市盈率
		case 34304:
			valueTextView = (TextView) findViewById(R.id.shiyinglv_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		// 市净率
		case 34305:
			valueTextView = (TextView) findViewById(R.id.shijinglv_value);
			valueTextView.setText(value);
			valueTextView.setTextColor(color);
			break;
		}
	}

	@Override
	public void request() {
		// Unlike requestOnClickToVisible, this sends only the stock code, with no page number, and
		// through sendAsyncRequest alone.
		if (getVisibility() == View.VISIBLE && stockInfo != null) {
			String stockCode=stockInfo.name;
			if (stockCode != null && !"".equals(stockCode)) {
				String requestText = "\r\nstockcode=" + stockCode;
				AppFacade.sendAsyncRequest(2205, 1236, this.getRequestId(), requestText);
			} else {
				Log.e("GGDetailPriceTable", "request stockCode is null");
			}
		}
	}
}
