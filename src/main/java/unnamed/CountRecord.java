/*
 * For a PageNode, passes each entry's value to the inherited addValue in index order, then stores
 * the inherited getHeight result in count.
 */
package unnamed;

public class CountRecord extends NodeHandler {
	private int count = 0;

	@Override
	public void bind(DataNode nd) {

		super.bind(nd);

		if (nd instanceof PageNode) {
			PageNode pn = (PageNode) nd;

			// This local shadows the field, so the loop bound is the child list size and the field
			// is left alone until the last step.
			int count = pn.getChildCount();

			for (int i = 0; i < count; i++) {
				addValue(pn.getEntryValue(i));
			}
		}
		count = getHeight();
	}

	@Override
	public int getKind() {
		return 0xBC2;
	}

}
