/*
 * For PageNodes of type 10, copies attribute E as its own id, the declared entry count and
 * attribute C. It then sorts the entries: a PageLink with the first or second flag sets v1 or v2
 * to slot A. Any other PageLink adds slot A as a value, and a non-link entry adds its x.
 */
package unnamed;

public class RangeRecord extends NodeHandler {
	protected int childCount;
	protected int attrC;
	private int v1;// first flag value
	private int v2;// second flag value
	protected int selfId;

	public RangeRecord() {
		attrC = 0;
	}

	@Override
	public void bind(DataNode nd) {
		super.bind(nd);
		if (nd instanceof PageNode) {
			PageNode pn = (PageNode) nd;
			if (pn.getType() == 0xa) {
				selfId = pn.getAttrE();
				childCount = pn.getEntryCount();
				attrC = pn.getAttrC();
				int count = pn.getChildCount();
				for (int i = 0; i < count; i++) {
					RecordBase item = pn.getEntry(i);					
					if (item instanceof PageLink) {
						PageLink link = (PageLink) item;
						int idx = link.getSlotA();
						if (link.isFirstFlag()) {
							// When several links carry the same flag, the last one wins.
							v1 = idx;
						} else if (link.isSecondFlag()) {
							v2 = idx;
						} else {
							addValue(idx);
						}
					} else if (null != item) {
						addValue(item.getX());
					}
				}
			}
		}

	}

	@Override
	public int getKind() {
		return 0x0BC1;
	}

}
