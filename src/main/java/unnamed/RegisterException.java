/*
 * ProtocolException subtype that ClientIdRegistry.allocateId can throw; the query classes catch
 * it.
 */
package unnamed;

public class RegisterException extends ProtocolException {
    public RegisterException() {
        super();
    }
    
    public RegisterException(String msg) {
        super(msg);
    }
}
