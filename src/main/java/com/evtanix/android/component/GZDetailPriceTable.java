/*
 * Detail quote table that requests one security's fields and writes each returned value and colour
 * into a matching TextView. parseRuntimeParam stores the SecurityInfo. request registers this
 * object for a client ID and sends a "stockcode" query for the security's name. receive copies the
 * per-field string and int arrays out of the returned StringTable, then messages
 * DetailPriceHandler with HANDLER_UPDATE. refreshViews walks fieldIds and hands the first value
 * and colour of each field to setFieldView, which maps the ID to a view. onRemove releases the
 * client ID, and subclasses can change the fields and the view mapping by overriding initFieldIds
 * and setFieldView.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.DetailPriceHandler;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TypedPayload;

/**
 * 个股信息
 *
 */
public class GZDetailPriceTable extends LinearLayout implements View.OnClickListener,
        PageComponent, PageDataReceiver {
    /**
     * Message code sent to the handler once receive has stored new data.
     */
    public static final int HANDLER_UPDATE = 1;
    /**
     * 要请求的字段ID，TextView的数量与之对应
     */
    protected int[] fieldIds;
    /**
     * Parallel to fieldIds: colors[i] holds the colour array returned for fieldIds[i].
     */
    protected int[][] colors;
    private SecurityInfo stockInfo;
    private DetailPriceHandler handler;
    /**
     * Parallel to fieldIds: values[i] holds the string array returned for fieldIds[i], and the
     * field is null until the first receive.
     */
    protected String[][] values;

    /**
     * Each ID here has a case in setFieldView; an added ID also needs a case there, or its value
     * is ignored.
     */
    protected void initFieldIds() {
        fieldIds = new int[]{34311, 6, 34312, 7, 50, 8, 13, 9, 19, 54, 34352, 38, 22, 37, 23, 39, 90, 661, 92};
    }

    public GZDetailPriceTable(Context context) {
        super(context);
        init();
    }

    public GZDetailPriceTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GZDetailPriceTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor, so an override of initFieldIds runs during this class's
     * construction, before a subclass's own field initializers.
     */
    protected void init() {
        handler = new DetailPriceHandler(this);
        initFieldIds();
    }

    @Override
    public void onFinishInflate() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onRemove() {
        ClientIdRegistry.releaseId(this);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {
    }

    @Override
    public void parseRuntimeParam(TypedPayload piParam) {
        if (piParam != null) {
            Object value = piParam.getValue();
            if (value instanceof SecurityInfo) {
                stockInfo = (SecurityInfo) value;
            }
        }

    }

    @Override
    public void unlock() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void receive(CachedResult result) {
        // Ignores null or non-StringTable results, and does nothing when there is no field list.
        if (result == null || !(result instanceof StringTable) || fieldIds == null) {
            return;
        }

        // Fresh arrays on each call; the loop below replaces the inner one-element arrays with the
        // table's arrays.
        values = new String[fieldIds.length][1];

        colors = new int[fieldIds.length][1];

        StringTable sTable = (StringTable) result;
        for (int i = 0; i < fieldIds.length; i++) {
            values[i] = sTable.getStringArray(fieldIds[i]);
            colors[i] = sTable.getIntArray(fieldIds[i]);
        }
        // The data is only stored here; the views change when the handler processes this message.
        Message msg = new Message();
        msg.what = HANDLER_UPDATE;
        handler.sendMessage(msg);
    }

    public void refreshViews() {
        if (values == null || colors == null) {
            return;
        }
        // Skips the refresh when the arrays were sized for a different field list than the current
        // one.
        if ((values.length != fieldIds.length) || (colors.length != fieldIds.length)) {
            return;
        }

        for (int i = 0; i < fieldIds.length; i++) {
            // A field missing from the last result keeps its previous text, and only element 0 of
            // each value and colour array is shown.
            if (values[i] == null) {
                continue;
            }
            setFieldView(fieldIds[i], values[i][0], colors[i][0]);
        }
    }

    /**
     * Finds the TextView for the field ID and sets its text and colour; IDs without a case are
     * ignored.
     */
    protected void setFieldView(int fieldId, String value, int color) {
        TextView tv = null;
        switch (fieldId) {
            case 6:
                tv = (TextView) findViewById(R.id.zuoshou_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 7:
                tv = (TextView) findViewById(R.id.kaipan_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 13:
                tv = (TextView) findViewById(R.id.zongshou_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 34312:
                tv = (TextView) findViewById(R.id.huanshou_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 34311:
                tv = (TextView) findViewById(R.id.liangbi_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 54:
                tv = (TextView) findViewById(R.id.junjia_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 34352:
                tv = (TextView) findViewById(R.id.weibi_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 38:
                tv = (TextView) findViewById(R.id.shangzhang_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 39:
                tv = (TextView) findViewById(R.id.xiadie_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 8:
                tv = (TextView) findViewById(R.id.zuigao_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 9:
                tv = (TextView) findViewById(R.id.zuidi_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 37:
                tv = (TextView) findViewById(R.id.pingpan_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 19:
                tv = (TextView) findViewById(R.id.jine_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 661:
                tv = (TextView) findViewById(R.id.shiyingdong_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 22:
                tv = (TextView) findViewById(R.id.weimai_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 23:
                tv = (TextView) findViewById(R.id.weimai1_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 90:
                tv = (TextView) findViewById(R.id.liutongzhi_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 50:
                tv = (TextView) findViewById(R.id.zhenfu_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            case 92:
                tv = (TextView) findViewById(R.id.zongshizhi_value);
                tv.setText(value);
                tv.setTextColor(color);
                break;
            default:
                break;
        }
    }

    @Override
    public void request() {
        // android的请求
        int requestId = -1;
        try {
            // The ID ties the response to this receiver. If registration throws, -1 is kept and
            // the request is still sent.
            requestId = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }

        // Nothing is sent without a security, or when its name is null or empty.
        if (stockInfo != null) {
            String code = stockInfo.name;
            if (code != null && !"".equals(code)) {
                // The body is "\r\nstockcode=" followed by the name; for example, name "ABC" gives
                // "\r\nstockcode=ABC".
                StringBuilder sb = new StringBuilder();
                sb.append("\r\n");
                sb.append("stockcode");
                sb.append('=');
                sb.append(code);

                AppFacade.sendRequest(2210, 1253, requestId, sb.toString());
            }
        }
    }

}
