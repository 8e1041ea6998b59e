/*
 * Handler bound to one data node. bind starts a fresh value list and copies the node's flags into
 * width. NodeLookup.findChild later uses that width as the cache key of the node whose children it
 * reads.
 */
package unnamed;

public class NodeHandler extends BaseRecord {
    protected ObjectList data;
    protected DataNode node;

    /**
     * Each call replaces the data list, so values added earlier are dropped. A null node still
     * gets an empty list, but width and node keep their previous values.
     */
    public void bind(DataNode node) {
        this.data = new ObjectList();
        if (node != null) {
            this.width = node.getFlags();
            this.node = node;
        }
    }

    /**
     * Values of zero or below are ignored, as are values added before bind.
     */
    public void addValue(int value) {
        if (value > 0 && this.data != null) {
            this.data.add(Integer.valueOf(value));
        }
    }

    /**
     * Returns -1 before the first bind, to tell the caller that no list exists yet.
     */
    public int getCount() {
        return this.data != null ? this.data.size() : -1;
    }

    @Override
    public int getHeight() {
        // 4001 identifies a PageNode. Any other node, or none, gives -1.
        if (this.node == null || this.node.getNodeType() != 4001) {
            return -1;
        }
        return ((PageNode) this.node).getAttrC();
    }

    @Override
    public int getKind() {
        return 3001;
    }
}
