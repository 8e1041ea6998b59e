/*
 * Turns scroll gestures on a candidate view into horizontal scrolling. The new offset is clamped
 * at zero on the left, and it is pulled back when the visible area would pass the view's total
 * width.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evtanix.android.view.inputmethod.CandidateView;

public class CandidateScrollListener extends GestureDetector.SimpleOnGestureListener {
    final CandidateView view;

    public CandidateScrollListener(final CandidateView view) {
        super();
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        CandidateView.setScrolled(view, true);
        // The gesture distance is added to the current offset; e.g. scrollX 30 with distanceX -50
        // gives -20, which the next check clamps to 0.
        int scroll = (int) (view.getScrollX() + distanceX);
        if (scroll < (float) 0) {
            scroll = 0;
        }
        // When the visible width plus the offset would go past the total width, distanceX is taken
        // back out of the offset.
        if (view.getWidth() + scroll > CandidateView.getTotalWidth(view)) {
            scroll = (int) (scroll - distanceX);
        }
        CandidateView.setTargetScrollX(view, scroll);
        view.scrollTo(scroll, view.getScrollY());
        view.invalidate();
        return true;
    }
}
