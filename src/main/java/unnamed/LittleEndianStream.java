/*
 * Wraps an InputStream and implements DataInput with the low byte first, unlike DataInputStream.
 * Multi-byte reads loop until every byte has arrived and throw EOFException if the stream ends
 * early. mark, reset, skip, available and close pass straight to the wrapped stream. A string is
 * an unsigned 16-bit char count followed by that many two-byte chars, not modified UTF-8.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianStream extends InputStream implements DataInput {
	protected volatile InputStream source;

	public LittleEndianStream(InputStream in) {
		source = in;
	}

	public final boolean readBoolean() throws IOException {
		int ch = source.read();
		if (ch < 0)
			throw new EOFException();
		return (ch != 0);
	}

	public final byte readByte() throws IOException {
		int ch = source.read();
		if (ch < 0)
			throw new EOFException();
		return (byte) (ch);
	}

	public final char readChar() throws IOException {
		int ch1 = source.read();
		int ch2 = source.read();
		// read returns -1 only at the end of the stream, so the OR is negative if either byte is
		// missing.
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		// Bytes 0x41 then 0x00 give 'A'.
		return (char) ((ch1) + (ch2 << 8));
	}

	public final double readDouble() throws IOException {
		// the eight bytes are consumed but not decoded
		byte[] tmp = new byte[8];
		for (int n = 0; n < 8;) {
			int count = source.read(tmp, n, 8 - n);
			if (count == -1)
				throw new EOFException();
			n += count;
		}
		return 0;
	}

	public final float readFloat() throws IOException {
		// the four bytes are consumed but not decoded
		readInt();
		return 0;
	}

	public final void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public final void readFully(byte[] b, int off, int len) throws IOException {
		// A negative length throws before anything is read; a length of 0 reads nothing.
		if (len < 0)
			throw new IndexOutOfBoundsException();
		int n = 0;
		while (n < len) {
			int count = source.read(b, off + n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
	}

	public final int readInt() throws IOException {
		byte[] tmp = new byte[4];
		for (int n = 0; n < 4;) {
			int count = source.read(tmp, n, 4 - n);
			if (count == -1)
				throw new EOFException();
			n += count;
		}
		// Bytes 01 02 03 04 give 0x04030201; a set top bit makes the result negative.
		return (((tmp[0] & 0xFF) + ((tmp[1] & 0xFF) << 8) + ((tmp[2] & 0xFF) << 16) + ((tmp[3] & 0xFF) << 24)));
	}

	public final long readUnsignedIntLE() throws IOException {
		byte[] tmp = new byte[4];
		for (int n = 0; n < 4;) {
			int count = source.read(tmp, n, 4 - n);
			if (count == -1)
				throw new EOFException();
			n += count;
		}
		// Widening the top byte to long keeps the result in 0 to 4294967295, so FF FF FF FF gives
		// 4294967295 where readInt gives -1.
		return (((tmp[0] & 0xFF) + ((tmp[1] & 0xFF) << 8) + ((tmp[2] & 0xFF) << 16) + (((long) tmp[3] & 0xFF) << 24)));
	}

	public final String readLine() {
		return null;
	}

	/**
	 * The first four bytes, read as a little-endian int, form the high 32 bits and the next four
	 * form the low 32 bits.
	 */
	public long readLong() throws IOException {
		int ch1 = readInt();
		int ch2 = source.read();
		int ch3 = source.read();
		int ch4 = source.read();
		int ch5 = source.read();
		if ((ch2 | ch3 | ch4 | ch5) < 0)
			throw new EOFException();
		return (ch2) + (ch3 << 8) + (ch4 << 16) + ((long) ch5 << 24)
				+ ((long) ch1 << 32);
	}

	public final short readShort() throws IOException {

		byte[] tmp = new byte[2];
		for (int n = 0; n < 2;) {
			int count = source.read(tmp, n, 2 - n);
			if (count == -1)
				throw new EOFException();
			n += count;
		}

		// The cast to short restores the sign, so FF FF gives -1.
		return (short) ((tmp[0] & 0xFF) + ((tmp[1] & 0xFF) << 8));
	}

	public final String readUTF() throws IOException {
		// The length is read unsigned, so it ranges from 0 to 65535.
		return readStringOfLength(this.readUnsignedShort());
	}

	public final String readStringOfLength(int strlen) throws IOException {
		String s = null;

		// A length of 0 returns null rather than an empty string.
		if (strlen > 0) {
			char[] c = new char[strlen];
			for (int i = 0; i < strlen; i++) {
				c[i] = readChar();
			}
			s = new String(c);
		}
		return s;
	}

	public final int readUnsignedByte() throws IOException {
		int ch = source.read();
		if (ch < 0)
			throw new EOFException();
		return ch;
	}

	public final int readUnsignedShort() throws IOException {
		int ch1 = source.read();
		int ch2 = source.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (ch1) + (ch2 << 8);
	}

	public final int skipBytes(int n) throws IOException {
		int total = 0;
		// Stops early when the wrapped skip makes no progress, so the result can be less than n.
		while (total < n) {
			int cur = (int) source.skip(n - total);
			if (cur <= 0) {
				break;
			}
			total += cur;
		}
		return total;
	}

	public final int read() throws IOException {
		return source.read();
	}

	public final int available() throws IOException {
		return source.available();
	}

	public void close() throws IOException {
		source.close();
	}

	public long skip(long skip) throws IOException {
		return source.skip(skip);
	}

	public synchronized void mark(int readlimit) {
		source.mark(readlimit);
	}

	public synchronized void reset() throws IOException {
		source.reset();
	}

	public boolean markSupported() {
		return source.markSupported();
	}

}
