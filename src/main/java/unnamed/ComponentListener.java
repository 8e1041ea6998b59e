/*
 * Callbacks for a changed component, optionally with its index.
 */
package unnamed;

public interface ComponentListener {
	public void onComponentChanged(BaseComponent component);
	public void onComponentChangedAt(BaseComponent component,int index);
}
