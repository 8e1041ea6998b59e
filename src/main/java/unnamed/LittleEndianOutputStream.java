/*
 * Writes primitives and strings low byte first to a wrapped stream through the DataOutput
 * interface, while counting the bytes sent in written. Multi-byte values go through writeInt and
 * writeChar; writeLong emits its low word before its high word, and doubles and floats are written
 * as their raw bit patterns. writeUTF writes a little-endian 16-bit byte count and then the
 * encoded characters, building short strings in one array and passing longer ones to writeUTFBody,
 * which may send them in chunks.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public class LittleEndianOutputStream extends OutputStream implements DataOutput {

	/**
	 * Bytes passed to out by this class; it is only int-sized, so getWritten clamps it once it
	 * wraps negative.
	 */
	private int written;
	private OutputStream out;

	public LittleEndianOutputStream(OutputStream out) {
		super();
		this.out = out;
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	public final int getWritten() {
		if (written < 0) {
			written = Integer.MAX_VALUE;
		}
		return written;
	}

	public void write(byte[] buffer) throws IOException {
		if (buffer == null) {
			throw new NullPointerException();
		}
		write(buffer, 0, buffer.length);
	}

	public void write(byte[] buffer, int offset, int count) throws IOException {
		if (buffer == null) {
			throw new NullPointerException();
		}
		out.write(buffer, offset, count);
		written += count;
	}

	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		written++;
	}

	public final void writeBoolean(boolean val) throws IOException {
		out.write(val ? 1 : 0);
        written++;
	}

	public final void writeByte(int value) throws IOException {
		out.write(value);
		written++;
	}

	public final void writeBytes(String str) throws IOException {
		if (str.length() == 0) {
			return;
		}
		byte[] buffer = new byte[str.length()];
		for (int i = 0; i < str.length(); i++) {
			// Only the low eight bits of each char are kept; the high byte is dropped.
			buffer[i] = (byte) str.charAt(i);
		}
		out.write(buffer);
		written += buffer.length;
	}

	public final void writeChar(int value) throws IOException {
		// out.write keeps only the low eight bits of its argument, so writing value and then value
		// >> 8 emits the low byte followed by the high byte.
		out.write(value);
		out.write(value >> 8);
        written += 2;
	}

	public final void writeChars(String str) throws IOException {
		byte newBuffer[] = new byte[str.length() * 2];
		for (int index = 0; index < str.length(); index++) {
			int newIndex = (index == 0) ? index : index * 2;
			newBuffer[newIndex] = (byte) str.charAt(index);
			newBuffer[newIndex + 1] = (byte) (str.charAt(index) >> 8);
		}
		out.write(newBuffer);
		written += newBuffer.length;
	}

	public final void writeRawBytes(String str) throws IOException {
		byte[] newString = new byte[str.length()];
		for (int i = 0; i < str.length(); i++) {
			newString[i] = (byte) str.charAt(i);
		}
		out.write(newString);
		written += newString.length;
	}

	public final void writeDouble(double value) throws IOException {
		writeLong(Double.doubleToLongBits(value));
	}

	public final void writeFloat(float value) throws IOException {
		writeInt(Float.floatToIntBits(value));
	}

	public final void writeInt(int value) throws IOException {
		// For example 0x12345678 goes out as 78 56 34 12.
		out.write(value);
		out.write(value >> 8);
		out.write(value >> 16);
		out.write(value >> 24);
        written += 4;
	}

	public final void writeLong(long value) throws IOException {
		// The low 32 bits go first, keeping the whole long little-endian.
		writeInt((int) value);
		writeInt((int) (value >> 32));
	}

	public final void writeShort(int value) throws IOException {
		writeChar(value);
	}

	public final void writeUTF(String str) throws IOException {
	    int strlen = str.length();
	    long utflen = 0;
	    int c;
	    int count = 0;

	    // 2730 characters of at most three bytes each need at most 8190 bytes, which fits one
	    // array; longer strings go through the 65535 length checks and writeUTFBody instead.
	    if (strlen > 2730) {
	        if (strlen > 65535) {
	            throw new UTFDataFormatException();
	        }
	        utflen = utfLength(str);
	        if (utflen > 65535) {
	            throw new UTFDataFormatException();
	        }
	        writeShort((int) utflen);
	        writeUTFBody(str, utflen);
	        return;
	    }

	        byte[] buffer = new byte[strlen * 3];

	        for (int i = 0; i < strlen; i++) {
	            c = str.charAt(i);
	            // The character 0 is kept out of the single-byte range, so it takes the two-byte
	            // branch.
	            if (c > 0 && c <= 127) {
	                buffer[count++] = (byte) c;
	            } else if (c <= 2047) {
	                // Each multi-byte character is stored with the continuation byte holding its
	                // low bits first and the lead byte last.
	                buffer[count++] = (byte) (0x80 | 0x3f & c);
	                buffer[count++] = (byte) (0xc0 | 0x1f & (c >> 6));
	            } else {
	                buffer[count++] = (byte) (0x80 | 0x3f & c);
	                buffer[count++] = (byte) (0x80 | 0x3f & (c >> 6));
	                buffer[count++] = (byte) (0xe0 | 0xf & (c >> 12));
	            }
	        }
	        writeShort(count);
	        write(buffer, 0, count);
	}

	/**
	 * Counts bytes using the same one-, two- and three-byte rules as the encoding loops, so
	 * writeUTF can reject an encoded length over 65535 before writing anything.
	 */
	long utfLength(String str) {
	    long utflen = 0;
	    int c;
	    for (int i = 0, length = str.length(); i < length; i++) {
	        c = str.charAt(i);
	        if (c > 0 && c <= 0x7F) {
	            utflen++;
	        } else if (c <= 0x7FF) {
	            utflen += 2;
	        } else {
	            utflen += 3;
	        }
	    }
	    return utflen;
	}

	void writeUTFBody(String str, long utflen) throws IOException {
	    boolean bigBuffer = true;
	    // A string whose encoding fits in 0x2000 bytes gets one exact-size buffer that is written
	    // once; a larger one reuses an 8192-byte buffer.
	    if (bigBuffer) {
	        if (utflen > 0x2000) {
	            bigBuffer = false;
	        }
	    }

	    // Buffer to accumulate the encoded string; long strings are sent in chunks
	    byte[] buffer = new byte[bigBuffer ? (int) utflen : 0x2000];
	    int strlen = str.length();
	    int count = 0;
	    int end = (int) strlen;
	    for (int i = 0; i < strlen;) {
	        if (!bigBuffer) {
	            // Takes only as many characters as are sure to fit in the space left at three
	            // bytes each, so the buffer cannot overflow.
	            end = i + ((buffer.length - count) /3);
	            if (end > strlen) {
	                end = strlen;
	            }
	        }
	        for (; i < end; i++) {
	            char ch = str.charAt(i);
	            if (ch > 0 && ch <= 0x7f) {
	                buffer[count++] = (byte) ch;
	            } else if (ch <= 0x7FF) {
	                // 2 bytes, 11 bits
	                buffer[count++] = (byte) (0x80 | 0x3f & ch);  //  Low six bits.
	                buffer[count++] = (byte) (0xc0 | 0x1f & (ch >> 6));  //  Next five bits.
	            } else {
	                // 3 bytes, 16 bits
	                buffer[count++] = (byte) (0x80 | 0x3f & ch);  //  Low six bits.
	                buffer[count++] = (byte) (0x80 | 0x3f & (ch >> 6));  //  Middle six bits.
	                buffer[count++] = (byte) (0xe0 | 0xf & (ch >> 12));  //  Top four bits.
	            }
	        }
	        // In chunk mode the buffer is sent once fewer than 300 bytes remain free; otherwise
	        // the next pass adds more characters to it.
	        if (bigBuffer || count > (buffer.length - 300)) {
	            // Send the buffer
	            write(buffer, 0 , count);
	            if (bigBuffer) {
	                return;
	            }
	            count = 0;
	        }
	    }
	    if (count > 0) {
	        write(buffer, 0, count);
	    }
	}

	public void close() throws IOException {
	    // A failed flush is ignored so that out.close still runs.
	    try {
	        flush();
	    } catch (IOException e) {
	        // ignored
	    }
	    out.close();
	}
}
