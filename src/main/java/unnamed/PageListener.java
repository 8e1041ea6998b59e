/*
 * Callbacks a paged view receives for next page, last page, data change and removal.
 */
package unnamed;

public abstract interface PageListener {

	public abstract void requestNextPage();

	public abstract void requestLastPage();

	public abstract void changeData();

	public abstract void onRemove();
}
