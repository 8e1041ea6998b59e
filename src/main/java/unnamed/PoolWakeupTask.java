/*
 * Timer task that, when it fires, wakes one thread waiting on the session's send queue.
 */
package unnamed;

import java.util.TimerTask;

class PoolWakeupTask extends TimerTask {
	final HttpSession session;

	PoolWakeupTask(HttpSession httpsession) {
		session = httpsession;
	}

	@Override
	public void run() {
		synchronized (session.sendQueue) {
			session.sendQueue.notify();
		}
	}
}
