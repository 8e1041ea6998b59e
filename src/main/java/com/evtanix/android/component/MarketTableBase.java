package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.MarketTableData;
import unnamed.MarketTableRefresher;
import unnamed.ModeRequest;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TableData;
import unnamed.TypedPayload;

/**
 * Paged quote list for the TV: asks "rowcount=N\nstartrow=S\n" plus the table's own lines on its
 * frame and page, shows one page of rows under a header, moves a page on the action bar's next
 * and last page buttons (34055 is the first row sent, 34056 the rows on the server) and opens the
 * stock page 2205 for the row clicked.
 */
public class MarketTableBase extends SimpleTableTV implements View.OnClickListener, PageComponent,
        PageDataReceiver {

    /**
     * Rows on one page.
     */
    protected static final int PAGE_ROWS = 5;

    protected int frameId;

    protected int pageId;

    /**
     * Field ids requested and shown, in display order; 55 (name) and 4 (code) are read by the row
     * click.
     */
    protected int[] columnIds = { 4, 55, 10, 34818, 34821, 13, 19 };

    /**
     * Header texts, one per entry of columnIds and in the same order.
     */
    protected String[] columnNames = { "代码", "名称", "最新", "涨幅", "涨跌", "总手", "金额" };

    /**
     * First row of the page asked for and shown.
     */
    protected int startRow = 0;

    /**
     * Rows on the server, from 34056.
     */
    protected int totalRows = 0;

    protected Handler handler = new Handler();

    private LinearLayout headerView;

    private LinearLayout rowsView;

    /**
     * Texts of the rows shown, by position in shownIds; read by the row click.
     */
    private String[][] shownTexts;

    private int[] shownIds;

    private int shownRows;

    private MarketTableData data;

    public MarketTableBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void applyTableData(MarketTableBase table, MarketTableData data) {
        table.data = data;
        table.showRows(data.ids, data.texts, data.rowCount);
    }

    public static void applyTableColors(MarketTableBase table, MarketTableData data) {
        table.showColors(data.colors, data.rowCount);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = (LinearLayout) findViewById(R.id.table_header);
        rowsView = (LinearLayout) findViewById(R.id.table_rows);
        showHeader();
    }

    /**
     * Registers on every call; -1 is sent when registration fails.
     */
    protected int getInstanceId() {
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
        AppFacade.sendRequest(frameId, pageId, getInstanceId(), buildRequestParams());
    }

    /**
     * Asks again once the page shows (next/last page, another sector): sendRequest only buffers
     * until the page's requests are flushed.
     */
    protected void requestAsync() {
        AppFacade.sendAsyncRequest(frameId, pageId, getInstanceId(), buildRequestParams());
    }

    /**
     * With startRow 10 this gives "rowcount=5\nstartrow=10\n" followed by getExtraParams().
     */
    protected String buildRequestParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("rowcount=").append(PAGE_ROWS).append("\n").append("startrow=").append(startRow)
                .append("\n").append(getExtraParams());
        return builder.toString();
    }

    /**
     * Lines the table adds after rowcount and startrow, such as the sort order.
     */
    protected String getExtraParams() {
        return "";
    }

    @Override
    public void receive(CachedResult result) {
        // Replies other than a StringTable are dropped.
        if (!(result instanceof StringTable) || columnIds == null) {
            return;
        }
        StringTable table = (StringTable) result;
        int rowCount = table.getCount();
        int columnCount = columnIds.length;
        // Sized by the reply's row count and by columnIds, not by PAGE_ROWS.
        String[][] texts = new String[rowCount][columnCount];
        int[][] colors = new int[rowCount][columnCount];
        // A column missing from the reply stays null text and colour 0 in every row.
        for (int i = 0; i < columnCount; i++) {
            String[] values = table.getStringArray(columnIds[i]);
            int[] valueColors = table.getIntArray(columnIds[i]);
            if (values == null || valueColors == null) {
                continue;
            }
            // Rows stop at the shortest of the reply's count and the two arrays. A short column
            // leaves the later rows with null text, shown as "--", and colour 0.
            for (int row = 0; row < rowCount && row < values.length && row < valueColors.length; row++) {
                texts[row][i] = values[row];
                colors[row][i] = valueColors[row];
            }
        }
        // The total and the first row are read only when their field's bits under mask 0x7000
        // equal 8192, the case where the object is cast to Integer. Otherwise the earlier values
        // stand, and a null object sets 0.
        if ((table.getInt(34056) & 0x7000) == 8192) {
            Object total = table.getObject(34056);
            totalRows = (total == null) ? 0 : ((Integer) total).intValue();
        }
        // startRow follows the first row the server actually sent, so the next and last page
        // buttons step from there rather than from what was asked.
        if ((table.getInt(34055) & 0x7000) == 8192) {
            Object start = table.getObject(34055);
            startRow = (start == null) ? 0 : ((Integer) start).intValue();
        }
        onTableReceived(table.getStrings(), texts, colors, rowCount, columnCount);
    }

    /**
     * Hands a received page to the UI thread; each table builds its own model here.
     */
    protected void onTableReceived(String[] headers, String[][] texts, int[][] colors, int rowCount,
            int columnCount) {
        MarketTableData tableData = new MarketTableData(this);
        tableData.ids = columnIds;
        tableData.rowCount = rowCount;
        tableData.colCount = columnCount;
        tableData.headers = headers;
        tableData.texts = texts;
        tableData.colors = colors;
        tableData.offset = startRow;
        tableData.pinnedCount = totalRows;
        // The model is built on the receiving thread and posted to the handler, which belongs to
        // the thread that built this view.
        handler.post(new MarketTableRefresher(this, tableData));
    }

    private void showHeader() {
        if (headerView == null) {
            return;
        }
        headerView.removeAllViews();
        for (int i = 0; i < columnNames.length; i++) {
            headerView.addView(newCell(columnNames[i]));
        }
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setSingleLine(true);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    /**
     * Rebuilds the row views: one focusable row per table row, one cell per column id.
     */
    protected void showRows(int[] ids, String[][] texts, int rowCount) {
        // The row click reads these, so they are kept even when there is no rowsView and no views
        // get built.
        shownIds = ids;
        shownTexts = texts;
        shownRows = rowCount;
        if (rowsView == null) {
            return;
        }
        rowsView.removeAllViews();
        for (int row = 0; row < rowCount; row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setFocusable(true);
            rowView.setClickable(true);
            rowView.setBackgroundResource(R.drawable.row_background);
            // The tag is the row's position on the page, which onClick hands to onRowClick.
            rowView.setTag(Integer.valueOf(row));
            rowView.setOnClickListener(this);
            for (int i = 0; i < ids.length; i++) {
                String text = texts[row][i];
                rowView.addView(newCell(text == null ? "--" : text));
            }
            rowsView.addView(rowView);
        }
    }

    /**
     * Colours the cells of the rows shown with the colours the reply carried.
     */
    protected void showColors(int[][] colors, int rowCount) {
        if (rowsView == null || colors == null) {
            return;
        }
        // Bounded by the rows actually built and by each row's colours, so colours for a page of
        // another size never index past the views.
        for (int row = 0; row < rowCount && row < rowsView.getChildCount(); row++) {
            LinearLayout rowView = (LinearLayout) rowsView.getChildAt(row);
            for (int i = 0; i < rowView.getChildCount() && i < colors[row].length; i++) {
                ((TextView) rowView.getChildAt(i)).setTextColor(0xFF000000 | colors[row][i]);
            }
        }
    }

    private String getShownText(int row, int id) {
        // Null when nothing is shown, the row is out of range, or the id is not among the shown
        // ids.
        if (shownIds != null && shownTexts != null && row >= 0 && row < shownRows) {
            for (int i = 0; i < shownIds.length; i++) {
                if (shownIds[i] == id) {
                    return shownTexts[row][i];
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getTag() instanceof Integer) {
            onRowClick(((Integer) v.getTag()).intValue());
        }
    }

    /**
     * Opens the stock page with the row's stock; the page's rows go along so the stock page can
     * step to the previous and next one.
     */
    protected void onRowClick(int row) {
        // Positions beyond the rows shown are ignored.
        if (row < 0 || row >= shownRows) {
            return;
        }
        ArrayList names = new ArrayList();
        ArrayList codes = new ArrayList();
        for (int i = 0; i < shownRows; i++) {
            names.add(getShownText(i, 55));
            codes.add(getShownText(i, 4));
        }
        TableData tableData = new TableData();
        // The clicked position goes in as the count, names as rows and codes as columns, all in
        // page order. A field the reply lacked goes in as null.
        tableData.setCount(row);
        tableData.setRows(names);
        tableData.setColumns(codes);
        AppFacade.setCurrentState(tableData);

        ModeRequest request = new ModeRequest(1, 2205, (byte) 1);
        RequestParam params = new RequestParam(1, new SecurityInfo(getShownText(row, 55), getShownText(row, 4)));
        params.prepare();
        request.setPayload(params);
        AppFacade.submitTask(request);
    }

    @Override
    public void requestNextPage() {
        super.requestNextPage();
        // Moves only while rows remain past this page. With 23 rows, start 20 stays put, because
        // 20 + 5 is not below 23. Without network nothing moves.
        if (networkAvailable && startRow + PAGE_ROWS < totalRows) {
            startRow += PAGE_ROWS;
            requestAsync();
        }
    }

    @Override
    public void requestLastPage() {
        super.requestLastPage();
        if (networkAvailable && startRow > 0) {
            // Clamped at 0, so a start of 3 goes back to 0 rather than to -2.
            startRow = Math.max(0, startRow - PAGE_ROWS);
            requestAsync();
        }
    }

    @Override
    public void onForeground() {
        AppFacade.addItem(this);
    }

    @Override
    public void onBackground() {
        AppFacade.removeItem(this);
    }

    @Override
    public void onRemove() {
        AppFacade.removeItem(this);
        ClientIdRegistry.releaseId(this);
        // Unlike onBackground, this also releases the registered id before the model is dropped.
        data = null;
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

    @Override
    public void parseRuntimeParam(TypedPayload param) {
    }
}
