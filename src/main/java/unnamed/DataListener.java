package unnamed;

/**
 * Takes the packets a connection receives and hands them on off the transport thread.
 */
public interface DataListener {
	void start();

	/**
	 * The packet is the length bytes of data starting at offset, not the whole array.
	 */
	void onReceive(byte[] data, int offset, int length, int packageId);

	void stopListener();
}
