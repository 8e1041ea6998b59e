package unnamed;

import android.widget.LinearLayout;

/**
 * A row of a ColumnDragableListView whose scrollable columns follow the list's horizontal drag;
 * the list reads widths and offsets from the first such row.
 */
public interface ColumnHeader {
    /**
     * Only the columns in this layout move with the drag.
     */
    public LinearLayout getScrollableView();

    public int availableToScroll();

    public int totalToScroll();

    public int getScrollColumnCount();

    public int getColumnWidth();

    public int getColumnCount();

    public int getFixCount();
}
