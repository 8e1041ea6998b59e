/*
 * Reads little-endian primitives from a wrapped stream through the DataInput interface, assembling
 * multi-byte integers low byte first, either from consecutive single-byte reads or from a shared
 * 8-byte buffer filled by fillBuffer. Many methods catch IOException and pass it on undeclared
 * through rethrow, so callers can receive checked IOExceptions, including EOFException, from
 * methods with no throws clause. Stream control calls such as mark, reset, skip, available and
 * close go straight to the wrapped stream.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianInputStream extends InputStream implements DataInput {

    protected volatile InputStream source;
    /**
     * Scratch space for fillBuffer, overwritten by each readInt, readUnsignedInt and readShort
     * call; its eight bytes cap any single fillBuffer request.
     */
    byte[] buffer;

    public LittleEndianInputStream(InputStream in) {
        super();
        source = in;
        buffer = new byte[8];
    }

    @Override
    public final boolean readBoolean() throws IOException {
        int temp = source.read();
        if (temp < 0) {
            throw new EOFException();
        }
        return temp != 0;
    }

    @Override
    public final byte readByte() {
        try {
            int temp = source.read();
            if (temp < 0) {
                throw new EOFException();
            }
            return (byte) temp;
        } catch (IOException e) {
            // The EOFException thrown above is itself an IOException, so it is caught here and
            // passed on unchanged.
            throw rethrow(e);
        }
    }

    public final char readChar() {
        try {
            int byte1 = source.read();
            int byte2 = source.read();
            // read returns 0 to 255, or -1 at end of stream, so OR-ing the two results is negative
            // exactly when either read hit the end.
            if ((byte1 | byte2) < 0) {
                throw new EOFException();
            }
            // Low byte first: bytes 0x41 then 0x00 give 'A'.
            return (char) (byte1 + (byte2 << 8));
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public final double readDouble() throws IOException {
            source.skip(8);
            return 0;
    }

    public final float readFloat() throws IOException {
            source.skip(4);
            return 0;
    }

    public final void readFully(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    public final void readFully(byte[] buffer, int offset, int length)
            throws IOException {
        if (length < 0) {
            throw new IndexOutOfBoundsException();
        }
        int number = 0;
        while (number < length) {
            // A single read may return fewer bytes than asked for, so the loop keeps requesting
            // the remainder at the advanced offset; a length of 0 returns at once.
            int read = source.read(buffer, offset + number, length - number);
            if (read < 0) {
                throw new EOFException();
            }
            number += read;
        }
    }

    /**
     * If the stream ends early, fillBuffer returns -1 and an EOFException is rethrown unchecked.
     */
    public final int readInt() {
        if (fillBuffer(4) < 0) {
            throw rethrow(new EOFException());
        }
        // Masking with 0xFF stops each byte from sign-extending; bytes 0x78 0x56 0x34 0x12 give
        // 0x12345678.
        return ((buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8)
                + ((buffer[2] & 0xFF) << 16) + ((buffer[3] & 0xFF) << 24));
    }

    public final long readUnsignedInt() {
        if (fillBuffer(4) < 0) {
            throw rethrow(new EOFException());
        }
        // Long masks keep bit 31 from making the result negative: bytes FF FF FF FF give
        // 4294967295 here but -1 from readInt.
        return ((buffer[0] & 0xFFL) + ((buffer[1] & 0xFFL) << 8)
                + ((buffer[2] & 0xFFL) << 16) + ((buffer[3] & 0xFFL) << 24));
    }

    public final String readLine() {
        return null;
    }

    public long readLong() throws IOException {
        source.skip(8);
        return 0;
    }

    public final short readShort() {
        if (fillBuffer(2) < 0) {
            throw rethrow(new EOFException());
        }
        return (short) ((buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8));
    }

    public final String readUTF() throws IOException {
        // The prefix is read as a little-endian unsigned 16-bit count of characters, and readChars
        // then reads each character as two bytes, not as UTF-8.
        return readChars(readUnsignedShort());
    }

    public final String readChars(int stringLength) {
        // A zero or negative length yields null, not an empty string.
        if (stringLength <= 0) {
            return null;
        }

        char chars[] = new char[stringLength];
        for (int i = 0; i < stringLength; i++) {
            chars[i] = readChar();
        }
        return new String(chars);
    }

    public final int readUnsignedByte() throws IOException {
        int temp = source.read();
        if (temp < 0) {
            throw new EOFException();
        }
        return temp;
    }

    public final int readUnsignedShort() throws IOException {
        int byte1 = source.read();
        int byte2 = source.read();
        if ((byte1 | byte2) < 0) {
            throw new EOFException();
        }
        return byte1 + (byte2 << 8);
    }

    public final int skipBytes(int count) {
        try {
            int skipped = 0;
            int skip;
            while (skipped < count) {
                skip = (int) source.skip(count - skipped);
                // skip may return 0 before count is reached, so the result can be less than count;
                // the loop stops rather than spinning.
                if (skip <= 0) {
                    break;
                }
                skipped += skip;
            }
            return skipped;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public final int read() throws IOException {
        return source.read();
    }

    @Override
    public final int available() {
        try {
            return source.available();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            source.close();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public long skip(long n) {
        try {
            return source.skip(n);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    private int fillBuffer(int amount) {
        try {
            int total = 0;
            while (total < amount) {
                // Requests only the bytes still missing, so after a short read the next read
                // continues at position total.
                int result = source.read(buffer, total, amount - total);
                if (result == -1) {
                    // Bytes already read before the end are dropped; callers treat any negative
                    // return as end of stream.
                    return result;
                }
                total += result;
            }
            return total;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The declared RuntimeException return type lets callers write throw rethrow(e), which
        // tells the compiler that path ends; the method itself never returns normally.
        throw (T) thrown;
    }
}
