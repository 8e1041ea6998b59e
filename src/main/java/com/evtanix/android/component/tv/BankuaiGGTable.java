package com.evtanix.android.component.tv;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.MarketTableBase;

import unnamed.GGTableModel;
import unnamed.GGTableUpdateTask;
import unnamed.SecurityInfo;
import unnamed.TypedPayload;

/**
 * The stocks of one sector (frame 2204), by change percent, a page at a time; the sector comes
 * from BankuaiTable. A row opens the stock page.
 */
public class BankuaiGGTable extends MarketTableBase {

    /**
     * Held so onRemove can drop it.
     */
    private GGTableModel model;

    private SecurityInfo sector;

    public BankuaiGGTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameId = 2204;
        pageId = 1212;
    }

    public void setModel(GGTableModel model) {
        this.model = model;
    }

    /**
     * Rows go in before their colors, and both are cut to model.rowCount.
     */
    public void setDataToBankuaiTable(GGTableModel model) {
        showRows(model.columnIds, model.texts, model.rowCount);
        showColors(model.colors, model.rowCount);
    }

    @Override
    public void request() {
        // Nothing is asked before a sector is chosen.
        if (sector != null && sector.name != null && !"".equals(sector.name)) {
            requestAsync();
        }
    }

    @Override
    protected String getExtraParams() {
        // request() only asks once sector has a non-empty name, so this runs with a sector set.
        // The list is sorted on 34818, the change column BankuaiTable also sorts on.
        return "stockcode=" + sector.name + "\nsortorder=0\nsortid=34818\n";
    }

    @Override
    protected void onTableReceived(String[] headers, String[][] texts, int[][] colors, int rowCount,
            int columnCount) {
        GGTableModel data = new GGTableModel(this);
        data.columnTitles = columnNames;
        data.texts = texts;
        data.colors = colors;
        data.columnIds = columnIds;
        data.rowCount = rowCount;
        data.colCount = columnCount;
        // The rows reach the table through the handler, in GGTableUpdateTask.
        handler.post(new GGTableUpdateTask(this, data));
    }

    /**
     * A new sector starts again at its first row.
     */
    @Override
    public void parseRuntimeParam(TypedPayload param) {
        // BankuaiTable hands the sector over as type 1. Type 21 is taken the same way, and any
        // other payload is ignored.
        if (param != null && (param.getType() == 1 || param.getType() == 21)
                && param.getValue() instanceof SecurityInfo) {
            sector = (SecurityInfo) param.getValue();
            startRow = 0;
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        model = null;
    }
}
