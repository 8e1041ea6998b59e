/*
 * Reads a block header from a BlockInputStream and, for version 3 blocks, swaps the body for an
 * unpacked copy. parse reads the fixed fields through readHeader, then decodeBody uses signature,
 * headerLength, rows and columns to find, unpack and reorder the body. The field available carries
 * the starting byte count between the two steps, so readHeader has to run first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class BlockHeader {

	private int columns;
	int available;
	/**
	 * Header size in bytes from the start of the block; decodeBody reads up to here before the two
	 * length fields.
	 */
	int headerLength;
	int checksum;
	int rows;
	HeaderEntry[] entries;
	private long timestamp;
	private byte[] signature = new byte[6];
	int entryCount;
	
	/**
	 * 返回 版本号标签字符串，如 cv8.0|cv8.1。即 cv版本号。
	 * @param ver1
	 * @param ver2
	 * @return
	 */
	private final static String formatCvTag(int ver1, int ver2) {
		// Gives "cv", the major digit and a dot, then the minor digit unless it is -1: (8,0) gives
		// "cv8.0" and (3,-1) gives "cv3.". Out-of-range input gives null.
		String s = null;
		if (ver1 <= 9 && ver1 >= 1 && ver2 <= 9 && ver2 >= -1) {
			if(ver2 <= -1) {
				s = "cv"+ver1 + ".";
			}else {
				s = "cv"+ver1 + "."+ver2;
			}
		}
		return s;
	}

	/**
	 * 获取TB版本号字符串，如 tb8.0，以tb开头。
	 * @param ver1
	 * @param ver2
	 * @return
	 */
	private final static String formatTbTag(int ver1, int ver2) {
		// Same rule as formatCvTag with a "tb" prefix.
		String s = null;
		if (ver1 <= 9 && ver1 >= 1 && ver2 <= 9 && ver2 >= -1) {
			if(ver2 <= -1) {
				s = "tb" +ver1 + ".";
			} else {
				s = "tb" +ver1 + "."+ ver2;
			}
		}
		return s;
	}

	/**
	 * 读取 4字节整数。
	 * @param input
	 * @return
	 * @throws IOException
	 */
	private final static int readInt32(BlockInputStream input) throws IOException {
		// Big-endian: each step shifts left 8 bits, and negative bytes get 256 added, so bytes 00
		// 00 01 FF give 511.
		int i = 0;
		byte[] b = new byte[4];
		input.readFully(b);

		for(int li = 0; li < 4; ++li) {
			i = i<<8;
			if(b[li]<0)
			i+=256;
			i+=b[li];
		}
		return i;
	}


	/**
	 * 是否有指定版本信息。
	 * @param ver1
	 * @param ver2
	 * @return
	 */
	private boolean matchesTag(int ver1, int ver2) {
		boolean matched = false;
		// A minor of -1 asks for a prefix match, so (3,-1) accepts a lowercased signature starting
		// with "tb3." or "cv3."; any other minor needs the whole signature to equal the tag.
		if (ver1 <= 9 && ver1 >= 1 && ver2 <= 9 && ver2 >= -1 && signature != null) {
			String sigs = (new String(signature)).toLowerCase();
			String s = null;
			if (sigs.startsWith("tb")) {
				s = formatTbTag(ver1, ver2);
			} else if (sigs.startsWith("cv")) {
				s = formatCvTag(ver1, ver2);
			}
			if (s != null) {
				if (ver2 < 0) {
					matched = sigs.regionMatches(0, s, 0, s.length());
				} else {
					matched = sigs.equals(s);
				}
			}
		}
		return matched;
	}

	/**
	 * 版本 3 的数据块需要解压，解压后返回新的数据流。
	 * @param input
	 * @return
	 * @throws IOException
	 */
	private BlockInputStream decodeBody(BlockInputStream input) throws IOException {
		if (input != null && matchesTag(3, -1)) {
			// Bytes readHeader has already taken; the header bytes left before headerLength are
			// read into head and kept.
			int consumed = this.available - input.available();
			if (consumed < this.headerLength) {
				int remaining = this.headerLength - consumed;
				byte[] head = new byte[remaining];
				input.readFully(head);
				int cellCount = this.columns * this.rows;
				int sourceLength = input.readInt();
				int targetLength = readInt32(input);
				// Rejects a cell count that overflowed int, and a target length that is negative,
				// above the cell count, or too big for the +1 buffer.
				if (cellCount < 0 || cellCount != (long) this.columns * this.rows
						|| targetLength < 0 || targetLength > cellCount || targetLength == Integer.MAX_VALUE) {
					return input;
				}
				byte[] unpacked = new byte[targetLength + 1];
				byte[] packed = new byte[input.available()];
				input.readFully(packed);
				// The unpacked body is used only if the source length fits the bytes read and
				// decompression yields exactly columns*rows bytes.
				if (sourceLength >= 0 && sourceLength <= packed.length
						&& Decompressor.decompress(packed, 0, sourceLength, unpacked, targetLength) == cellCount) {
					byte[] output = new byte[cellCount + remaining + 4];
					System.arraycopy(head, 0, output, 0, remaining);
					// 解压后的数据按列存放，这里转为按行存放
					int source = 0;
					for (int column = 0; column < this.columns; ++column) {
						int target = remaining;
						for (int row = 0; row < this.rows; ++row) {
							output[target] = unpacked[source];
							target += this.columns;
							++source;
						}
						++remaining;
					}
					try {
						input.close();
					} catch (IOException e) {
					}
					// Header bytes already read plus the length of the replacement stream.
					this.available = output.length + consumed;
					input = new BlockInputStream(new ByteArrayInputStream(output));
				}
			}
		}
		return input;
	}

	/**
	 * Reads the fields in order: signature, rows, timestamp, checksum, header length, columns,
	 * entry count, then that many HeaderEntry records. With a count of zero, entries stays null.
	 */
	private void readHeader(BlockInputStream input) throws IOException {
		input.readFully(this.signature);
		this.rows = input.readInt();
		this.timestamp = input.readUnsignedInt();
		this.checksum = input.readInt();
		this.headerLength = input.readUnsignedShort();
		this.columns = input.readUnsignedShort();
		this.entryCount = input.readUnsignedShort();
		if (this.entryCount > 0) {
			this.entries = new HeaderEntry[this.entryCount];

			for(int index = 0; index < this.entryCount; ++index) {
				this.entries[index] = new HeaderEntry();
				this.entries[index].read(input);
			}
		}
	}

	/**
	 * 读取头部，必要时解压数据块。
	 * @param input
	 * @return
	 * @throws IOException
	 */
	final BlockInputStream parse(BlockInputStream input) throws IOException {
		this.available = input != null?input.available():0;
		// A stream with fewer than 28 bytes is returned unread.
		if (this.available >= 28) {
			this.readHeader(input);
			input = this.decodeBody(input);
		}
		return input;
	}
}
