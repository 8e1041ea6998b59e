/*
 * Two close callbacks, one of which carries a boolean argument.
 */
package unnamed;

public interface ToggleCallback {
	void onCloseAnimated(boolean arg);
	void onClose();
}
