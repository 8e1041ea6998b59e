/*
 * Base PageDataReceiver that passes each CachedResult, together with itself, to the
 * ResponseListener when one is set. Priority stays 1.
 */
package unnamed;

public abstract class Receiver implements PageDataReceiver {

	protected int channel;

	private int priority = 1;

	private ResponseListener listener;

	public void receive(CachedResult result) {
		ClientIdRegistry.findClient(channel);
		if (listener != null) {
			listener.handle(result, this);
		}
	}

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	public int getPriority() {
		return priority;
	}

}
