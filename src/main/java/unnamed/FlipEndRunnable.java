/*
 * Finishes a page flip. It detaches the component's container from its current parent, makes it
 * the only child of pageContent at full size, and then starts a rotation of pageContent around its
 * centre.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

class FlipEndRunnable implements Runnable {
    final FlipAnimationListener listener;

    FlipEndRunnable(FlipAnimationListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void run() {
        // The pivot is the centre of pageContent; for example, a 1280x720 view rotates around
        // (640, 360).
        float f1 = listener.activity.pageContent.getWidth() / 2.0F;
        float f2 = listener.activity.pageContent.getHeight() / 2.0F;
        View view = listener.item.getContainer();
        // A view may have only one parent, so addView below would throw IllegalStateException if
        // the container were still attached elsewhere.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        view = listener.item.getContainer();
        if ((view != null) && (listener.activity.pageContent != null)) {
            listener.activity.pageContent.removeAllViews();
            listener.activity.pageContent.addView(view, new ViewGroup.LayoutParams(-1, -1));
        }
        Flip3dAnimation animation = null;
        // Position 1 turns from 270 to 360 degrees, and position 2 from 90 back to 0. Any other
        // value leaves animation null, so the page is shown without motion.
        if (listener.position == 1)
            animation = new Flip3dAnimation(270.0F, 360.0F, f1, f2, 0.0F, false);
        else if (listener.position == 2)
            animation = new Flip3dAnimation(90.0F, 0.0F, f1, f2, 0.0F, false);
        if (animation != null) {
            animation.setDuration(500L);
            // Fill-after keeps the final rotation applied once the 500 ms decelerating animation
            // ends.
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator());
            listener.activity.pageContent.startAnimation(animation);
        }
    }
}
