/*
 * Shows a scrollable, sortable landscape table of eleven columns, filled with windows of rows
 * requested through AppFacade. request and dataSetChanged read the stored sort settings and ask
 * for rows, and loadVisibleData asks again when scrolling leaves the loaded window. receive turns
 * each StringTable reply into a TableModel, moves the header's sort marker and posts a
 * ModelRefreshTask. buildRequestParams derives the window from the list's visible positions and
 * appends the sort lines. An id from ClientIdRegistry goes with each request and is released in
 * onRemove.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.TableAdapter;
import unnamed.ModelRefreshTask;
import unnamed.TableModel;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SharedPrefsHelper;
import unnamed.StringTable;
import unnamed.TypedPayload;

/**
 * DDE 横屏表格
 *
 */
public class JiShiDDETableLandscape extends ColumnDragableTable implements PageDataReceiver, PageComponent {

    private String tableKey = "AndroidJiShiDDETableLandscape";

    /**
     * One sort state per column name, all set to -1 by init.
     */
    private int[] sortStates;
    /**
     * Stored sort column id, set by loadSortPrefs; receive compares the reply's sort id with it.
     */
    private int sortId;
    /**
     * Data ids of the columns in display order; receive reads each column by these ids and maps a
     * sort id back to a header position.
     */
    private final int[] columnIds = { 55, 3240, 10, 34313, 34821, 34370, 3241, 3243, 3244, 34379,
            4 };
    private String[] tableNames = null;
    private boolean pending = false;
    /**
     * Sort lines appended to each request when none are stored, as newline-separated key=value
     * pairs.
     */
    private String defaultParams = "sortorder=0\nsortid=3240";
    private String sortParams = defaultParams;

    public JiShiDDETableLandscape(Context context) {
        super(context);
    }

    public JiShiDDETableLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Column names are loaded only by this constructor, and init reads their length to size
        // sortStates.
        tableNames = context.getResources().getStringArray(
                R.array.jishi_dde_landscape_tablenames);
    }

    public static int[] accessColumnIds(JiShiDDETableLandscape landscape) {
        return landscape.columnIds;
    }

    public static String[] accessTableNames(JiShiDDETableLandscape landscape) {
        return landscape.tableNames;
    }

    @Override
    protected void loadVisibleData() {
        if (model != null) {
            super.loadVisibleData();
            // Refetches when the visible rows leave the loaded window [startRow, startRow +
            // rowCount): with startRow 20 and 40 rows, a first visible row of 15 or a last visible
            // row of 60 triggers it. With no rows loaded, only the first test applies.
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            int modelFirst = model.startRow;
            if (first < modelFirst || (last >= modelFirst + model.rowCount && model.rowCount > 0)) {
                mBusy = true;
                AppFacade.sendAsyncRequest(2257, 1285, getInstanceId(),
                        buildRequestParams());
            }
        }
    }

    @Override
    public void parseRuntimeParam(TypedPayload param) {

    }

    /**
     * 获取列表数据
     */
    @Override
    public void request() {
        // The stored sort settings are reloaded first, so the request uses the latest order.
        loadSortPrefs();
        AppFacade.sendRequest(2257, 1285, getInstanceId(),
                buildRequestParams());
    }

    /**
     * 接收数据刷新界面
     */
    @Override
    public void receive(CachedResult event) {
        if (event != null && event instanceof StringTable && columnIds != null) {
            StringTable jsdde = (StringTable) event;
            boolean flag = false;
            int pos = 0;
            int oldSortId = sortId;
            try {
                // A changed sort id is looked up in columnIds and the header is reset at one less
                // than its index: id 10, at index 2, resets header column 1. A missing or
                // non-Integer value throws and is only logged, and the rows are still loaded.
                int curSortId = (Integer) jsdde.getObject(33283);
                if (curSortId != sortId) {
                    for (int i = 0, count = columnIds.length; i < count; i++) {
                        if (columnIds[i] == curSortId) {
                            flag = true;
                            pos = i - 1;
                        }
                    }
                }
                if (flag) {
                    header.resetData(pos);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int rowCount = jsdde.getCount();
            int colCount = jsdde.getTotal();
            int columnCount = columnIds.length;

            // A column lacking either its string or its int array stays null or 0 in every row;
            // the strings become cell texts and the ints become colors, and both arrays need at
            // least rowCount entries.
            int[][] intValues = new int[rowCount][columnCount];
            String[][] strValues = new String[rowCount][columnCount];

            for (int colIndex = 0; colIndex < columnCount && colIndex < columnIds.length; colIndex++) {
                int colId = columnIds[colIndex];
                String[] str = (String[]) jsdde.getStringArray(colId);
                int[] i = jsdde.getIntArray(colId);
                if (str != null && i != null) {
                    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                        strValues[rowIndex][colIndex] = str[rowIndex];
                        intValues[rowIndex][colIndex] = i[rowIndex];
                    }
                }
            }
            TableModel tableModel = new TableModel(this);
            tableModel.columnIds = columnIds;
            tableModel.rowCount = rowCount;
            tableModel.colCount = colCount;
            tableModel.values = strValues;
            tableModel.colors = intValues;
            tableModel.columnNames = tableNames;

            // totalCount and startRow are taken only when bits 12 to 14 of the field's int equal 2
            // (mask 0x7000, value 0x2000); otherwise they keep TableModel's initial values.
            if ((jsdde.getInt(34056) & (7 << 12)) == 8192) {
                Object num = jsdde.getObject(34056);
                tableModel.totalCount = (num != null ? (Integer) num : 0);
            }
            if ((jsdde.getInt(34055) & (7 << 12)) == 8192) {
                Object num = jsdde.getObject(34055);
                tableModel.startRow = (num != null ? (Integer) num : 0);
            }
            // Adapter and field take the new model before the refresh is posted to the handler,
            // which runs it later from its queue.
            simpleListAdapter.setModel(tableModel);
            model = tableModel;

            handler.post(new ModelRefreshTask(this));
        }
    }

    private String buildRequestParams() {
        // Without a loaded model this asks for rows 0 to 39. Otherwise it starts 20 rows above the
        // first visible row and asks for at most 40: first 50 and last 60 give the lines
        // rowcount=40 and startrow=30, followed by the sort lines.
        int offset = 0;
        int rowCount = 40;
        StringBuilder sb = new StringBuilder();
        if (model != null && model.rowCount > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            offset = Math.max(first - 20, 0);
            rowCount = Math.min((last - first + 40), 40);
        }
        // loadSortPrefs may leave sortParams null, and then the defaults are sent.
        if (sortParams == null) {
            sortParams = defaultParams;
        }
        sb.append("rowcount=").append(rowCount).append("\n")
                .append("startrow=").append(offset).append("\n")
                .append(sortParams);
        return sb.toString();
    }

    public int getInstanceId() {
        // A registry id is requested on every call; if registration fails, -1 is returned and
        // still sent with the request.
        int instanceId = -1;
        try {
            instanceId = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public void init() {
        // Runs from onFinishInflate, once the child views exist, with an empty model so the header
        // and adapter have something to bind to.
        loadSortPrefs();
        model = new TableModel(this);
        if (pending) {
        }
        simpleListAdapter = new TableAdapter(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(isHeadSortable());
        header.setMhandler(handler);
        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);

        sortStates = new int[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            sortStates[i] = -1;
        }
        header.setModel(model);
        header.setValues(tableNames, sortStates);
        listview.setListHeader(header);
    }

    private void loadSortPrefs() {
        // Both values come from the same preferences file; the sort id defaults to 3240, the same
        // id used in defaultParams.
        sortId = SharedPrefsHelper.getInt(getContext(), "_sp_hexin_table",
                "zjlx_liquidity_order_by_id", 3240);
        sortParams = SharedPrefsHelper.getString(getContext(), "_sp_hexin_table",
                "zjlxLiquidityOrder");
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void dataSetChanged() {
        // The sort settings are reloaded and the current window is requested again, then the list
        // redraws with the rows it already holds.
        loadSortPrefs();
        AppFacade.sendAsyncRequest(2257, 1285, getInstanceId(),
                buildRequestParams());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Model and adapter are dropped and the registry id is released; loadVisibleData checks
        // model for null, so it does nothing afterwards.
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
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

}
