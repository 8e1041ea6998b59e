/*
 * For PageNodes of type 9 and kind 103, adds slot A of each PageLink entry, or the entry's value
 * otherwise. It also keeps each entry's label in names at the same index.
 */
package unnamed;

public class NameListRecord extends NodeHandler {
	private String[] names;
	private int baseId = 0;

	@Override
	public void bind(DataNode nd) {
		super.bind(nd);
		if (nd instanceof PageNode) {
			PageNode pn = (PageNode) nd;
			if (pn.getType() == 9 && pn.getKind() == 103) {
				int count = pn.getChildCount();
				// Sized from the child list, so names lines up with entry indexes.
				names = new String[count];
				for (int i = 0; i < count; i++) {
					RecordBase item = pn.getEntry(i);
					if (item instanceof PageLink) {
						PageLink link = (PageLink) item;
						addValue(link.getSlotA());
					} else {
						addValue(pn.getEntryValue(i));
					}
					names[i] = item.getLabel();
				}

			}
		}
	}

	@Override
	public int getKind() {
		return 0xBBB;
	}

}
