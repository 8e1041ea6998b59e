package com.evtanix.android.component.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.MarketTableBase;
import com.evtanix.plat.androidTV.R;

import unnamed.BankuaiTableModel;
import unnamed.BankuaiTableUpdateTask;
import unnamed.SecurityInfo;
import unnamed.TypedPayload;

/**
 * 板块行情 (frame 2204): concept (type 0) or industry (type 1) sectors by change percent, a page at
 * a time. A row shows that sector in the page's BanKuaiHeadline and its stocks in BankuaiGGTable.
 */
public class BankuaiTable extends MarketTableBase {

    private BankuaiTableModel model;

    /**
     * 0 concept sectors, 1 industry sectors; the home tile hands it over as RequestParam(8, type).
     */
    private int sectorType = 0;

    /**
     * Once true, either from a chosen row or from a sector handed over, later pages no longer
     * select row 0 on their own.
     */
    private boolean sectorShown = false;

    public BankuaiTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameId = 2204;
        pageId = 1209;
        // Ids and titles go in step: 55 is the name, 34818 the change column the request sorts on,
        // and 4 the code. onRowClick reads cells 55 and 4, so both must stay in the list.
        columnIds = new int[] { 55, 10, 34818, 34821, 19, 4 };
        columnNames = new String[] { "板块名称", "最新", "涨幅", "涨跌", "金额", "代码" };
    }

    public void setModel(BankuaiTableModel model) {
        this.model = model;
    }

    public static void showTableData(BankuaiTable table, BankuaiTableModel model) {
        table.showRows(model.columnIds, model.texts, model.rowCount);
        table.showColors(model.colors, model.rowCount);
        // The first sector of the first page is shown on the right until another is chosen.
        if (!table.sectorShown && model.rowCount > 0) {
            // onRowClick returns at once while model is null, so setModel must come before this
            // for the first sector to show.
            table.onRowClick(0);
        }
    }

    @Override
    protected String getExtraParams() {
        // Only 0 or 1 is expected here, as set through parseRuntimeParam.
        return "sectortype=" + sectorType + "\nsortorder=0\nsortid=34818\n";
    }

    @Override
    protected void onTableReceived(String[] headers, String[][] texts, int[][] colors, int rowCount,
            int columnCount) {
        BankuaiTableModel data = new BankuaiTableModel(this);
        data.columnTitles = columnNames;
        data.texts = texts;
        data.colors = colors;
        data.columnIds = columnIds;
        data.rowCount = rowCount;
        data.colCount = columnCount;
        // The rows reach the table through the handler, in BankuaiTableUpdateTask.
        handler.post(new BankuaiTableUpdateTask(this, data));
    }

    /**
     * Hands the sector of the row to the headline and the sector-stock table of the page.
     */
    @Override
    protected void onRowClick(int row) {
        // A click outside the rows of the current page does nothing and leaves sectorShown as it
        // was.
        if (model == null || row < 0 || row >= model.rowCount) {
            return;
        }
        sectorShown = true;
        // Type 1 is the payload type both the headline and BankuaiGGTable accept for a sector.
        TypedPayload sector = new TypedPayload(1, new SecurityInfo(model.getCellText(row, 55),
                model.getCellText(row, 4)));
        // Both targets are looked up in the same window by id. One that is missing, or of another
        // class, is skipped without error.
        View root = getRootView();
        View headline = root.findViewById(R.id.bankuai_headline);
        if (headline instanceof BanKuaiHeadline) {
            ((BanKuaiHeadline) headline).parseRuntimeParam(sector);
            ((BanKuaiHeadline) headline).request();
        }
        View stocks = root.findViewById(R.id.bankuai_gg_table);
        if (stocks instanceof BankuaiGGTable) {
            ((BankuaiGGTable) stocks).parseRuntimeParam(sector);
            ((BankuaiGGTable) stocks).request();
        }
    }

    @Override
    public void parseRuntimeParam(TypedPayload param) {
        if (param != null && param.getType() == 8 && param.getValue() instanceof Integer) {
            sectorType = ((Integer) param.getValue()).intValue();
        } else if (param != null && param.getType() == 1) {
            // A sector handed over (a stock's sector, page 2221) stays in the headline and stock table.
            sectorShown = true;
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        model = null;
    }
}
