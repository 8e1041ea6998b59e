/*
 * List node whose category encodes a subtype in bits 16 to 19, and which exposes its items as
 * RecordItems. The subtype picks the handler in NodeHandlerFactory: root (8) gives a child list
 * and leaf (1) gives an item list. Items are read by index from the data list, and every accessor
 * tolerates a missing list.
 */
package unnamed;

public class ListNode extends DataNode {
    /**
     * Returned unchanged by getChildCount and independent of the item count.
     */
    protected int childCount;
    protected ObjectList data;

    public ListNode(int category) {
        super(category);
    }

    /**
     * isLeaf, isGroup and isRoot all compare the decoded subtype, not the raw bits.
     */
    public boolean isLeaf() {
        return getSubtype() == 1;
    }

    public boolean isGroup() {
        return getSubtype() == 3;
    }

    public boolean isRoot() {
        return getSubtype() == 8;
    }

    /**
     * The result equals (category >> 16) & 0xF, except that nibbles 9 and 14 give 0, as does
     * nibble 0. For example, 0x80000 gives 8, which makes isRoot true.
     */
    public int getSubtype() {
        int result;
        int val = this.category & 0xf0000;
        switch (val) {
            case 65536:
                result = 1;
                break;
            case 131072:
                result = 2;
                break;
            case 196608:
                result = 3;
                break;
            case 262144:
                result = 4;
                break;
            case 327680:
                result = 5;
                break;
            case 393216:
                result = 6;
                break;
            case 458752:
                result = 7;
                break;
            case 524288:
                result = 8;
                break;
            case 655360:
                result = 10;
                break;
            case 720896:
                result = 11;
                break;
            case 786432:
                result = 12;
                break;
            case 851968:
                result = 13;
                break;
            case 983040:
                result = 15;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Returns 0 when no data list is present.
     */
    public int getItemCount() {
        return this.data != null ? this.data.size() : 0;
    }

    public int getChildCount() {
        return this.childCount;
    }

    /**
     * Returns the item's x value. It returns 0 when there is no list or the entry is not a
     * RecordItem, so 0 cannot be told apart from an actual value of 0.
     */
    public int getItemValue(int index) {
        if (this.data != null) {
            Object node = this.data.get(index);
            if (node instanceof RecordItem) {
                return ((RecordItem) node).getX();
            }
        }
        return 0;
    }

    /**
     * Uses getOrNull, so an index outside the list or a null entry yields null here.
     */
    public RecordItem getItem(int index) {
        Object node;
        if (this.data != null && (node = this.data.getOrNull(index)) != null) {
            return (RecordItem) node;
        }
        return null;
    }

    @Override
    protected int getLevel() {
        return 8;
    }

    /**
     * Builds a RecordItem of the given kind whose x holds the value, which getItemValue later
     * reads back.
     */
    protected RecordItem createItem(int kind, int value) {
        RecordItem item = new RecordItem(kind);
        item.setX(value);
        return item;
    }

    @Override
    public int getNodeType() {
        return 4002;
    }

    @Override
    public String toString() {
        return "EQMenuNode";
    }
}
