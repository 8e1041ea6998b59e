package unnamed;

import java.util.HashSet;

/**
 * Frame groups the connection treats specially: refresh frames (over http they are resent on a
 * timer, and leaving one stops the server's refresh) and encrypted frames (sent through the
 * stream cipher once a key has been exchanged).
 */
public class PageFilter {
	/**
	 * Created eagerly, so getInstance needs no locking and always returns the same object.
	 */
	private static PageFilter instance = new PageFilter();
	private HashSet refreshFrames = new HashSet();
	private HashSet encryptedFrames = new HashSet();

	public static PageFilter getInstance() {
		return instance;
	}

	public boolean isRefreshFrame(int frameId) {
		// The id is boxed so that it matches the Integer keys held in the set.
		return refreshFrames.contains(Integer.valueOf(frameId));
	}

	public boolean isEncryptedFrame(int frameId) {
		return encryptedFrames.contains(Integer.valueOf(frameId));
	}
}
