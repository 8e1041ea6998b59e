package unnamed;

/**
 * Receives each move of a dragged list item.
 */
public interface DragListener {
	/**
	 * from and to are list positions, reported for each move of one drag.
	 */
	void drag(int from, int to);
}
