package unnamed;

/**
 * Told when the transport is ready, so the session can be opened.
 */
public interface TransportReadyListener {
	/**
	 * Carries no arguments; the call itself is the event.
	 */
	void start2();
}
