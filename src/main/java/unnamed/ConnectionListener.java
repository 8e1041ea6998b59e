package unnamed;

/**
 * Receives each packet a transport has read: buffer, offset, length and package id. The buffer
 * may be reused by the transport after the call returns.
 */
public interface ConnectionListener {
	/**
	 * ConnectionState forwards each call unchanged to its DataListener after zeroing
	 * heartbeatCount.
	 */
	void onReceive(byte[] data, int offset, int length, int packageId);
}
