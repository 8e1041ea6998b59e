package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * Handler of a ColumnDragableTable: 101 (the header saved a new sort) asks again with it, 102 (the
 * header was restored to its default) sends the default request.
 */
public class ColumnDragableTableHandler extends Handler {
    final ColumnDragableTable table;

    /**
     * Handler() binds to the looper of the creating thread, so this must be made on a thread with
     * one, such as the UI thread.
     */
    public ColumnDragableTableHandler(ColumnDragableTable table) {
        this.table = table;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ColumnDragableTable.SORT_ORDER_CHANGED:
                table.dataSetChanged();
                break;
            case ColumnDragableTable.REQUEST_DEFAULT:
                table.defaultRequest();
                break;
            // Other message codes are ignored.
            default:
                break;
        }
    }
}
