/*
 * Lets a page's container react to foreground, background and menu-item events.
 */
package unnamed;

import android.view.MenuItem;

public interface ComponentContainerListener {
    public void onComponentContainerForeground();

    public void onComponentContainerBackground();

    public boolean onMenuItemSelected(MenuItem item);

}
