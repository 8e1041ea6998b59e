/*
 * Click listener for one tab. If the widget has a tab click listener, it receives the selected
 * index, read before focus moves, and this tab's index; then the widget is asked to focus this
 * tab.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.view.TabWidget;

public class TabViewClickListener implements View.OnClickListener {
    final TabWidget tabWidget;
    private final int tabIndex;

    /**
     * tag is not used; this constructor only delegates to the private one.
     */
    public TabViewClickListener( TabWidget tabWidget, int tabIndex,  ConstructorMarker tag) {
        this(tabWidget, tabIndex);
    }

    private TabViewClickListener(TabWidget tabWidget, int i) {
        this.tabWidget = tabWidget;
        tabIndex = i;
    }

    @Override
    public void onClick(View v) {
        if (TabWidget.getTabClickListener(tabWidget) != null) {
            TabWidget.getTabClickListener(tabWidget).onTabClick(TabWidget.getSelectedIndex(tabWidget), tabIndex);
        }
        tabWidget.requestTabFocus(tabIndex);
    }
}
