package unnamed;

import android.view.MotionEvent;

/**
 * Receives every touch event of a ColumnDragableListView, including those its horizontal drag
 * consumes.
 */
public interface TouchListener {
    /**
     * There is no return value, so the listener cannot consume the event or stop the drag.
     */
    public void onTouch(MotionEvent event);
}
