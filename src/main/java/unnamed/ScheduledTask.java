/*
 * A timer task that, when fired, passes the holder's pool and its connection to
 * HttpSession.handleTimeout.
 */
package unnamed;

import java.util.TimerTask;

class ScheduledTask extends TimerTask {

	final ConnectionWorker holder;
	final HttpConnection task;

	ScheduledTask(ConnectionWorker holder, HttpConnection task) {
		this.holder = holder;
		this.task = task;
	}

	@Override
	public void run() {
		HttpSession.handleTimeout(holder.pool, task);
	}
}
