/*
 * Holds the fields of a binary packet header and converts them to and from little-endian bytes.
 * parse reads 24 bytes: a 16-bit size, two 32-bit ints, a 16-bit option and three more 32-bit
 * ints. Both write methods emit those fields plus a trailing 32-bit word, which gives 28 bytes and
 * matches the default headerSize. Session fills a header through the setters and then writes it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PacketHeader {
    /**
     * The default of 28 is the 24 bytes of fields plus the 4-byte trailing word written by both
     * write methods.
     */
    private int headerSize = 28;
    private int sessionId;
    private int msgType;
    private int flags;
    private int option16;
    private int bodyLength;
    private int checksum;

    /**
     * Returns null when offset or count is negative, count exceeds the bytes after offset, fewer
     * than 24 bytes follow offset, or the read fails. Only 24 bytes are read, so the trailing word
     * is not stored. For example, a 30-byte buffer with offset 10 leaves 20 bytes and yields null.
     */
    public static PacketHeader parse(byte[] buf, int offset, int count) {
        PacketHeader hdr = null;
        int l = buf.length - offset;
        if ((offset | count) < 0 || count > l || l < 24) {
            return null;
        }
        LittleEndianInputStream eis = new LittleEndianInputStream(new ByteArrayInputStream(buf, offset, 24));
        try {
            int headerSize = eis.readUnsignedShort();
            int sessionId = eis.readInt();
            int msgType = eis.readInt();
            int option16 = eis.readUnsignedShort();
            int bodyLength = eis.readInt();
            int flags = eis.readInt();
            int checksum = eis.readInt();
            hdr = new PacketHeader();
            hdr.headerSize = headerSize;
            hdr.sessionId = sessionId;
            hdr.msgType = msgType;
            hdr.option16 = option16;
            hdr.bodyLength = bodyLength;
            hdr.flags = flags;
            hdr.checksum = checksum;
        }
        catch (IOException e) {
            hdr = null;
        }
        finally {
            try {
                eis.close();
            }
            catch (IOException e) {}
        }
        return hdr;
    }

    /**
     * Write errors are printed and swallowed, so a partial header can reach the stream. The
     * trailing word is always zero.
     */
    public void writeHeader(LittleEndianOutputStream os) {
        try {
            os.writeShort(this.headerSize);
            os.writeInt(this.sessionId);
            os.writeInt(this.msgType);
            os.writeShort(this.option16);
            os.writeInt(this.bodyLength);
            os.writeInt(this.flags);
            os.writeInt(this.checksum);
            os.writeInt(0);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as writeHeader but takes the session id from the argument instead of
     * the field, and fills the trailing word from SendLogger's current record. It does nothing for
     * a null stream, and IO errors are dropped silently.
     */
    public void writeHeaderWithSession(LittleEndianOutputStream os, int sessionId) {
        if (os == null) {
            return;
        }
        int j = 0;
        SendLogger req = SendLogger.getInstance();
        try {
            os.writeShort(this.headerSize);
            os.writeInt(sessionId);
            os.writeInt(this.msgType);
            os.writeShort(this.option16);
            os.writeInt(this.bodyLength);
            os.writeInt(this.flags);
            os.writeInt(this.checksum);
            // Without a logger the word is 0, and without a record both halves are 0. For example,
            // high part 3 and low part 5 give 0x00030005; bits above the low 16 of either part are
            // discarded.
            if (req != null) {
                SendRecord loginfo = req.getCurrentRecord();
                int low;
                if (loginfo != null) {
                    low = loginfo.getLowPart();
                    j = loginfo.getHighPart();
                } else {
                    low = 0;
                }
                // upper 16 bits from the high part, lower 16 bits from the low part
                j = (j & 0xffff) << 16 | low & 0xffff;
            }
            os.writeInt(j);
        }
        catch (IOException e) {}
    }

    public int getHeaderSize() {
        return this.headerSize;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getOption16() {
        return this.option16;
    }

    public int getBodyLength() {
        return this.bodyLength;
    }

    public int getChecksum() {
        return this.checksum;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setOption16(int option16) {
        this.option16 = option16;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    /**
     * Returns the same option16 value as getOption16.
     */
    public int getOption16Alias() {
        return this.option16;
    }
}
