/*
 * One-shot request timeout: posts 5 to close the waiting dialog, then 7 to show the timeout
 * dialog.
 */
package unnamed;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final ConnectionManager manager;

    TimeoutTask(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.handler.obtainMessage(5).sendToTarget();
        manager.handler.obtainMessage(7).sendToTarget();
    }
}
