/*
 * Callback that gets a result together with the Receiver that received it.
 */
package unnamed;

public interface ResponseListener {
	public void handle(CachedResult model, Receiver receiver);
}
