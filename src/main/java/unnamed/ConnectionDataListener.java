package unnamed;

import java.util.LinkedList;
import java.util.Vector;

/**
 * Copies each received packet (the transport reuses its buffer), queues it, and on its own thread
 * parses it with ConnectionManager.parsePacket and hands the result to every client registered
 * under the header's instance id (option16) in ClientIdRegistry.
 */
public class ConnectionDataListener extends Thread implements DataListener {
	private final ConnectionManager manager;
	/**
	 * Holds byte[] copies; producers and the run loop all lock on this list's monitor.
	 */
	private final LinkedList queue = new LinkedList();
	private boolean stopped = false;

	public ConnectionDataListener(ConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(byte[] data, int offset, int length, int packageId) {
		// A null buffer or a non-positive length is dropped without being queued.
		if (data == null || length <= 0) {
			return;
		}
		// The copy is required because the transport may reuse data after this returns, which
		// would overwrite a queued packet.
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		synchronized (queue) {
			queue.add(copy);
			queue.notify();
		}
	}

	@Override
	public void stopListener() {
		synchronized (queue) {
			stopped = true;
			queue.clear();
			queue.notify();
		}
	}

	@Override
	public void run() {
		while (true) {
			byte[] packet;
			synchronized (queue) {
				while (!stopped && queue.isEmpty()) {
					try {
						// The wait sits in a loop, so a wake-up with an empty queue and no stop
						// waits again.
						queue.wait();
					} catch (InterruptedException e) {
						// An interrupt ends the thread like stopListener, and queued packets are
						// never dispatched.
						return;
					}
				}
				// This is checked after the wait, so a stop discards whatever is still queued.
				if (stopped) {
					return;
				}
				packet = (byte[]) queue.removeFirst();
			}
			// A failure while parsing or inside a client is logged, so one bad packet does not end
			// the thread.
			try {
				dispatch(manager.parsePacket(packet, 0, packet.length, 0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null result, or a format with no registered clients, is ignored; clients are called in
	 * list order on this thread.
	 */
	static void dispatch(CachedResult result) {
		if (result == null) {
			return;
		}
		Vector clients = ClientIdRegistry.listClients(result.getFormat());
		if (clients == null) {
			return;
		}
		for (int i = 0; i < clients.size(); i++) {
			((PageDataReceiver) clients.get(i)).receive(result);
		}
	}
}
