/*
 * A scrolling table that loads a window of rows from the data service and shows them through a
 * JiShiTableAdapter. request, dataSetChanged and onScrollStopped each build a parameter string
 * from the visible rows plus the saved sort order. They then send request 2256/1288 under an id
 * taken from ClientIdRegistry. receive copies a StringTable into a JiShiTableData, column by
 * column in columnIds order, and posts a TableDataRefresher to the view's Handler. A row click
 * publishes every loaded code and name as the current state and submits a ModeRequest for the
 * chosen security.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.JiShiTableAdapter;
import unnamed.JiShiTableData;
import unnamed.ModeRequest;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.SharedPrefsHelper;
import unnamed.StringTable;
import unnamed.TableData;
import unnamed.TableDataRefresher;
import unnamed.TypedPayload;

public class JiShiDDETable extends SimpleTable implements View.OnClickListener, AdapterView.OnItemClickListener, PageComponent,
              PageDataReceiver
{
    private String logTag = "AndroidJiShiDDETable";

    private JiShiTableAdapter tableAdapter;

    // 用户选择排序指标保存字段
    private String savedOrder;

    private String defaultOrder;

    /**
     * Refreshed on each receive, from preferences or from config key "311"; helper classes read it
     * through getOrderById.
     */
    private int orderById;

    /**
     * Created while the view is constructed, so posted work runs on that thread's looper.
     */
    private Handler handler = new Handler();

    private int lastScrollPosition;

    /**
     * Index i of texts and colors holds the data for columnIds[i]; onItemClick reads ids 55 and 4
     * as the code and the name.
     */
    private static final int[] columnIds = { 55, 3240, 10, 34313, 34821, 34370, 3241, 3243, 3244, 34379, 4 };

    // Accessors used by the helper classes of this table
    public static JiShiTableAdapter getTableAdapter(JiShiDDETable table)
    {
        return table.tableAdapter;
    }

    public static int getOrderById(JiShiDDETable table)
    {
        return table.orderById;
    }

    public JiShiDDETable(Context context)
    {
        super(context);
    }

    public JiShiDDETable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only this constructor calls initTable. The other two leave the adapter, the orders and
        // the click listener unset.
        initTable();
    }

    public JiShiDDETable(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private void initTable()
    {
        // The order from config key "315" is used whenever no user choice is saved.
        defaultOrder = AppFacade.getUrlFor("315");
        loadSavedOrder();
        if (savedOrder == null) {
            savedOrder = defaultOrder;
        }
        tableAdapter = new JiShiTableAdapter(this);
        setAdapter(tableAdapter);
        setOnItemClickListener(this);
    }

    private void loadSavedOrder()
    {
        savedOrder = SharedPrefsHelper.getString(getContext(), "_sp_hexin_table", "zjlxLiquidityOrder");
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
    }

    public int OnNotifyProcess(String arg0)
    {
        return 0;
    }

    public int getInstanceId()
    {
        // A new id is requested on every call; -1 is returned if registration throws.
        int id = -1;
        try {
            id = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return id;
    }

    public void lock()
    {
    }

    public void onBackground()
    {
    }

    public void onForeground()
    {
    }

    public void onRemove()
    {
        if (tableAdapter != null) {
            tableAdapter = null;
        }
        // Drops the adapter and frees the registry id for this instance.
        ClientIdRegistry.releaseId(this);
    }

    public void onActivity()
    {
    }

    public void request()
    {
        // Reloads the saved order first, so a choice saved by the sort layout takes effect in this
        // request.
        loadSavedOrder();
        AppFacade.sendRequest(2256, 1288,
                        getInstanceId(), buildRequestParams());
    }

    private String buildRequestParams()
    {
        // The row window depends on scrollDirection. Example with first visible 30, last visible
        // 43 and 100 rows: direction 1 gives start 25, end 53; direction 2 gives start 20, end 48;
        // direction 0 gives start 0, end 53. With no data the range is 0..14, and any other
        // direction gives 0..0.
        int start = 0;
        int end = 0;
        int count = 14;
        StringBuilder builder = new StringBuilder();
        int firstVisiblePos = getFirstVisiblePosition();
        int lastVisiblePos = getLastVisiblePosition();
        JiShiTableData data = tableAdapter.getData();
        if ((data == null) || (data.rowCount <= 0) || (tableAdapter == null)) {
            end = count;
        } else if (scrollDirection == 0) {
            start = 0;
            end = Math.min(lastVisiblePos + 10, tableAdapter.getCount() - 1);
        } else if (scrollDirection == 2) {
            start = Math.max((firstVisiblePos - 10), 0);
            end = Math.min(lastVisiblePos + 5, tableAdapter.getCount() - 1);
        } else if (scrollDirection == 1) {
            start = Math.max((firstVisiblePos - 5), 0);
            end = Math.min(lastVisiblePos + 10, tableAdapter.getCount() - 1);
        } else
            end = 0;

        count = end - start + 1;
        // At least 20 rows are always requested. For example, 0..14 gives a count of 15, which
        // becomes 20, and 25..53 gives 29.
        count = Math.max(count, 20);

        if (savedOrder == null) {
            savedOrder = defaultOrder;
        }
        // Example output: "rowcount=29\nstartrow=25\n" followed by the order text.
        builder.append("rowcount=").append(count).append("\n").append("startrow=").append(start).append("\n")
                        .append(savedOrder);

        String param = builder.toString();
        return builder.toString();
    }

    @Override
    public void onScrollStopped() {
        super.onScrollStopped();
        if (tableAdapter != null) {
            JiShiTableData data = tableAdapter.getData();
            if (data != null) {
                int firstVisiblePos = getFirstVisiblePosition();
                int lastVisiblePos = getLastVisiblePosition();
                int offset = data.offset;
                // The table re-requests only when the visible range leaves the loaded window
                // [offset, offset + rowCount). With offset 20 and 29 rows, a first visible row of
                // 15 or a last visible row of 49 triggers a request.
                if ((firstVisiblePos < offset)
                                || (lastVisiblePos >= (offset + data.rowCount) && data.rowCount > 0)) {
                    AppFacade.sendAsyncRequest(2256,
                                    1288, getInstanceId(), buildRequestParams());
                }
            }
        }
    }

    public void receive(CachedResult arg0)
    {
        String[] headers;
        int[][] colors;
        int[] values;
        int index = 0;
        String[][] texts;
        // Null results and anything that is not a StringTable are ignored.
        if (arg0 == null || !(arg0 instanceof StringTable)
                        || columnIds == null) {
            return;
        }

        StringTable table = (StringTable) arg0;
        int rowCount = table.getCount();
        int colCount = table.getTotal();
        int columnCount = columnIds.length;

        colors = new int[rowCount][columnCount];
        texts = new String[rowCount][columnCount];

        headers = table.getStrings();
        for (int i = 0; i < columnCount && i < columnIds.length; ++i) {
            index = columnIds[i];

            String[] names = (String[]) table.getStringArray(index);
            values = table.getIntArray(index);

            // A column missing either its strings or its ints is skipped, so its cells stay null
            // and 0.
            if ((names == null) || (values == null))
                continue;
            for (int row = 0; row < rowCount; ++row) {
                texts[row][i] = names[row];
                colors[row][i] = values[row];
            }
        }

        JiShiTableData data = new JiShiTableData(this);
        data.ids = columnIds;
        data.rowCount = rowCount;
        data.colCount = colCount;
        data.texts = texts;
        data.colors = colors;
        data.headers = headers;
        // The value is read only when bits 0x7000 equal 0x2000. For example, 0x2005 & 0x7000 =
        // 0x2000 passes. A null object gives 0; otherwise the value keeps its default.
        if ((table.getInt(34056) & 0x7000) == 8192) {
            Object sortColumn = table.getObject(34056);
            data.pinnedCount = (sortColumn == null) ? 0
                            : ((Integer) sortColumn).intValue();
        }
        if ((table.getInt(34055) & 0x7000) == 8192) {
            Object sortColumn = table.getObject(34055);
            data.offset = (sortColumn == null) ? 0
                            : ((Integer) sortColumn).intValue();
        }

        int temp = SharedPrefsHelper.getInt(getContext(), "_sp_hexin_table",
                        "zjlx_liquidity_order_by_id", 0);
        // A stored value of 0 means no sort id was saved, so config key "311" is parsed instead; a
        // non-numeric value throws NumberFormatException.
        if (temp == 0) {
            temp = Integer.valueOf(AppFacade.getUrlFor("311"));
        }
        if (temp != orderById) {
            orderById = temp;
        }

        // The table update is posted so it runs on the handler's thread rather than the thread
        // that received the data.
        handler.post(new TableDataRefresher(
                        this, data));
    }

    public void unlock()
    {
    }

    public void onItemClick(AdapterView AdapterView, View arg1, int position,
                    long arg3)
    {
        JiShiTableData data = tableAdapter.getData();
        // List positions are absolute, while the loaded rows begin at data.offset. With offset 20,
        // position 23 maps to row 3. Clicks outside the loaded window do nothing.
        if ((data != null) && (data != null)
                        && (position >= data.offset)
                        && (position < data.offset + data.rowCount)) {
            String code = data.getText(position - data.offset,
                            55);
            String stockName = data.getText(position - data.offset,
                            4);
            TableData tableData = new TableData();
            ArrayList codeList = new ArrayList();
            ArrayList nameList = new ArrayList();
            int realRwCount = data.rowCount;
            for (int i = 0; i < realRwCount; i++) {
                codeList.add(data.getText(i, 55));
                nameList.add(data.getText(i, 4));
            }
            // The selected row's index within the loaded rows is stored as the count, next to the
            // full code and name lists.
            tableData.setCount(position - data.offset);
            tableData.setRows(codeList);
            tableData.setColumns(nameList);

            AppFacade.setCurrentState(tableData);

            ModeRequest request = new ModeRequest(1, 2205,
                            (byte) 1);
            SecurityInfo sd = new SecurityInfo(code, stockName);
            RequestParam params = new RequestParam(1, sd);
            // prepare is called before the parameters are attached, and the request is submitted
            // after that.
            params.prepare();
            request.setPayload(params);
            AppFacade.submitTask(request);
        }
    }

    public void onClick(View arg0)
    {
        if (null != arg0) {
            // Any non-null view toggles simpleFormat and redraws the rows.
            tableAdapter.simpleFormat = !(tableAdapter.simpleFormat);
            tableAdapter.notifyDataSetChanged();
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        super.onScrollStateChanged(view, scrollState);
        // When scrolling settles, the first visible position is recorded.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (lastScrollPosition != getFirstVisiblePosition()) {
                lastScrollPosition = getFirstVisiblePosition();
            }
        }
    }

    public void dataSetChanged()
    {
        // Same as request, but sent asynchronously.
        loadSavedOrder();
        AppFacade.sendAsyncRequest(2256,
                        1288, getInstanceId(), buildRequestParams());

    }

    public void onPageFinishInflate()
    {
    }

    public void parseRuntimeParam(TypedPayload arg0)
    {
    }
}
