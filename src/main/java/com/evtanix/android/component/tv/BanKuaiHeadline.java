/*
 * Shows one sector's quote after parseRuntimeParam has stored the sector from a type 1 or 21
 * payload; request does nothing without a sector name. The reply is read field by field into
 * per-field text and colour arrays and posted to the UI thread as a BanKuaiHeadlineUpdateTask.
 * showData then fills the five text views from the first value of each field.
 */
package com.evtanix.android.component.tv;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppUtils;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.BanKuaiHeadlineUpdateTask;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TypedPayload;

/**
 * Headline of the sector chosen in BankuaiTable: price, change, change percent, name and code in
 * col_0..col_4.
 */
public class BanKuaiHeadline extends RelativeLayout implements PageComponent, PageDataReceiver {

    /**
     * The field ids line up by index with the views in columnIds; indexes 1 and 2 are the change
     * and change-percent fields.
     */
    private static final int[] dataTypes = new int[] { 10, 34318, 34315, 55, 4 };

    private final int[] columnIds = new int[] { R.id.col_0, R.id.col_1, R.id.col_2, R.id.col_3,
            R.id.col_4 };

    private SecurityInfo sectorInfo;

    private Handler handler = new Handler();

    public BanKuaiHeadline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void showHeadlineData(BanKuaiHeadline headline, String[][] texts, int[][] colors) {
        headline.showData(texts, colors);
    }

    /**
     * Change and change percent get a "+" when the change is above zero and take its colour.
     */
    private void showData(String[][] texts, int[][] colors) {
        // The sign comes from the first value of the change field; only a "+" is added, so e.g.
        // "0.12" shows as "+0.12".
        String sign = texts[1] != null && texts[1].length > 0 ? AppUtils.getSign(texts[1][0]) : "";
        for (int i = 0; i < dataTypes.length && i < columnIds.length; i++) {
            View v = findViewById(columnIds[i]);
            // A view that is missing or not a TextView, or a field with no value or colour, is
            // left as it is.
            if (!(v instanceof TextView) || texts[i] == null || texts[i].length <= 0
                    || colors[i] == null || colors[i].length <= 0) {
                continue;
            }
            TextView tv = (TextView) v;
            if (i == 1 || i == 2) {
                tv.setText("+".equals(sign) ? sign + texts[i][0] : texts[i][0]);
                // Both change columns take the change field's colour when it has one, so they
                // always show in the same colour.
                tv.setTextColor(0xFF000000 | (colors[1] != null && colors[1].length > 0 ? colors[1][0] : colors[i][0]));
            } else {
                tv.setText(texts[i][0]);
                // The colour is forced opaque by OR-ing in the alpha byte.
                tv.setTextColor(0xFF000000 | colors[i][0]);
            }
        }
    }

    private int getRequestId() {
        int id = -1;
        try {
            id = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void request() {
        if (sectorInfo == null || sectorInfo.name == null || "".equals(sectorInfo.name)) {
            return;
        }
        // A new request id is allocated on every request, and -1 goes out if registration fails.
        AppFacade.sendAsyncRequest(2204, 1210, getRequestId(), "\r\nstockcode=" + sectorInfo.name);
    }

    @Override
    public void receive(CachedResult result) {
        if (!(result instanceof StringTable)) {
            return;
        }
        StringTable table = (StringTable) result;
        String[][] texts = new String[dataTypes.length][];
        int[][] colors = new int[dataTypes.length][];
        for (int i = 0; i < dataTypes.length; i++) {
            texts[i] = table.getStringArray(dataTypes[i]);
            colors[i] = table.getIntArray(dataTypes[i]);
            // The code may come as a scalar rather than a column.
            if (texts[i] == null && table.getObject(dataTypes[i]) != null) {
                texts[i] = new String[] { table.getObject(dataTypes[i]).toString() };
                // Colour -1 OR-ed with 0xFF000000 stays 0xFFFFFFFF, so such fields show in opaque
                // white.
                colors[i] = new int[] { -1 };
            }
        }
        // The handler was created with the view, so the update runs on that thread's looper.
        handler.post(new BanKuaiHeadlineUpdateTask(this, texts, colors));
    }

    @Override
    public void parseRuntimeParam(TypedPayload param) {
        // Other payload types, or a value that is not a SecurityInfo, leave the previous sector in
        // place.
        if (param != null && (param.getType() == 1 || param.getType() == 21)
                && param.getValue() instanceof SecurityInfo) {
            sectorInfo = (SecurityInfo) param.getValue();
        }
    }

    @Override
    public void onRemove() {
        // Frees the id taken by getRequestId.
        ClientIdRegistry.releaseId(this);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
    }
}
