/*
 * Pairs a type tag with a value whose class depends on the tag. For example, types 1 and 21 hold a
 * SecurityInfo when RequestDispatcher reads them.
 */
package unnamed;

public class TypedPayload {
    private int type;
    private Object value;

    public TypedPayload(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return this.type;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
