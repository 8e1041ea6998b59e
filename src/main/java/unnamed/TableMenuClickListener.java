/*
 * Passes each clicked menu item to the table's handleMenuItem and always returns true, reporting
 * the click as handled.
 */
package unnamed;

import android.view.MenuItem;

import com.evtanix.android.view.SimpleTable;

public class TableMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final SimpleTable table;

    public TableMenuClickListener(final SimpleTable table) {
        this.table = table;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        table.handleMenuItem(item);
        return true;
    }
}
