/*
 * Click handler for a sliding drawer. When the drawer is not locked, it toggles the drawer:
 * animated if the drawer has animation enabled, at once otherwise. Clicks on a locked drawer do
 * nothing. The second constructor argument is not used.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.view.AndroidSlidingDrawerBase;

public class DrawerClickListener implements View.OnClickListener {

    final AndroidSlidingDrawerBase drawer;

    private DrawerClickListener(AndroidSlidingDrawerBase drawer) {
        this.drawer = drawer;
    }

    public DrawerClickListener(AndroidSlidingDrawerBase drawer, OuterListener ignored) {
        this(drawer);
    }

    @Override
    public void onClick(View view) {
        if(!AndroidSlidingDrawerBase.isLocked(this.drawer)) {
            if(AndroidSlidingDrawerBase.isAnimationEnabled(this.drawer)) {
                this.drawer.animateToggle();
            } else {
                this.drawer.toggle();
            }
        }

    }
}
