package unnamed;

/**
 * Receives the start and end positions of a dropped list item.
 */
public interface DropListener {
	/**
	 * Positions are list indexes of the item before and after the drag.
	 */
	void drop(int from, int to);
}
