package unnamed;

import android.view.View;

import com.evtanix.android.component.IndexSetting;
import com.evtanix.android.view.ParamSettingToolBar;

/**
 * Posted after a tab switch: notes where each tab button starts for the bar's scrolling, then
 * shows the rows of the newly selected indicator.
 */
public class IndexSelectTask implements Runnable {

    final IndexSetting setting;

    public IndexSelectTask(IndexSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        ParamSettingToolBar toolBar = IndexSetting.accessToolBar(setting);
        if (toolBar != null) {
            // Cleared first so the list holds exactly one left edge per current button.
            setting.buttonPositionXIndex.clear();
            for (int i = 0; i < toolBar.getChildCount(); i++) {
                View child = toolBar.getChildAt(i);
                // getLeft is read here, after layout; before layout it is 0.
                setting.buttonPositionXIndex.add(Integer.valueOf(child.getLeft()));
            }
        }
        // The selected index must lie inside the name list, or get throws.
        String name = (String) IndexSetting.accessIndexNames(setting).get(
                IndexSetting.accessSelectedIndex(setting));
        IndexSetting.accessShowParamSetting(setting, IndexParamManager.getIndexModel(name, false));
    }
}
