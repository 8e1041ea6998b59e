/*
 * Ends a drag and removes the dragged item when a fast rightward fling lifts past two thirds of
 * the drag view's width. The fling counts as consumed whenever a drag view exists, even if nothing
 * is removed.
 */
package unnamed;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evtanix.android.view.TouchInterceptor;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchInterceptor interceptor;

    public FlingGestureListener(final TouchInterceptor interceptor) {
        super();
        this.interceptor = interceptor;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent event, float velocityX, float velocityY) {
        boolean consumed = true;
        if (TouchInterceptor.getDragView(interceptor) != null) {
            // a fast fling to the right past two thirds of the view removes the dragged item
            if (velocityX > 1000.0F) {
                // The shared drag rect is refilled with the drag view's drawing bounds; e.g. right
                // 300 puts the threshold at x 200.
                Rect rect = TouchInterceptor.getDragRect(interceptor);
                TouchInterceptor.getDragView(interceptor).getDrawingRect(rect);
                if (event.getX() > (2 * rect.right / 3)) {
                    // The drag stops before the remove listener gets the drag position, and the
                    // flag then records that this fling was handled.
                    TouchInterceptor.stopDragOf(interceptor);
                    TouchInterceptor.getRemoveListener(interceptor).remove(TouchInterceptor.getDragPosition(interceptor));
                    TouchInterceptor.setFlingHandled(interceptor, true);
                }
            }
        } else {
            // With no drag in progress, false is returned so the fling is reported as not
            // consumed.
            consumed = false;
        }
        return consumed;
    }
}
