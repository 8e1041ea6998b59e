package unnamed;

/**
 * Told whether the network allows a connection attempt.
 */
public interface ConnectCallback {
	/**
	 * ConnectionState passes its netType here when a network is available.
	 */
	void onSuccess(int code);

	void onFailure();
}
