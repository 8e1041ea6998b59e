/*
 * Checked exception for protocol-level failures, raised with or without a message.
 */
package unnamed;

public class ProtocolException extends Exception {

    public ProtocolException() {
        super();
    }

    public ProtocolException(String msg) {
        super(msg);
    }
}
