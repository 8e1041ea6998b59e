/*
 * For PageNodes of type 6, keeps attributes A, F and E as three ids and walks the entries. For a
 * PageLink entry it adds slot A as a value, and slot B as an id when that slot is positive; any
 * other entry adds its value.
 */
package unnamed;

public class IdListRecord extends NodeHandler {
	protected ObjectList ids;
	protected int firstId = 0;
	protected int secondId = 0;
	protected int thirdId = 0;

	@Override
	public void bind(DataNode nd) {
		super.bind(nd);
		if (nd instanceof PageNode) {
			PageNode pn = (PageNode) nd;
			if (pn.getType() == 6) {
				// Each type-6 bind starts a fresh id list; other nodes leave ids as it was.
				ids = new ObjectList();
				firstId = pn.getAttrA();
				secondId = pn.getAttrF();
				thirdId = pn.getAttrE();
				int count = pn.getChildCount();
				for (int i = 0; i < count; i++) {
					RecordBase item = pn.getEntry(i);
					if (item instanceof PageLink) {
						PageLink link = (PageLink) item;
						addValue(link.getSlotA());
						if (link.getSlotB() > 0) {
							addId(link.getSlotB());
						}
					} else {
						addValue(pn.getEntryValue(i));
					}
				}
			}
		}
	}

	/**
	 * Skips ids already present (linear scan), so the list holds no duplicates; does nothing
	 * before a type-6 bind.
	 */
	public void addId(int id) {
		if (ids == null) {
			return;
		}
		for (int i = 0; i < ids.size(); i++) {
			int v = ids.getInt(i);
			if (v == id) {
				return;
			}
		}
		ids.add(id);
	}

	@Override
	public int getKind() {
		return 0xBBC;
	}

}
