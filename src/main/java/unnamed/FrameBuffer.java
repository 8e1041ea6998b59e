/*
 * Holds a ready flag, offset, length and byte stream for one HttpSession.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

class FrameBuffer {

	boolean ready;
	int offset;
	int length;
	ByteArrayOutputStream data;
	final HttpSession session;

	FrameBuffer(HttpSession session) {
		this.session = session;
	}
}
