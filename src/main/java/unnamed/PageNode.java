/*
 * Node for a page record. NodeFactory fills in its title, attributes, declared entry count and a
 * list of RecordBase children, and the record handlers read it back. getType maps the middle type
 * bits of category to a code the handlers test, and getKind splits category 4 by bits 0x0F00. The
 * entry accessors return null or 0 for an index outside the child list.
 */
package unnamed;

public class PageNode extends DataNode {
	protected String title;
	protected int subType;
	protected ObjectList children;
	protected int childCount;

	/**
	 * Raw shorts from the stream; attrC holds the hidden (0x8) and not-visible (0x4) bits.
	 */
	protected int attrA = 0;
	protected int attrB = 0;
	protected int attrC = 0;
	protected int attrD = 0;
	protected int attrE = 0;
	protected int attrF = 0;

	public PageNode(int flags) {
		super(flags);
	}

	/**
	 * Maps the middle type bits to a type code; unknown bits give 1. 0x01900000 maps to 6, but the
	 * factory makes a plain DataNode for those bits.
	 */
	public int getType() {
		int type = 0;
		switch (category & 0x03F00000) {
		case 0:
			type = 2;
			break;
		case 0x01900000:
			type = 6;
			break;
		case 0x01A00000:
			type = 9;
			break;
		case 0x01D00000:
			type = 10;
			break;
		case 0x01F00000:
			type = 12;
			break;
		default:
			type = 1;
		}
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getLowId() {
		// Low 16 bits of category, for example 0x0F9F for 0x01A00F9F.
		return category & 0xFFFF;
	}

	public int getAttrA() {
		return attrA;
	}

	public int getAttrE() {
		return attrE;
	}

	public int getAttrF() {
		return attrF;
	}

	public int getAttrC() {
		return attrC;
	}

	/**
	 * Size of the parsed child list, which can differ from getEntryCount, the count declared in
	 * the stream.
	 */
	public int getChildCount() {
		int count = 0;
		if (children != null) {
			count = children.size();
		}
		return count;
	}

	public int getKind() {
		if (4 == getCategory()) {
			// Category 4 with bits 0x0F00 equal to 0x0100 is kind 103; any other category 4 is
			// 102, and every other category is 101.
			if ((category & 0x00000F00) == 0x00000100) {
				return 103;
			}
			return 102;
		}
		return 101;
	}

	public int getEntryValue(int index) {
		RecordBase node = getEntry(index);
		return (node != null) ? node.getX() : 0;
	}

	public RecordBase getEntry(int index) {
		if (index < 0 || index >= getChildCount()) {
			return null;
		}
		return (RecordBase) children.get(index);
	}

	protected RecordBase createEntry(int type, int value, int y) {
		RecordBase item = null;
		switch (type & 0xFF000000) {
		case 0x01000000:
			PageLink link = new PageLink(type);
			item = link;
			link.setSlotA(value & 0xFFFF);
			// Splits the packed int; for example 0x00050003 gives slot A 3 and slot B 5. The shift
			// keeps the sign, so a high half above 0x7FFF gives a negative slot B.
			link.setSlotB((value & 0xFFFF0000) >> 16);
			break;

		default:
			item = new RecordBase(type);
		}
		// The y argument becomes the entry's x, which getEntryValue returns; NodeFactory passes 0.
		item.setX(y);
		return item;
	}

	public int getEntryCount() {
		return childCount;
	}

	public boolean isHidden() {
		return (attrC & 0x0008) == 0x0008;
	}

	public boolean isVisible() {
		boolean visibility = (attrC & 0x0004) != 0x0004;
		return visibility;
	}

	@Override
	public int getNodeType() {
		return 0xFA1;
	}

	@Override
	protected int getLevel() {
		// NodeFactory uses this as the minimum number of bytes that must be available before a
		// page is read.
		return 22;
	}

	@Override
	public String toString() {
		return "EQPageNode";
	}

}
