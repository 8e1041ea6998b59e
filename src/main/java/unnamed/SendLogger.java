package unnamed;

import java.util.Hashtable;

/**
 * Remembers the frame of each tracked request (by package id) until its response arrives, for the
 * speed log, and the statistics tag of the request being written.
 */
public class SendLogger {
	/**
	 * One shared instance, made when the class loads.
	 */
	private static SendLogger instance = new SendLogger();
	private Hashtable sentFrames = new Hashtable();
	private SendRecord currentRecord;

	public static SendLogger getInstance() {
		return instance;
	}

	/**
	 * Drops every tracked frame and the current record.
	 */
	public void reset() {
		sentFrames.clear();
		currentRecord = null;
	}

	/**
	 * packets is not kept. A second record for the same package id replaces its frame.
	 */
	public void record(int frameId, int packageId, int packets) {
		sentFrames.put(Integer.valueOf(packageId), Integer.valueOf(frameId));
	}

	public SendRecord getCurrentRecord() {
		return currentRecord;
	}

	/**
	 * The frame id the package was sent for, or -1.
	 */
	public int getSendTime(int packageId) {
		Integer frame = (Integer) sentFrames.get(Integer.valueOf(packageId));
		return frame != null ? frame.intValue() : -1;
	}

	/**
	 * After this, getSendTime gives -1 for the package.
	 */
	public void finish(int packageId) {
		sentFrames.remove(Integer.valueOf(packageId));
	}
}
