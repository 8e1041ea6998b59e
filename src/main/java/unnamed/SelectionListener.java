/*
 * Callbacks for a selection moving between positions and for a newly selected id.
 */
package unnamed;

public interface SelectionListener {
	public void onSelectedChange(int newSelected,int oldSelected);
	public void onSelectedIdChange(int id);
}
