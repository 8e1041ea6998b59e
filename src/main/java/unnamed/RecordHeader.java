/*
 * Reads one record header from a little-endian stream: a packed 32-bit word, a length-prefixed
 * block with a count and an optional UTF-8 name, a length-prefixed UTF-8 title and a 32-bit
 * timestamp. parse is the only way to build one and returns null if reading fails.
 */
package unnamed;

import java.io.IOException;

public class RecordHeader {

	private int typeCode;
	private int subType;
	private int sequence;
	private int count;
	private String name;
	private String title;
	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	private RecordHeader() {
	}

	public int getSubType() {
		return subType;
	}

	public int getSequence() {
		return sequence;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public static RecordHeader parse(LittleEndianInputStream is) {
		RecordHeader recordHeader = null;
		try {
			long un = 0;
			byte _typeCode = 0;
			byte _subType = 0;
			int _sequence = 0;
			int _count = 0;

			String _name = null;
			String _title = null;
			long _timestamp = 0;

			// The low 4 bits are typeCode, the next 4 are subType and the upper 24 are sequence;
			// for example, 0x00012345 gives typeCode 5, subType 4 and sequence 0x123 (291).
			un = is.readUnsignedInt();
			_typeCode = (byte) (0x0f & un);
			_subType = (byte) ((0xf0 & un) >> 4);
			_sequence = (int) ((un & 0xffffff00) >> 8);

			// The length byte covers the 2-byte count as well, so a length of 7 is followed by a
			// count and 5 name bytes. The count is read only when the length is above zero.
			int nameLen = is.readUnsignedByte();

			if (nameLen > 0) {
				_count = is.readUnsignedShort();
				nameLen -= 2;
				if (nameLen > 0) {
					byte[] bb5 = new byte[nameLen];
					is.readFully(bb5);
					_name = new String(bb5, "UTF-8");
				}
			}

			int titleLen = is.readUnsignedByte();

			if (titleLen > 0) {
				byte[] bb = new byte[titleLen];
				is.readFully(bb);
				_title = new String(bb, "UTF-8");
			}

			_timestamp = is.readUnsignedInt();

			recordHeader = new RecordHeader();
			recordHeader.typeCode = _typeCode;
			recordHeader.sequence = _sequence;
			recordHeader.subType = _subType;
			recordHeader.count = _count;
			recordHeader.name = _name;
			recordHeader.title = _title;
			recordHeader.timestamp = _timestamp;
		} catch (IOException e) {
			recordHeader = null;
		}

		return recordHeader;
	}
}
