/*
 * Entry holding two int slots, which PageNode.createEntry sets from the low and high halves of an
 * int read from the stream. The flag tests look at bits 0x3000 of the inherited kind: 0x1000 is
 * the first flag and 0x2000 the second, so at most one of them is true.
 */
package unnamed;

public class PageLink extends RecordBase {
	private int slotA;
	private int slotB;

	public PageLink(int flags) {
		super(flags);
	}

	public int getSlotA() {
		return slotA;
	}

	public int getSlotB() {
		return slotB;
	}

	public void setSlotA(int id) {
		slotA = id;
	}

	public void setSlotB(int value) {
		slotB = value;
	}

	public boolean isFirstFlag() {
		return 0x00001000 == (kind & 0x00003000);
	}

	public boolean isSecondFlag() {
		return 0x00002000 == (kind & 0x00003000);
	}

	@Override
	public int getNodeType() {
		return 0xFA5;
	}

}
