/*
 * Handler whose request() makes the owning Session send its login packet, passing the private sent
 * flag, which is only ever set false, as stale.
 */
package unnamed;

public class InitialSessionRequest extends BaseNetworkHandler {
    final Session owner;
    private boolean sent;

    public InitialSessionRequest(Session session) {
        this.sent = false;
        this.owner = session;
    }

    @Override
    public void request() {
        this.owner.sendLoginRequest(this.sent);
    }
}
