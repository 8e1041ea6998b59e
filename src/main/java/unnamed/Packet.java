/*
 * Splits a byte range, read in order from a little-endian stream, into a 16-byte raw header, a
 * Record and a SubHeader. parse returns null on bad bounds, on a part that fails to read, or on an
 * IOException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class Packet {

	private byte[] header;
	private Record info;
	private SubHeader body;

	private Packet() {
	}

	public Record getInfo() {
		return info;
	}

	public SubHeader getBody() {
		return body;
	}

	protected static Packet parse(final byte[] buffer, final int offset,
			final int length) {

		final int available = buffer.length - offset;
		// Offset and length must be non-negative and fit within the buffer, and at least 25 bytes
		// must remain after offset.
		if ((offset | length) < 0 || length > available || available < 25)
			return null;

		Packet packet = null;
		byte[] headerBack = null;
		Record recordBack = null;
		SubHeader bodyBack = null;

		LittleEndianInputStream is = new LittleEndianInputStream(
				new ByteArrayInputStream(buffer, offset, length));
		try {

			headerBack = new byte[16];
			is.read(headerBack);

			recordBack = Record.read(is);
			if (recordBack == null)
				return null;

			bodyBack = SubHeader.read(is);
			if (bodyBack == null)
				return null;

			packet = new Packet();
			packet.header = headerBack;
			packet.info = recordBack;
			packet.body = bodyBack;

		} catch (IOException e) {
			e.printStackTrace();
			packet = null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {

			}
		}

		return packet;
	}
}
