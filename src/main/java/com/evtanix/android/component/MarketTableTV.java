/*
 * Sets frame 2203 and page 1207 in its constructor and appends a sort-by-34818, market-0 block to
 * the base table's rowcount and startrow lines. A NamedItem reply is handed to a
 * MarketTableHandler as message 0 and is not parsed as a table. Other replies go through the base
 * parsing, then are packed into TvMarketTableData with the fixed column names as titles and posted
 * to the UI thread. The static applyTableData and applyTableColors redraw the rows and colours
 * from that data.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import unnamed.CachedResult;
import unnamed.MarketTableClickListener;
import unnamed.TvMarketTableData;
import unnamed.MarketTableHandler;
import unnamed.NamedItem;
import unnamed.TvTableRefresher;

/**
 * 沪深A股行情 (frame 2203): all A shares by change percent, a page at a time.
 */
public class MarketTableTV extends MarketTableBase {

    private TvMarketTableData tableData;

    private MarketTableHandler messageHandler;

    public MarketTableTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameId = 2203;
        pageId = 1207;
        // The handler is bound to this table, so message 0 can reach it later.
        messageHandler = new MarketTableHandler(this);
    }

    public static void applyTableData(MarketTableTV table, TvMarketTableData data) {
        // The data is kept only until onRemove clears it.
        table.tableData = data;
        table.showRows(data.columnIds, data.cellTexts, data.rowCount);
    }

    public static void applyTableColors(MarketTableTV table, TvMarketTableData data) {
        table.showColors(data.cellColors, data.rowCount);
    }

    /**
     * A text reply from the server (what 0) is shown in a dialog, title and text from the item.
     */
    public static void handleTableData(MarketTableTV table, NamedItem item) {
        new AlertDialog.Builder(table.getContext()).setTitle(item.getName()).setMessage(item.getValue())
                .setPositiveButton("确定", new MarketTableClickListener(table)).show();
    }

    @Override
    protected String getExtraParams() {
        // Sort order 0 on field 34818 (the change column), market 0.
        return "sortorder=0\nsortid=34818\nmarketid=0\n";
    }

    @Override
    public void receive(CachedResult result) {
        if (result instanceof NamedItem) {
            // Message.obtain reuses a pooled message instead of allocating one per reply.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = result;
            messageHandler.sendMessage(msg);
            return;
        }
        super.receive(result);
    }

    @Override
    protected void onTableReceived(String[] headers, String[][] texts, int[][] colors, int rowCount,
            int columnCount) {
        TvMarketTableData data = new TvMarketTableData(this);
        data.columnIds = columnIds;
        // super.receive has already reset startRow from field 34055 when the reply carried it, so
        // the offset is the server's first row.
        data.rowOffset = startRow;
        data.colOffset = 0;
        data.rowCount = rowCount;
        data.columnCount = columnCount;
        data.titles = columnNames;
        data.cellTexts = texts;
        data.cellColors = colors;
        handler.post(new TvTableRefresher(this, data));
    }

    @Override
    public void onRemove() {
        super.onRemove();
        tableData = null;
    }
}
