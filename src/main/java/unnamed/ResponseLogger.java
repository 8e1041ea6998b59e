package unnamed;

import java.util.Hashtable;

/**
 * Keeps the bytes of each tracked request until its response arrives; push responses are marked.
 */
public class ResponseLogger {
	private static ResponseLogger instance = new ResponseLogger();
	private Hashtable requests = new Hashtable();
	private Hashtable pushed = new Hashtable();

	public static ResponseLogger getInstance() {
		return instance;
	}

	public void reset() {
		requests.clear();
		pushed.clear();
	}

	public void record(int frameId, int packageId, byte[] data, PacketData request) {
		// A null buffer is not recorded, so finish for that id then has nothing to remove.
		if (data != null) {
			requests.put(Integer.valueOf(packageId), data);
		}
	}

	public void finish(int packageId) {
		requests.remove(Integer.valueOf(packageId));
	}

	/**
	 * pushed is only filled here. reset empties it together with the requests.
	 */
	public void markPush(int packageId) {
		pushed.put(Integer.valueOf(packageId), Boolean.TRUE);
	}
}
