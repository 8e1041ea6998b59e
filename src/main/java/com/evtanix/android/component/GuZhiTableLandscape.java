/*
 * Shows a scrollable table fetched with request codes 2239/1265, and rebuilds a GuZhiTableModel
 * from each StringTable reply before swapping it in. Requests carry only the row window. Its start
 * can be replaced by a position that savePageState stored in the application's page state, so the
 * list can reopen where it was. A row click publishes the loaded rows' cells under column ids 55
 * and 4, plus the clicked offset, through AppFacade.setCurrentState before passing the click on.
 * init, run from onFinishInflate, sets up the model, adapter, list and header the other methods
 * use.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.androidTV.HexinApplication;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.DataChannel;
import unnamed.TableAdapter;
import unnamed.ModelRefreshTask;
import unnamed.GuZhiTableModel;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.StringTable;
import unnamed.TableData;
import unnamed.TypedPayload;

public class GuZhiTableLandscape extends ColumnDragableTable implements
        PageComponent, PageDataReceiver {

    private String TAG = "AndroidGuZhiTableLandscape";
    /**
     * Columns in display order; receive reads one reply column per id, in this order.
     */
    private final int[] columnSortIds = { 55, 10, 34818, 34821, 34311, 34819,
            19, 13, 4 };
    private String[] tableNames = null;

    private int[] columnWidths;

    private boolean disabled = false;

    public GuZhiTableLandscape(Context context) {
        super(context);
    }

    public GuZhiTableLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableNames = context.getResources().getStringArray(
                R.array.guzhi_landscape_tablenames);
    }

    /**
     * Returns the table's own array, not a copy, so a caller's writes change it.
     */
    public static int[] getColumnSortIds(GuZhiTableLandscape table) {
        return table.columnSortIds;
    }

    private String defaultSortOrder = "sortorder=0\nsortid=34818";
    private String sortOrder = defaultSortOrder;

    /**
     * Before rows load, it asks for 40 rows from 0. Otherwise it starts 20 above the first visible
     * row, so first 50 gives startrow 30. A saved page position other than -1 then overrides
     * startrow (for example, 120 gives startrow=120) while rowcount stays. No sort or market lines
     * are added.
     */
    private String buildRequestParams() {
        StringBuilder sb = new StringBuilder();
        int first = 0;// 第一行
        int last = 0;// 最后行
        int startrow = 0;
        int rowcount = 40;
        if (model != null && model.rowCount > 0) {
            first = listview.getFirstVisiblePosition();// 第一行
            last = listview.getLastVisiblePosition();// 最后行
            startrow = Math.max(first - 20, 0);
            rowcount = Math.min(last - first + 40, 40);// rowcount当前请求的最大值为40
        }
        DataChannel pageState = ((HexinApplication) getContext()
                .getApplicationContext()).getPageState();
        if (pageState != null && pageState.position != -1) {
            startrow = pageState.position;
        }
        sb.append("rowcount=").append(rowcount).append("\n")
                .append("startrow=").append(startrow);
        sb.toString();
        return sb.toString();
    }

    public static String[] getTableNames(GuZhiTableLandscape table) {
        return table.tableNames;
    }

    public int OnNotifyProcess(String remoteMsg) {
        return 0;
    }

    /**
     * Refetches once the visible rows leave the loaded span startRow to startRow + rowCount - 1,
     * for example 20 to 59 for startRow 20 and rowCount 40.
     */
    @Override
    protected void loadVisibleData() {
        if (model != null){
            super.loadVisibleData();
            int first = listview.getFirstVisiblePosition();// 第一行
            int last = listview.getLastVisiblePosition();// 最后行
            if (first < model.startRow || (last >= model.startRow + model.rowCount &&model.rowCount>0)) {
                mBusy = true;
                AppFacade.sendAsyncRequest(2239, 1265, getInstanceId(), buildRequestParams());
            }
        }
    }

    /**
     * Unlike request, this sends asynchronously and then tells the adapter to redraw.
     */
    @Override
    public void dataSetChanged() {
        AppFacade.sendAsyncRequest(2239, 1265, getInstanceId(), buildRequestParams());
        if (simpleListAdapter != null) {
            this.simpleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns -1 when the registry throws, and the request still goes out with it.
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
        model = new GuZhiTableModel(this);
        if (disabled) {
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

        columnWidths = new int[tableNames.length];
        for (int i = 0; i < tableNames.length; ++i)
            columnWidths[i] = -1;
        // 初始化header
        header.setModel(model);
        header.setValues(tableNames, columnWidths);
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

    @Override
    public void onForeground() {
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int selection,
            long arg3) {
        // Only clicks on loaded rows are published. selection is an absolute list position, so
        // startRow 20 and selection 25 store offset 5 into the lists built from all loaded rows.
        if (!(model == null || selection < model.startRow || selection >= model.startRow
                + model.rowCount)) {
            TableData data = new TableData();
            ArrayList list = new ArrayList();
            ArrayList nameList = new ArrayList();
            for (int i = 0; i < model.rowCount; i++) {
                list.add(model.getCell(i, 55));
                nameList.add(model.getCell(i, 4));
            }
            data.setCount(selection - model.startRow);
            data.setRows(list);
            data.setColumns(nameList);
            AppFacade.setCurrentState(data);
        }
        super.onItemClick(arg0, arg1, selection, arg3);

    }

    @Override
    public void onPageFinishInflate() {
    }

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
     * Skips anything that is not a StringTable, and skips everything while disabled is set.
     */
    @Override
    public void receive(CachedResult receivedEvent) {
        if (!(disabled || receivedEvent == null || !(receivedEvent instanceof StringTable) || columnSortIds == null)) {
            StringTable event = (StringTable) receivedEvent;
            // 使用event构建model
            int rowcount = event.getCount();// 行数
            int colcount = columnSortIds.length;
            // Arrays are rows by columns. Columns missing from the reply keep null values and 0
            // colors, and each present array is read for rowcount entries.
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
            GuZhiTableModel newTableModel = new GuZhiTableModel(this);
            newTableModel.columnIds = columnSortIds;
            newTableModel.rowCount = rowcount;
            newTableModel.values = items;
            newTableModel.colors = index;
            newTableModel.columnNames = tableNames;

            // Total and start row are read only when the 0x7000 bits of their int equal 8192.
            // Otherwise the new model's defaults stand.
            if ((event.getInt(34056) & 0x7000) == 8192) {
                Integer turnPageCount = (Integer) event.getObject(34056);
                newTableModel.totalCount = (turnPageCount == null ? 0
                        : turnPageCount.intValue());
            }

            if ((event.getInt(34055) & 0x7000) == 8192) {
                Integer front = (Integer) event.getObject(34055);
                newTableModel.startRow = (front == null ? 0 : front.intValue());
            }
            // The adapter gets the finished new model before the field does, and the redraw is
            // posted to handler.
            simpleListAdapter.setModel(newTableModel);
            model = newTableModel;
            handler.post(new ModelRefreshTask(this));
        }
    }

    @Override
    public void request() {
        AppFacade
                .sendRequest(2239, 1265, getInstanceId(), buildRequestParams());
    }

    /**
     * Saves the first visible position for buildRequestParams, but only when the list holds rows.
     * An empty list leaves any earlier saved state in place.
     */
    public void savePageState() {
        DataChannel state = new DataChannel();
        state.position = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext())
                    .setPageState(state);
        }
    }

    @Override
    public void unlock() {
    }

}
