/*
 * Resolves cache keys into handlers and child models through the host module's cache manager.
 * Building itself is delegated to the session's factory methods.
 */
package unnamed;

public class NodeLookup {
    private BaseModule host;

    public NodeLookup(BaseModule frame) {
        this.host = frame;
    }

    /**
     * Returns null when the cache manager is absent or has no node for the key.
     */
    public NodeHandler findHandler(int key) {
        NodeHandler handler = null;
        DataFile dataFile = this.host.getCacheManager();
        if (dataFile != null) {
            DataNode node = dataFile.getNode(key);
            if (node != null) {
                handler = AppComponentHolder.getSession().createHandler(node);
            }
        }
        return handler;
    }

    /**
     * A null handler or a negative index returns null at once. The upper bound is left to getEntry
     * and getItem.
     */
    public ComponentModel findChild(NodeHandler handler, int index) {
        if (handler == null || index < 0) {
            return null;
        }
        DataFile dataFile = this.host.getCacheManager();
        if (dataFile != null) {
            // The handler's width holds the flags copied from its bound node in NodeHandler.bind,
            // and they are used here as the cache key.
            DataNode node = dataFile.getNode(handler.getWidth());
            if (node != null) {
                RecordBase child = null;
                // Page nodes expose entries and list nodes expose items. A node of any other class
                // yields no child.
                if (node instanceof PageNode) {
                    child = ((PageNode) node).getEntry(index);
                } else if (node instanceof ListNode) {
                    child = ((ListNode) node).getItem(index);
                }
                if (child != null) {
                    return AppComponentHolder.getSession().createSection(child);
                }
            }
        }
        return null;
    }
}
