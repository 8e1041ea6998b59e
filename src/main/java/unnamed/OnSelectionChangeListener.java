/*
 * Callback for selection changes: one method gets three ints, the other a single id.
 */
package unnamed;

public interface OnSelectionChangeListener {
	void onSelectedChange(int i, int j, int k);

	void onSelectedIdChange(int i);
}
