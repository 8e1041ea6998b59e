package unnamed;

/**
 * The statistics tag of the request being written: its high and low 16-bit parts go into the
 * last int of the request header.
 */
public class SendRecord {
	private final int highPart;
	private final int lowPart;

	/**
	 * Both parts are stored as given; nothing here checks that they fit in 16 bits.
	 */
	public SendRecord(int highPart, int lowPart) {
		this.highPart = highPart;
		this.lowPart = lowPart;
	}

	public int getHighPart() {
		return highPart;
	}

	public int getLowPart() {
		return lowPart;
	}
}
