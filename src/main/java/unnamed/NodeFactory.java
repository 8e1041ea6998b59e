/*
 * Parses nodes for DataFile from a DataInputStream. readNode reads a 4-byte type and a 2-byte
 * size, lets createNode pick the class from the type bits and stores size as the node's flags,
 * which DataFile uses as the map key. It then hands the body to readPageNode or readTableNode
 * according to getCategory. A node whose body reader does not report success, or any IOException,
 * yields null, and that makes DataFile stop reading. getInstance lazily creates one shared
 * instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class NodeFactory {
	private static NodeFactory instance = null;

	private NodeFactory() {

	}

	public static NodeFactory getInstance() {
		if (instance == null)
			instance = new NodeFactory();
		return instance;
	}

	/**
	 * Builds the node subclass from the type bits alone; size is not used here. Only bit
	 * 0x08000000 clear with middle bits 0x01800000 gives a ListNode; middle bits 0, 0x01A00000,
	 * 0x01D00000 or 0x01F00000 give a PageNode; anything else is a plain DataNode.
	 */
	public DataNode createNode(int type, int size) {
		DataNode node = null;
		switch (type & 0x08000000) {
		case 0x00000000:
			switch (type & 0x03F00000) {
			case 0x01800000:
				node = new ListNode(type);
				break;
			case 0:
				node = new PageNode(type);
				break;
			case 0x01A00000:
			case 0x01D00000:
			case 0x01F00000:
				node = new PageNode(type);
				break;
			default:
				node = new DataNode(type);
			}
			break;
		case 0x08000000:
			node = new DataNode(type);
			break;
		default:
			node = new DataNode(type);
		}
		return node;
	}

	public DataNode readNode(DataInputStream dis) {
		DataNode dn = null;
		if (dis == null) {
			return dn;
		}
		try {
			int av = dis.available();
			// The 6-byte header needs more after it; with fewer than 8 bytes available, nothing is
			// consumed.
			if (av < 8) {
				return dn;
			}
			boolean isLoaded = false;
			int type = dis.readInt();
			short size = dis.readShort();
			// A negative size is rejected because it would become the node's flags.
			if (size < 0) {
				return null;
			}
			dn = createNode(type, size);

			if (dn != null) {
				// Compares the bytes available before the header with the node's getLevel; a
				// PageNode needs 22.
				if (av < dn.getLevel())
					return null;
				dn.flags = size;
				if (dn instanceof PageNode) {
					isLoaded = readPageNode(dis, (PageNode) dn);
				} else if (dn instanceof ListNode) {
					isLoaded = readTableNode(dis, (ListNode) dn);

				}

				// A plain DataNode has no body reader, so isLoaded stays false and it is dropped as
				// null.
				if (!isLoaded) {
					dn = null;
				}
			}
		} catch (IOException x) {
			x.printStackTrace();
			dn = null;
		}

		return dn;
	}

	/**
	 * Only categories 2, 3, 4, 5, 6 and 8 have a body here; any other category returns false, so
	 * readNode drops the node.
	 */
	private boolean readPageNode(DataInputStream dis, PageNode dn)
			throws IOException {
		boolean isLoaded = false;
		if (dis == null || dn == null) {
			return isLoaded;
		}
		int type = dn.getCategory();
		switch (type) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			dn.attrF = dis.readShort();
			dn.attrE = dis.readShort();
			dn.attrA = dis.readShort();
			dn.attrC = dis.readShort();
			dn.title = dis.readUTF();
			// This is the declared entry count; the actual children come from the optional link
			// section below.
			dn.childCount = dis.readShort();
			int av = dis.available();
			// With no bytes left, the page is complete without links.
			if (av < 1) {
				isLoaded = true;
				break;
			}
			// Read as a signed byte, so a count of 0 or a value above 127 (which reads as
			// negative) skips the link section.
			int count = dis.readByte();
			if (count > 0) {

				dn.subType = dis.readByte();
				if (count > 0) {
					if (dn.children == null) {
						dn.children = new ObjectList();
					}
					for (int i = 0; i < count; i++) {
						// The int packs two 16-bit halves, which createEntry splits into slots A
						// and B; type 0x01000000 makes it a PageLink.
						int t = dis.readInt();
						String s = dis.readUTF();
						RecordBase node = dn.createEntry(0x01000000, t, 0);
						if (node != null) {
							node.setLabel(s);
							dn.children.add(node);
						}

					}

				}

			}
			isLoaded = true;

		}

		return isLoaded;
	}

	/**
	 * Only category 7 has a table body; other categories, fewer than 2 bytes left or a count of 0
	 * or less all return false.
	 */
	private boolean readTableNode(DataInputStream dis, ListNode dn)
			throws IOException {
		boolean isLoaded = false;
		if (dis == null || dn == null) {
			return isLoaded;
		}
		int type = dn.getCategory();
		switch (type) {
		case 7:
			int av = dis.available();
			if (av < 2) {
				break;
			}
			int count = dis.readByte();
			if (count > 0) {
				dn.childCount = dis.readByte();
				// Rejects the table when fewer than 14 bytes per item remain; for example, 3 items
				// need 42.
				if (dis.available() < count * 14) {
					return false;
				}
				if (count > 0 && dn.data == null) {
					dn.data = new ObjectList();
				}
				for (int i = 0; i < count; i++) {
					short id = dis.readShort();
					int code = dis.readInt();
					short y = dis.readShort();
					// this field is not used
					dis.readShort();
					short k = dis.readShort();

					String s = dis.readUTF();
					String hb = dis.readUTF();
					RecordItem itm = dn.createItem(code, id);
					if (itm != null) {
						itm.setLabel(s);
						itm.setY(y);
						// The second string is a range spec for category 8 items and a name for
						// every other item.
						if (itm.getCategory() == 8) {
							itm.setRangeSpec(hb);
						} else {
							itm.setName(hb);
						}
						itm.setGroup(k);
						dn.data.add(itm);
					}
				}
				isLoaded = true;
			}

		}
		return isLoaded;
	}

}
