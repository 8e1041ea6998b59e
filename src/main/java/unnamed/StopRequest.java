/*
 * Request that the dispatcher answers by calling the module's onStart.
 */
package unnamed;

public class StopRequest extends Request {
    public StopRequest(int type) {
        super(type);
    }

    @Override
    public int getType() {
        return 7504;
    }
}
