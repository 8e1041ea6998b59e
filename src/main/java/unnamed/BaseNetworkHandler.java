/*
 * Receiver base that sets its channel to 8890 and binds itself to that id through
 * ClientIdRegistry. Those two registration exceptions are printed, not rethrown. The callbacks are
 * empty hooks.
 */
package unnamed;

public abstract class BaseNetworkHandler extends Receiver {
    public BaseNetworkHandler() {
        try {
            this.channel = 8890;
            ClientIdRegistry.bindId(this, this.channel);
        } catch (RegisterException registerException) {
            registerException.printStackTrace();
        } catch (ProtocolException protocolException) {
            protocolException.printStackTrace();
        }

    }

    public void onMessage(String tag) {
    }

    public void onCode(int code) {
    }

    public void onEvent() {
    }
}
