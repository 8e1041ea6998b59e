package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Hashtable;

/**
 * Reads the bodies of kind-0 and kind-1 replies (all numbers little-endian).
 * <p>
 * Kind 0, table ("tb") or curve ("cv"): a 6-byte signature, ASCII "tb1.0\0" or "cv1.0\0"; i32
 * rows, i32 timestamp, i32 checksum (0), u16 headerLength (not used here), u16 columns (the number
 * of entries that are not scalars: the table's total), u16 entryCount; entryCount entries {u16 dataId, u16 typeWord}; then for each entry
 * in that order: if (typeWord &amp; 0x7000) == 0x2000 a scalar, u8 kind then either (0) an i32 kept
 * as Integer or (1) u16 byte length and UTF-8 text kept as String; otherwise a column of rows
 * values, for "tb" each u16 byte length + UTF-8 text + i32 ARGB colour (getStringArray /
 * getIntArray), for "cv" each an f64 (getDoubles; an empty value is -2147483648.0). The typeWord of
 * ordinary columns is 0x1000; getInt(dataId) returns it.
 * <p>
 * Kind 1, text message (NamedItem): u16 byte length + UTF-8 text. If the text holds a line feed,
 * the part before the first one is the name and the rest the value; otherwise the whole text is
 * the value and the name is empty. The level is 0.
 */
public class ResultParser {

	public static int nameFor(int type) {
		return type;
	}

	public static void parse(byte[] buffer, int offset, int length, CachedResult result) {
		// Nothing is parsed for a null result, a null buffer or an empty body, so the result keeps
		// its fields.
		if (result == null || buffer == null || length <= 0) {
			return;
		}
		try {
			// wrap puts the position at offset and the limit at offset+length. A short body throws
			// BufferUnderflowException, which is caught below.
			ByteBuffer in = ByteBuffer.wrap(buffer, offset, length).order(ByteOrder.LITTLE_ENDIAN);
			if (result instanceof NamedItem) {
				parseText(in, (NamedItem) result);
			} else if (result instanceof StringTable) {
				parseTable(in, (StringTable) result);
			} else if (result instanceof DoubleTable) {
				parseCurve(in, (DoubleTable) result, buffer, offset, length);
			}
		} catch (RuntimeException e) {
			// A malformed body is logged and dropped. Fields set before the failure keep their new
			// values.
			e.printStackTrace();
		}
	}

	private static String readString(ByteBuffer in) {
		// The mask reads the length unsigned, so a string can be up to 65535 bytes.
		int len = in.getShort() & 0xFFFF;
		byte[] text = new byte[len];
		in.get(text);
		return new String(text, java.nio.charset.StandardCharsets.UTF_8);
	}

	private static void parseText(ByteBuffer in, NamedItem item) {
		String text = readString(in);
		// Only the first line feed splits. Later ones stay in the value.
		int lf = text.indexOf('\n');
		if (lf >= 0) {
			item.name = text.substring(0, lf);
			item.value = text.substring(lf + 1);
		} else {
			item.name = "";
			item.value = text;
		}
		item.level = 0;
	}

	/**
	 * Reads the signature and the block header; returns {rows, columns} and fills ids/types.
	 */
	private static int[][] readHeader(ByteBuffer in) {
		// The signature is skipped unchecked, so which parser runs depends only on the result
		// type.
		in.position(in.position() + 6);
		int rows = in.getInt();
		// The timestamp, checksum and headerLength are read only to move past them.
		in.getInt();
		in.getInt();
		in.getShort();
		int columns = in.getShort() & 0xFFFF;
		int entryCount = in.getShort() & 0xFFFF;
		int[] ids = new int[entryCount];
		int[] types = new int[entryCount];
		for (int i = 0; i < entryCount; i++) {
			ids[i] = in.getShort() & 0xFFFF;
			types[i] = in.getShort() & 0xFFFF;
		}
		return new int[][] { { rows, columns }, ids, types };
	}

	private static boolean isScalar(int typeWord) {
		// 0x2000 and 0x2FFF are scalars, 0x1000 is a column. Bits outside 0x7000 are ignored.
		return (typeWord & 0x7000) == 0x2000;
	}

	private static Object readScalar(ByteBuffer in) {
		// get() is signed. Any kind other than 0, negative ones included, is read as text.
		int kind = in.get();
		if (kind == 0) {
			return Integer.valueOf(in.getInt());
		}
		return readString(in);
	}

	private static void parseTable(ByteBuffer in, StringTable table) {
		int[][] header = readHeader(in);
		int rows = header[0][0];
		// rows bounds every column. A negative count makes the array allocation throw, which parse
		// catches.
		table.count = rows;
		table.total = header[0][1];
		table.stringArrays = new Hashtable();
		table.intArrays = new Hashtable();
		table.objects = new Hashtable();
		for (int i = 0; i < header[1].length; i++) {
			int id = header[1][i];
			// Every entry's typeWord is stored, scalars included, so getInt(dataId) answers for
			// both.
			table.intValues.put(Integer.valueOf(id), Integer.valueOf(header[2][i]));
			if (isScalar(header[2][i])) {
				// Scalars are read inline in entry order, so the stream position depends on every
				// entry before this one.
				table.objects.put(Integer.valueOf(id), readScalar(in));
				continue;
			}
			String[] texts = new String[rows];
			int[] colours = new int[rows];
			for (int r = 0; r < rows; r++) {
				texts[r] = readString(in);
				colours[r] = in.getInt();
			}
			table.stringArrays.put(Integer.valueOf(id), texts);
			table.intArrays.put(Integer.valueOf(id), colours);
		}
	}

	private static void parseCurve(ByteBuffer in, DoubleTable table, byte[] buffer, int offset, int length) {
		int[][] header = readHeader(in);
		int rows = header[0][0];
		table.length = rows;
		table.columns = header[0][1];
		table.doubleValues = new Hashtable();
		table.objectValues = new Hashtable();
		for (int i = 0; i < header[1].length; i++) {
			int id = header[1][i];
			table.presentKeys.put(Integer.valueOf(id), Integer.valueOf(header[2][i]));
			if (isScalar(header[2][i])) {
				table.objectValues.put(Integer.valueOf(id), readScalar(in));
				continue;
			}
			double[] values = new double[rows];
			for (int r = 0; r < rows; r++) {
				values[r] = in.getDouble();
			}
			table.doubleValues.put(Integer.valueOf(id), values);
		}
		// The whole packet (24-byte header and body) is kept for the curve cache.
		int start = offset >= 24 ? offset - 24 : offset;
		table.data = new byte[offset + length - start];
		System.arraycopy(buffer, start, table.data, 0, table.data.length);
	}
}
