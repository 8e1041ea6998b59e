/*
 * Callback for a page queue's focused page moving from oldIndex to index, tagged with an id.
 */
package unnamed;

public interface PageFocusListener {
	public void pageQueueFocusPageChange(int id,int index,int oldIndex);
}
