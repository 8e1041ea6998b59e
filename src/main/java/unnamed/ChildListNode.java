/*
 * Binds a list node and collects each of its items' x values, then loads the items of cached node
 * 3998 as candidate children. indexOfMatch then finds which child's range spec covers a given id.
 * bind must run first, because indexOfMatch reads the child list that loadNodes fills.
 */
package unnamed;

import java.util.ArrayList;

public class ChildListNode extends NodeHandler {
    /**
     * Filled by loadNodes only when cached node 3998 exists and is a ListNode. Otherwise it stays
     * unset.
     */
    private ArrayList childNodes;

    /**
     * The order matters: super.bind creates the data list that addItems appends to.
     */
    @Override
    public void bind(DataNode node) {
        super.bind(node);
        addItems(node);
        loadNodes();
    }

    private void addItems(DataNode node) {
        // 4002 is ListNode's node type, so the cast below is safe. Unlike addValue, zero values
        // are also added here.
        if (node != null && node.getNodeType() == 4002) {
            ListNode list = (ListNode) node;
            int count = list.getItemCount();
            for (int i = 0; i < count; i++) {
                if (this.data != null) {
                    this.data.add(Integer.valueOf(list.getItemValue(i)));
                }
            }
        }
    }

    private void loadNodes() {
        // The child list always comes from the cache node with key 3998, whichever node was bound.
        DataNode node = AppComponentHolder.getAppFrame().getCacheManager().getNode(3998);
        if (node != null && node.getNodeType() == 4002) {
            ListNode listItem = (ListNode) node;
            int c = listItem.getItemCount();
            this.childNodes = new ArrayList();
            for (int i = 0; i < c; i++) {
                this.childNodes.add(listItem.getItem(i));
            }
        }
    }

    public int indexOfMatch(int targetId, int hint) {
        int size = this.childNodes.size();
        // The hint is used only when it is in range and its child matches. For example, with 5
        // children, a hint of 7 falls through to the scan.
        if (hint >= size || hint < 0 || !((RecordItem) this.childNodes.get(hint)).matches(targetId)) {
            hint = -1;
        }
        if (hint == -1) {
            int idx = -1;
            // The scan starts at index 1, so index 0 can only be returned by the fallback below.
            int i = 1;
            while (true) {
                if (i >= size) {
                    break;
                } else if (((RecordItem) this.childNodes.get(i)).matches(targetId)) {
                    idx = i;
                    break;
                } else {
                    i++;
                }
            }
            // For ids 2790 and 2792 only, index 0 is returned when no child matches. Any other id
            // returns -1.
            if (idx == -1 && (targetId == 2790 || targetId == 2792)) {
                idx = 0;
            }
            return idx;
        }
        return hint;
    }

    @Override
    public int getKind() {
        return 3002;
    }
}
