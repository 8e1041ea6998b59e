/*
 * Repaints the sort marks of a table header on the handler's thread and keeps the header's stored
 * sort state in step with the mark drawn.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.plat.androidTV.R;

/**
 * Redraws the sort marks of a table header: what 0 (obj = index of a scrollable header cell) marks
 * that column as the current sort, what 1 clears every mark.
 */
public class HeaderHandler extends Handler {
    final DragableListViewItemExt header;

    public HeaderHandler(DragableListViewItemExt header) {
        this.header = header;
    }

    @Override
    public void handleMessage(Message msg) {
        LinearLayout content = header.contentView;
        // A header without its cell row, or one that cannot be sorted, is left exactly as it is,
        // marks included.
        if (content == null || !header.isSortable()) {
            return;
        }
        // Every cell goes back to the default mark first, so each message leaves at most one
        // column marked.
        for (int k = 0; k < content.getChildCount(); k++) {
            content.getChildAt(k).setBackgroundResource(R.drawable.sort_default);
        }
        switch (msg.what) {
            case DragableListViewItemExt.RESET_CLICKVIEW_BY_SORTID:
                int index = ((Integer) msg.obj).intValue();
                SortModel model = DragableListViewItemExt.modelOf(header);
                View cell = content.getChildAt(index);
                // The model's arrays are read one ahead of the cell index: cell 2 takes ids[3] and
                // names[3]. A cell out of that range returns here with all marks already cleared
                // and the sort state untouched.
                if (cell == null || model == null || index + 1 >= model.getColumnIds().length) {
                    return;
                }
                cell.setBackgroundResource(R.drawable.sort_desc);
                DragableListViewItemExt.assignSelectedIndex(header, index);
                // Order 0 is stored alongside the sort_desc mark drawn just above.
                DragableListViewItemExt.assignSortOrder(header, 0);
                DragableListViewItemExt.assignSortId(header, model.getColumnIds()[index + 1]);
                DragableListViewItemExt.assignSortKey(header, model.getColumnNames()[index + 1]);
                break;
            case DragableListViewItemExt.RESET_ALL_CLICKVIEW:
                // Only the selected index is cleared; sort id, key and order keep their last
                // values.
                DragableListViewItemExt.assignSelectedIndex(header, -1);
                break;
            default:
                break;
        }
    }
}
