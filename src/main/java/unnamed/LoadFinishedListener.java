/*
 * Callback that receives a single string message.
 */
package unnamed;

public interface LoadFinishedListener {
	void onMessage(String arg);
}
