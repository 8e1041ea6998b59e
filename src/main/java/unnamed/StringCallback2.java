package unnamed;

/**
 * Single-argument string callback.
 */
public interface StringCallback2 {
	void onMessage(String arg);
}
