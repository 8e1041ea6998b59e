/*
 * Callback given a CurveHorizontalScrollView and an int position when it scrolls.
 */
package unnamed;

import com.evtanix.android.component.CurveHorizontalScrollView;

public interface ScrollListener {

    void onScrolled(CurveHorizontalScrollView scrollView, int position);
}
