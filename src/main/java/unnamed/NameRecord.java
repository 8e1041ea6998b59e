/*
 * For PageNodes of type 9 and kind 102, adds slot A of each PageLink entry, or the entry's value
 * otherwise; no labels are kept.
 */
package unnamed;

public class NameRecord extends NodeHandler {

	@Override
	public void bind(DataNode nd) {
		super.bind(nd);
		if (nd instanceof PageNode) {
			PageNode pn = (PageNode) nd;
			if (pn.getType() == 9 && pn.getKind() == 102) {
				int count = pn.getChildCount();
				for (int i = 0; i < count; i++) {
					RecordBase item = pn.getEntry(i);
					if (item instanceof PageLink) {
						PageLink link = (PageLink) item;
						addValue(link.getSlotA());
					} else {
						addValue(pn.getEntryValue(i));
					}
				}

			}
		}
	}

	@Override
	public int getKind() {
		return 0x0BBE;
	}

}
