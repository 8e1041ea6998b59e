/*
 * Turns a ListNode's items into ServerGroup and ServerEntry objects, in item order. An item with a
 * positive short code and a category other than 5 becomes a group. The group gets one entry for
 * each item of the ListNode that the cache manager holds under that code. Every other item becomes
 * a single entry. getIterator walks the result, or returns null before a ListNode bind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemListRecord extends NodeHandler {
	protected ArrayList entries;

	@Override
	public void bind(DataNode nd) {
		super.bind(nd);
		if (nd instanceof ListNode) {
			ListNode pn = (ListNode) nd;
			entries = new ArrayList();
			buildEntries(pn);
		}
	}

	public void buildEntries(ListNode listNode) {
		final DataFile page = AppComponentHolder.getAppFrame()
				.getCacheManager();
		int count = listNode.getItemCount();
		// Without a cache manager or items, entries stays empty, and the iterator then has nothing
		// to walk.
		if (page == null || count <= 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			RecordItem item = listNode.getItem(i);
			int linkTo = item.getShortCode();
			// For example, a short code of 12 with category 3 makes a group from node 12, while
			// category 5 or a code of 0 makes a plain entry.
			if (linkTo > 0 && item.getCategory() != 5) {
				String id = item.getLabel();
				String name = item.getName();
				ServerGroup e = new ServerGroup(id, name);
				DataFile customDocument2 = AppComponentHolder
						.getAppFrame().getCacheManager();
				if (customDocument2 != null) {
					DataNode page2 = customDocument2.getNode(linkTo);
					// If the linked node is missing or not a ListNode, the group is still added,
					// but with no entries.
					if (page2 != null && page2 instanceof ListNode) {
						ListNode dl = (ListNode) page2;
						int size = dl.getItemCount();
						for (int j = 0; j < size; j++) {
							RecordItem it = dl.getItem(j);
							String id2 = it.getLabel();
							int code = it.getX();
							String name2 = it.getName();
							e.addEntry(new ServerEntry(code, id2, name2, it
									.getCategory(), it.getShortCode(), it
									.getGroup(), it.getY()));
						}
					}
				}
				entries.add(e);

			} else {
				String id = item.getLabel();
				int code = item.getX();
				String name = item.getName();
				// Add server entry
				ServerEntry e = new ServerEntry(code, id, name,
						item.getCategory(), linkTo, item.getGroup(), item.getY());
				entries.add(e);
			}

		}

	}

	public Iterator getIterator() {
		return entries == null ? null : entries.iterator();
	}

	@Override
	public int getKind() {
		return 0xBC0;
	}

}
