/*
 * Base for records that carry a width and a height, both 0 by default, and a kind code.
 */
package unnamed;

public class BaseRecord {
    protected int width = 0;
    protected int height = 0;

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Subclasses override this to return their own code, such as 3001 in NodeHandler and 3002 in
     * ChildListNode.
     */
    public int getKind() {
        return 3000;
    }
}
