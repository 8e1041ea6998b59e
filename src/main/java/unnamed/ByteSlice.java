/*
 * Holds a byte array with an offset and a length into it.
 */
package unnamed;

public class ByteSlice {
	
	byte[] bytes;
	 public byte[] getBytes() {
		return bytes;
	}

	int offset;
	/**
	 * 长度。
	 */
	int length;

}
