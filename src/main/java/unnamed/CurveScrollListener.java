/*
 * Callback for a CurveHorizontalScrollView reporting its new scroll offsets.
 */
package unnamed;

import com.evtanix.android.component.CurveHorizontalScrollView;

public interface CurveScrollListener {
    void onScrollChanged(CurveHorizontalScrollView horizontalScrollView, int scrollX, int scrollY);
}
