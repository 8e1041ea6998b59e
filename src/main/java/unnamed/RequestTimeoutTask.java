/*
 * Fires after the owner's timeout. If the request thread is still alive, it reports
 * TIMEOUTCOMPLETE, interrupts that thread and drops the reference.
 */
package unnamed;

import java.util.TimerTask;

class RequestTimeoutTask extends TimerTask {

	final InformationManager owner;

	RequestTimeoutTask(InformationManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.requestThread != null && owner.requestThread.isAlive()) {
			owner.notifyStatus(InformationManager.STATUS_TIMEOUTCOMPLETE);
			owner.requestThread.interrupt();
			owner.requestThread = null;
		}
	}
}
