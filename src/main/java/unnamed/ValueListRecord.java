/*
 * Adds each entry's value of any PageNode, whatever its type, through addValue in index order.
 */
package unnamed;

public class ValueListRecord extends NodeHandler {

	@Override
	public void bind(DataNode nd) {

		super.bind(nd);

		if (nd instanceof PageNode) {
			PageNode pn = (PageNode) nd;

			int count = pn.getChildCount();

			for (int i = 0; i < count; i++) {
				addValue(pn.getEntryValue(i));
			}
		}
	}

	@Override
	public int getKind() {
		return 0xBBD;
	}

}
