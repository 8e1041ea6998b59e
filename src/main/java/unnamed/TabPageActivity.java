/*
 * Abstract activity that shows a frame layout holding a tab widget, a page area and a sliding
 * space, and turns tab clicks into page changes. Each tab click stores its second argument as
 * AppFacade's page mode before the subclass's onPageChanged runs, so that method already sees the
 * new mode.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.evtanix.android.view.AndroidSlidingSpace;
import com.evtanix.android.view.HexinBaseLayout;
import com.evtanix.android.view.TabWidget;
import com.evtanix.plat.androidTV.R;

public abstract class TabPageActivity extends MenuActivity implements TabClickListener {
    public ViewGroup pageContent;
    protected HexinBaseLayout baseLayout = null;
    private TabWidget tabWidget = null;
    private AndroidSlidingSpace slidingSpace = null;

    @Override // unnamed.MenuActivity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.baseLayout = (HexinBaseLayout) getLayoutInflater().inflate(R.layout.hexin_layout_frame, (ViewGroup) null);
        setContentView(this.baseLayout);
        // initViews must come after setContentView, because findViewById searches the content view
        // and would return null before it is set.
        initViews();
    }

    private void initViews() {
        this.tabWidget = (TabWidget) findViewById(R.id.tab_widget);
        this.tabWidget.setFocusable(true);
        this.tabWidget.setClickable(true);
        this.tabWidget.setHXTabClickListener(this);
        this.pageContent = (ViewGroup) findViewById(R.id.page_content);
        this.slidingSpace = (AndroidSlidingSpace) findViewById(R.id.sliding_space);
        updatePadding(0);
    }

    public void addSubtab(String str, Drawable drawable) {
        this.tabWidget.addSubtab(str, drawable);
    }

    public void focusTab(int i) {
        this.tabWidget.requestTabFocus(i);
    }

    @Override // unnamed.TabClickListener
    public void onTabClick(int i, int i2) {
        AppFacade.setPageMode(i2);
        onPageChanged(i, i2);
    }

    /**
     * A value of 0 selects padding mode 2 and any other value selects mode 1. Only initViews calls
     * this, passing 0.
     */
    private void updatePadding(int i) {
        if (i == 0) {
            this.slidingSpace.setPaddingMode(2);
        } else {
            this.slidingSpace.setPaddingMode(1);
        }
    }

    public abstract void onPageChanged(int i, int i2);

    public HexinBaseLayout getBaseLayout() {
        return this.baseLayout;
    }
}
