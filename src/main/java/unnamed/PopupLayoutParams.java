/*
 * Holds layout settings for a popup view as public mutable fields, copied from a PopupConfig at
 * construction, along with fresh zero-by-zero LinearLayout params for the title, content and
 * footer.
 */
package unnamed;

import android.widget.LinearLayout;

import com.evtanix.android.view.PopupView;

public class PopupLayoutParams {
    final PopupView view;
    public double weight;
    public int leftMargin;
    public int topMargin;
    public int spanCount;
    public int offsetX;
    public int offsetY;
    public int minSize;
    public int extra;
    public boolean showTitle;
    public boolean showBorder;
    public boolean clickable;
    public LinearLayout.LayoutParams titleParams;
    public LinearLayout.LayoutParams contentParams;
    public LinearLayout.LayoutParams footerParams;

    /**
     * Every field first gets a default, and then seven are overwritten from config, so only
     * offsetX, offsetY, minSize and extra stay at zero. The field names differ from their sources:
     * weight takes arrowRatio, leftMargin width, topMargin height, spanCount arrowPlacement,
     * showTitle hasTopBar, showBorder hasBottomBar and clickable flipEnabled. config must be
     * non-null.
     */
    public PopupLayoutParams(final PopupView view, final PopupConfig config) {
        super();
        this.view = view;
        weight = -1.0d;
        leftMargin = 0;
        topMargin = 0;
        spanCount = 1;
        offsetX = 0;
        offsetY = 0;
        minSize = 0;
        extra = 0;
        showTitle = false;
        showBorder = false;
        clickable = false;
        titleParams = null;
        contentParams = null;
        footerParams = null;
        weight = config.arrowRatio;
        leftMargin = config.width;
        topMargin = config.height;
        spanCount = config.arrowPlacement;
        showTitle = config.hasTopBar;
        showBorder = config.hasBottomBar;
        clickable = config.flipEnabled;
        titleParams = new LinearLayout.LayoutParams(0, 0);
        contentParams = new LinearLayout.LayoutParams(0, 0);
        footerParams = new LinearLayout.LayoutParams(0, 0);
    }
}
