/*
 * Each request lists every code that AppFacade returns. Each parsed reply is copied into a new
 * SelfcodeTableModel and posted to the handler in a SelfcodeTableUpdateTask, so the reply reaches
 * the view through the handler rather than on the receiving thread.
 */
package com.evtanix.android.component.tv;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.MarketTableBase;

import unnamed.AppFacade;
import unnamed.SelfcodeTableModel;
import unnamed.SelfcodeTableUpdateTask;

/**
 * 自选股 (frame 2201): the quotes of the self-selected codes the client holds, a page at a time.
 */
public class SelfcodeTableTV extends MarketTableBase {

    private SelfcodeTableModel model;

    public SelfcodeTableTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameId = 2201;
        pageId = 1208;
    }

    public static void setTableModel(SelfcodeTableTV table, SelfcodeTableModel model) {
        table.model = model;
    }

    public static void showTableData(SelfcodeTableTV table, SelfcodeTableModel model) {
        table.showRows(model.columnIds, model.texts, model.rowCount);
        table.showColors(model.colors, model.rowCount);
    }

    /**
     * The codes go comma separated as "stocklist=600000,600036".
     */
    @Override
    protected String getExtraParams() {
        StringBuilder builder = new StringBuilder("stocklist=");
        String[] codes = AppFacade.getAllStockCodes();
        // A null or empty code list still sends "stocklist=\n". The comma goes before each code
        // but the first, so no trailing comma appears.
        for (int i = 0; codes != null && i < codes.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(codes[i]);
        }
        return builder.append("\n").toString();
    }

    @Override
    protected void onTableReceived(String[] headers, String[][] texts, int[][] colors, int rowCount,
            int columnCount) {
        // Column titles and ids come from this table's own fields, not from the reply's headers.
        SelfcodeTableModel data = new SelfcodeTableModel(this);
        data.columnTitles = columnNames;
        data.texts = texts;
        data.colors = colors;
        data.columnIds = columnIds;
        data.rowCount = rowCount;
        data.colCount = columnCount;
        handler.post(new SelfcodeTableUpdateTask(this, data));
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Cleared after the base cleanup so the removed table holds no model.
        model = null;
    }
}
