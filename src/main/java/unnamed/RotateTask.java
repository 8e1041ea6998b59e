/*
 * AutoRotator timer tick. With more than one url, it advances index and wraps to 0 after the last
 * title, so three titles go 0, 1, 2, 0. It then saves the position to dataSource and posts message
 * 1.
 */
package unnamed;

import android.os.Message;

import java.util.TimerTask;

class RotateTask extends TimerTask {
    final AutoRotator rotator;

    RotateTask(AutoRotator rotator) {
        this.rotator = rotator;
    }

    @Override
    public void run() {
        if (rotator.urls.size() > 1) {
            if (rotator.index >= rotator.titles.size() - 1) {
                rotator.index = 0;
            } else {
                ++rotator.index;
            }

            rotator.dataSource.setCount(rotator.index);
            Message message = new Message();
            message.what = 1;
            rotator.handler.sendMessage(message);
        }

    }
}
