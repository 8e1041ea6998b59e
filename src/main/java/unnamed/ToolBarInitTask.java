/*
 * Runnable that rebuilds a settings toolbar: it removes all child views, then asks the toolbar to
 * init the item at index.
 */
package unnamed;

import com.evtanix.android.view.ParamSettingToolBar;

public class ToolBarInitTask implements Runnable {
    final ParamSettingToolBar toolBar;
    final int index;

    public ToolBarInitTask(final ParamSettingToolBar toolBar, final int index) {
        this.toolBar = toolBar;
        this.index = index;
    }

    @Override
    public void run() {
        toolBar.removeAllViews();
        toolBar.onInitItem(index);
    }
}
