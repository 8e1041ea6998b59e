/*
 * Calls AutoRotator.showCurrent on the handler's thread for message 1, keeping request submission
 * off the timer thread; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RotateHandler extends Handler {
    final AutoRotator rotator;

    RotateHandler(AutoRotator rotator) {
        this.rotator = rotator;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                this.rotator.showCurrent();
            default:
        }
    }
}
