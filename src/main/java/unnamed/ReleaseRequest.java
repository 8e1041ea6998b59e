/*
 * Request that the dispatcher answers by calling the module's onResume.
 */
package unnamed;

public class ReleaseRequest extends Request {
    public ReleaseRequest(int type) {
        super(type);
    }

    @Override
    public int getType() {
        return 7509;
    }
}
