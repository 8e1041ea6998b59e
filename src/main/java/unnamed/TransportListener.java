package unnamed;

/**
 * Status events of a transport: data events (9 send error, 10 receive error, 11 sent, 13 out of
 * memory) and session status (1 connecting, 2 resolving, 3 opening, 4 socket ready, 5 http ready,
 * 7 closed, 8 connect failed, 10 lost, 11 session id mismatch).
 */
public interface TransportListener {
	void onEvent(int id, int eventType);

	/**
	 * Status codes overlap the data codes (10, 11), so the method tells which list applies.
	 */
	void onStatusEvent(int id, int eventType);
}
