package unnamed;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * Posted by a ColumnDragableTable after a reply has replaced its model: redraws the rows on the
 * UI thread and ends the busy state set when the request went out.
 */
public class ModelRefreshTask implements Runnable {
    final ColumnDragableTable table;

    public ModelRefreshTask(ColumnDragableTable table) {
        this.table = table;
    }

    public void run() {
        if (table.simpleListAdapter != null) {
            table.simpleListAdapter.notifyDataSetChanged();
        }
        // mBusy is cleared even when there is no adapter, so the table never stays busy.
        table.mBusy = false;
    }
}
