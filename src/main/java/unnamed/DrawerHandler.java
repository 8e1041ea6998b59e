/*
 * Handler that passes message 1000 to the drawer's timeout handling and ignores any other message.
 * The extra constructor argument is not used.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.view.AndroidSlidingDrawerBase;

public class DrawerHandler extends Handler {

    final AndroidSlidingDrawerBase drawer;

    private DrawerHandler(AndroidSlidingDrawerBase drawer) {
        this.drawer = drawer;
    }

    public DrawerHandler(AndroidSlidingDrawerBase drawer, OuterListener ignored) {
        this(drawer);
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1000:
                AndroidSlidingDrawerBase.handleTimeout(this.drawer);
            default:
        }
    }
}
