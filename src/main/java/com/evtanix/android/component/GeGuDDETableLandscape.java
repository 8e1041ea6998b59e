/*
 * Shows a sortable, scrollable table of rows fetched with request codes 2248/1278, and rebuilds
 * its model from each StringTable reply. Sort order and market id come from shared preferences
 * under "_sp_hexin_table". loadSortPreferences refreshes the fields, buildRequestParams turns them
 * and the visible window into request text, and dataSetChanged, request and loadVisibleData send
 * it. receive copies each reply column into a new GeGuTableModel, swaps it into the adapter and
 * the field, then posts a ModelRefreshTask. init, run from onFinishInflate, sets up the model,
 * list, header and adapter that these methods use.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.GeGuTableModel;
import unnamed.ModelRefreshTask;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SharedPrefsHelper;
import unnamed.StringTable;
import unnamed.TableAdapter;
import unnamed.TypedPayload;

/**
 * Table page whose rows arrive as StringTables; each reply is rebuilt into a fresh GeGuTableModel
 * and then swapped in, never patched in place.
 */
public class GeGuDDETableLandscape extends ColumnDragableTable implements
        PageComponent, PageDataReceiver {

    private String logTag = "GeGuDDETableLandscape";
    public String[] tableNames = null;
    /**
     * Column ids in display order. receive reads one reply column per id, and a reply's sort id
     * found here, at its index minus one, gives the header column to reset.
     */
    public static final int[] columnSortIds = { 55, 10,
            34313,
            34821,
            34370, 34371, 34372, 34373, 34374, 34375, 34311, 34304, 34305, 34306,
            34307,
            34376, 34377, 4 };

    protected int orderById;// 当前排序列id

    /**
     * Appended verbatim to every request as its sort lines, and stored when no saved sort string
     * exists.
     */
    protected String defaultSortOrder = "sortorder=0\nsortid=34370";
    protected String sortOrder = defaultSortOrder;

    protected Handler handler2;
    protected int[] columnSortStates;

    public GeGuDDETableLandscape(Context context) {
        super(context);
    }

    public GeGuDDETableLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableNames = context.getResources().getStringArray(
                R.array.gegu_dde_landscape_tablenames);
    }

    public int OnNotifyProcess(String remoteMsg) {
        return 0;
    }

    /**
     * Requests a new window once the visible rows leave the loaded one. For example, startRow 20
     * and rowCount 40 load rows 20 to 59, so a last visible row of 60 or a first of 19 triggers
     * it. With rowCount 0, only scrolling above startRow refetches. mBusy is set before the async
     * send.
     */
    @Override
    protected void loadVisibleData() {
        if (model != null) {
            super.loadVisibleData();
            int first = listview.getFirstVisiblePosition();// 第一行
            int last = listview.getLastVisiblePosition();// 最后行
            if (first < model.startRow
                    || (last >= model.startRow + model.rowCount && model.rowCount > 0)) {
                mBusy = true;
                AppFacade.sendAsyncRequest(2248, 1278, getInstanceId(),
                        buildRequestParams());
            }
        }
    }

    /**
     * Reads the sort column id (3240 when unset) and the sort string. If no sort string was saved,
     * it stores the defaults, including id 34370, but orderById keeps the value it just read.
     */
    protected void loadSortPreferences() {
        orderById = SharedPrefsHelper.getInt(
                getContext(), "_sp_hexin_table",
                "zjlx_gg_order_by_id",
                3240);

        sortOrder = SharedPrefsHelper.getString(getContext(),
                "_sp_hexin_table",
                "zjlxGgOrder");
        if (sortOrder == null) {
            sortOrder = defaultSortOrder;
            SharedPrefsHelper.putString(
                    getContext(), "_sp_hexin_table",
                    "zjlxGgOrder",
                    sortOrder);
            SharedPrefsHelper.putInt(
                            getContext(),
                            "_sp_hexin_table",
                            "gg_dde_group1_select_index",
                            0);
            SharedPrefsHelper.putInt(
                            getContext(),
                            "_sp_hexin_table",
                            "zjlx_gg_order_by_id",
                            34370);
        }
    }

    /**
     * Builds newline-separated key=value lines. Before rows load, it asks for 40 rows from 0.
     * Otherwise it starts 20 rows above the first visible row, clamped at 0: first 50 and last 60
     * give startrow 30 and rowcount min(50, 40) = 40. The saved sort lines and the market id (0
     * when unset) follow.
     */
    protected String buildRequestParams() {
        StringBuilder sb = new StringBuilder();
        int rowcount = 40;
        int startrow = 0;
        if (model != null && model.rowCount > 0) {
            int first = listview.getFirstVisiblePosition();// 第一行
            int last = listview.getLastVisiblePosition();// 最后行
            startrow = Math.max(first - 20, 0);
            rowcount = Math.min(last - first + 40, 40);// rowcount当前请求的最大值为40
        }
        sb.append("rowcount=").append(rowcount).append("\n")
                .append("startrow=").append(startrow).append("\n")
                .append(sortOrder);
        int gg_dde_market_id = SharedPrefsHelper.getInt(getContext(),
                "_sp_hexin_table",
                "gg_market_id", 0);
        sb.append("\nmarketid=").append(gg_dde_market_id);
        return sb.toString();
    }

    /**
     * Reloads preferences first, so the request carries the latest saved sort order.
     */
    @Override
    public void dataSetChanged() {
        loadSortPreferences();
        AppFacade.sendAsyncRequest(2248, 1278, getInstanceId(),
                buildRequestParams());
        if (simpleListAdapter != null) {
            this.simpleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns -1 when the registry throws, and callers send their request with that id anyway.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public void init() {
        model = new GeGuTableModel(this);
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

        // One entry per column name, all -1, handed to the header with the names.
        columnSortStates = new int[tableNames.length];
        for (int i = 0; i < tableNames.length; ++i)
            columnSortStates[i] = -1;
        // 初始化header
        header.setModel(model);
        header.setValues(tableNames, columnSortStates);
        listview.setListHeader(header);
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Only refreshes the sort fields; no request is sent here.
     */
    @Override
    public void onForeground() {
        loadSortPreferences();
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Drops the model and adapter references, detaches the touch listener and releases the id
     * taken in getInstanceId.
     */
    @Override
    public void onRemove() {
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        if (listview != null) {
            listview.removeDragableListViewTouchListener(this);
        }
        ClientIdRegistry.releaseId(this);
    }

    @Override
    public void parseRuntimeParam(TypedPayload param) {
    }

    /**
     * Builds a new model from the reply instead of editing the current one, so the adapter is
     * handed a finished model rather than one still being filled.
     */
    @Override
    public void receive(CachedResult receivedEvent) {
        // Any event that is not a StringTable is ignored.
        if (receivedEvent != null && receivedEvent instanceof StringTable
                && columnSortIds != null) {
            StringTable event = (StringTable) receivedEvent;
            // header排序
            int oldOrderById = orderById;
            int sortPosition = 3;
            boolean sortPositionFind = false;
            try {
                // This local shadows the field, which receive never updates. A failed cast or a
                // null value is caught below and leaves the header unchanged.
                int orderById = (Integer) event.getObject(33283);// 33283返回orderID
                if (orderById != this.orderById) {
                    // There is no break, so a repeated id would make the last match win. For
                    // example, 34370 sits at index 4, which gives header position 3.
                    for (int i = 0; i < columnSortIds.length; i++) {
                        if (columnSortIds[i] == orderById) {
                            sortPosition = i - 1;
                            sortPositionFind = true;
                        }
                    }
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sortPositionFind) {
                header.resetData(sortPosition);
            }
            // 使用event构建model
            int rowcount = event.getCount();// 行数
            int colcount = columnSortIds.length;
            // Arrays are rows by columns. A column whose string or int array is missing stays null
            // in values and 0 in colors for every row. Each present array is read for rowcount
            // entries.
            int[][] index = new int[rowcount][colcount];
            String[][] items = new String[rowcount][colcount];
            for (int i = 0; i < colcount && i < columnSortIds.length; i++) {
                int which = columnSortIds[i];
                String[] tmpItems = (String[]) event.getStringArray(which);
                int[] tmpIndex = event.getIntArray(which);
                if (tmpItems == null || tmpIndex == null) {
                    continue;
                }
                for (int j = 0; j < rowcount; j++) {
                    items[j][i] = tmpItems[j];
                    index[j][i] = tmpIndex[j];
                }
            }
            GeGuTableModel newTableModel = new GeGuTableModel(this);
            newTableModel.columnIds = columnSortIds;
            newTableModel.rowCount = rowcount;
            newTableModel.values = items;
            newTableModel.colors = index;
            newTableModel.columnNames = tableNames;

            // The page total and start row are taken only when the 0x7000 bits of their int equal
            // 8192. Otherwise totalCount and startRow keep the new model's defaults.
            if ((event.getInt(34056) & 0x7000) == 8192) {
                Integer turnPageCount = (Integer) event.getObject(34056);
                newTableModel.totalCount = (turnPageCount == null ? 0
                        : turnPageCount.intValue());
            }

            if ((event.getInt(34055) & 0x7000) == 8192) {
                Integer front = (Integer) event.getObject(34055);
                newTableModel.startRow = (front == null ? 0 : front.intValue());
            }
            // The adapter gets the new model before the field does, and the refresh is posted to
            // handler rather than run here.
            simpleListAdapter.setModel(newTableModel);
            model = newTableModel;
            handler.post(new ModelRefreshTask(this));
        }
    }

    /**
     * Uses the same parameters as dataSetChanged, but goes through sendRequest instead of
     * sendAsyncRequest and does not reload preferences.
     */
    @Override
    public void request() {
        AppFacade
                .sendRequest(2248, 1278, getInstanceId(), buildRequestParams());
    }

    @Override
    public void unlock() {
    }

}
