/*
 * Listens for the end of the animation it is attached to, then posts a FlipEndRunnable to the
 * activity's pageContent view so the page swap runs later on the UI thread.
 */
package unnamed;

import android.view.animation.Animation;

import com.evtanix.plat.androidTV.Hexin;

public final class FlipAnimationListener implements Animation.AnimationListener {
    final BaseComponent item;
    final Hexin activity;
    /**
     * Read by FlipEndRunnable: 1 and 2 pick the flip direction, and any other value swaps the page
     * without animating.
     */
    final int position;

    public FlipAnimationListener(Hexin hexin, BaseComponent baseComponent, int position) {
        this.activity = hexin;
        this.item = baseComponent;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.pageContent.post(new FlipEndRunnable(this));
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
