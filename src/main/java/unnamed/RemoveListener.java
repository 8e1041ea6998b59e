package unnamed;

/**
 * Receives the position of the list item to remove.
 */
public interface RemoveListener {
	/**
	 * which is a list position as given by the caller. No range is checked here.
	 */
	void remove(int which);
}
