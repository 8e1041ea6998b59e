/*
 * Base request carrying a constructor type and an optional typed payload. RequestDispatcher
 * branches on getType, and each subclass overrides it with its own constant.
 */
package unnamed;

public class Request {
    private int requestType;
    protected TypedPayload payload;

    public Request(int type) {
        this.requestType = type;
    }

    public void setPayload(TypedPayload value) {
        this.payload = value;
    }

    public TypedPayload getPayload() {
        return this.payload;
    }

    /**
     * Returns a fixed constant, not the type given to the constructor. A plain Request therefore
     * reaches the dispatcher's default branch and does nothing.
     */
    public int getType() {
        return 7500;
    }
}
