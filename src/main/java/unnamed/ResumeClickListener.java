package unnamed;

import android.os.Handler;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItemExt;

/**
 * "恢复" button of a self-stock table header: clears the changed flag, hides the button, clears
 * the sort marks and asks the table for its default request.
 */
public class ResumeClickListener implements View.OnClickListener {
    /**
     * Header whose state is reset; kept for the listener's lifetime.
     */
    final DragableListViewItemExt header;

    public ResumeClickListener(DragableListViewItemExt header) {
        this.header = header;
    }

    public void onClick(View v) {
        header.isRestore = 0;
        DragableListViewItemExt.lastCellViewOf(header).setVisibility(View.INVISIBLE);
        // Runs after isRestore is set to 0, so the state saved under this control id is the reset
        // one.
        DragableListViewItemExt.saveRestoreStateOf(header, DragableListViewItemExt.modelOf(header).getCtrlId());
        header.resetAllHeadBackground();
        Handler handler = DragableListViewItemExt.handlerOf(header);
        // With no handler the header is still reset, but no default request is sent.
        if (handler != null) {
            handler.sendEmptyMessage(ColumnDragableTable.REQUEST_DEFAULT);
        }
    }
}
