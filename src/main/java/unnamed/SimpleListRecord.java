/*
 * For PageNodes whose getType is 7, adds each entry's value through addValue in index order.
 */
package unnamed;

public class SimpleListRecord extends NodeHandler {

	@Override
	public void bind(DataNode nd) {
		super.bind(nd);
		if (nd instanceof PageNode) {
			PageNode pn = (PageNode) nd;
			if (pn.getType() == 7) {
				for (int i = 0; i < pn.getChildCount(); i++) {
					addValue(pn.getEntryValue(i));
				}
			}
		}
	}

	@Override
	public int getKind() {
		return 0xBBF;
	}

}
