/*
 * Runs one frame exchange at a time for an HttpSession on its own thread. enqueue marks the worker
 * busy and queues a frame. run takes it, opens a new HttpConnection, arms a 13-second
 * ScheduledTask and calls the session's connect, writeRequest and readResponse in that order.
 * Afterwards busy is cleared and the session's sendQueue is notified, so its dispatcher can hand
 * over the next frame.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class ConnectionWorker implements Runnable {
	final HttpSession pool;
	private ArrayList requestQueue;
	private Byte[] queueLock;
	private boolean stopped;
	HttpConnection connection;
	FrameBuffer currentPacket;
	private int index;
	/**
	 * Set by enqueue before the frame is queued, so the dispatcher can't pick this worker again
	 * until run's finally clears it.
	 */
	private boolean busy;
	protected Timer timer;
	protected TimerTask timeoutTask;

	public ConnectionWorker(HttpSession pool, int index) {
		requestQueue = null;
		queueLock = new Byte[0];
		stopped = false;
		connection = null;
		currentPacket = null;

		this.pool = pool;
		requestQueue = new ArrayList();
		this.index = index;
		timer = new Timer();
	}

	@Override
	public void run() {
		while (stopped == false) {
			synchronized (requestQueue) {
				while (stopped == false && (requestQueue == null || requestQueue.isEmpty())) {
					try {
						requestQueue.wait();
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
			if (stopped == false) {
				try {
					synchronized (queueLock) {
						if (requestQueue.isEmpty() == false) {
							currentPacket = (FrameBuffer) requestQueue
									.remove(0);
							if (currentPacket != null) {
								connection = new HttpConnection(pool);
								startTimeout(connection);
								pool.connect(currentPacket, index, connection);
								pool.writeRequest(currentPacket, index, connection);
							}
						}
					}
					// Runs outside queueLock; readResponse returns at once for a null connection
					// or packet.
					pool.readResponse(connection, currentPacket);
				} catch (Exception e) {
				} finally {
					// Every exchange, failed or not, ends here.
					cancelTimeout();
					busy = false;
					synchronized (pool.sendQueue) {
						pool.sendQueue.notify();
					}
				}
			}
		}
	}

	public void stop() {
		synchronized (requestQueue) {
			stopped = true;
			requestQueue.notifyAll();
		}
	}

	/**
	 * Called by removeFrame to abort the current exchange; the blocked read then fails and run's
	 * finally frees the worker.
	 */
	public void closeSingleConnection() {
		pool.closeConnection(connection);
		connection = null;
		AppLog.logError("HttpConnPool",
				"+++++++++++++++++++++++++++closeSingleConnection, index="
						+ index + ",frameid=" + currentPacket.offset
						+ ",packageid=" + currentPacket.length);
	}

	public void enqueue(FrameBuffer frameBuffer) {
		synchronized (requestQueue) {
			busy = true;
			requestQueue.add(frameBuffer);
			requestQueue.notify();
		}
	}

	public boolean isBusy() {
		return busy;
	}

	private void startTimeout(HttpConnection conn) {
		// Arms only when no task is pending; cancelTimeout clears the field so the next exchange
		// can arm again.
		if (timeoutTask == null) {
			timeoutTask = new ScheduledTask(this, conn);
			if (timer != null)
				timer.schedule(timeoutTask,
						13000L);
		}
	}

	private void cancelTimeout() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}
}
