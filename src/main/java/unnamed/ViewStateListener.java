/*
 * Callbacks for a switch to a new view id and for a change in lock state.
 */
package unnamed;

public interface ViewStateListener {
	public void onViewChange(int newId);
	public void onViewLocked(boolean is);
}
