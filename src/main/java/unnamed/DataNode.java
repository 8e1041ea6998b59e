/*
 * Data node whose category field packs several codes. getCategory decodes bits 20 to 25 of it, and
 * getNodeType lets callers tell the subclasses apart without instanceof.
 */
package unnamed;

public class DataNode {
    protected int category;
    protected int flags = 0;

    public DataNode(int category) {
        this.category = category;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getCategory() {
        int result;
        // The mask keeps bits 20 to 25. For example, 0x1900000 gives 2, and 0 or 0x1F00000 give 3.
        // Any value not listed gives 1.
        switch (this.category & 0x3f00000) {
            case 0:
            case 32505856:
                result = 3;
                break;
            case 25165824:
                result = 7;
                break;
            case 26214400:
                result = 2;
                break;
            case 27262976:
                result = 4;
                break;
            case 30408704:
                result = 8;
                break;
            default:
                result = 1;
                break;
        }
        return result;
    }

    protected int getLevel() {
        return 8;
    }

    /**
     * ListNode overrides this with 4002, and callers compare it before casting.
     */
    public int getNodeType() {
        return 4000;
    }
}
