/*
 * Keeps page listeners in the order they were registered and passes next-page, last-page,
 * data-change and remove events to each one. Duplicates are allowed, so a listener added twice is
 * called twice, and removeListener takes out only one copy.
 */
package unnamed;

import com.evtanix.android.component.GGBasePageButton;

import java.util.ArrayList;
import java.util.Iterator;

public class PageListenerManager {
	private ArrayList listeners = new ArrayList();

	public void addListener(PageListener pageListener) {
		this.listeners.add(pageListener);
	}

	public boolean containsListener(PageListener pageListener) {
		return this.listeners.contains(pageListener);
	}

	public void removeListener(PageListener pageListener) {
		this.listeners.remove(pageListener);
	}

	/**
	 * Walks the live list, so listeners are called in the order they were added.
	 */
	public void notifyNextPage() {
		if (this.listeners.size() > 0) {
			Iterator iterator = this.listeners.iterator();
			while (iterator.hasNext()) {
				PageListener listener = (PageListener) iterator
						.next();
				listener.requestNextPage();
			}
		}
	}

	public void notifyLastPage() {
		if (this.listeners.size() > 0) {
			Iterator iterator = this.listeners.iterator();
			while (iterator.hasNext()) {
				PageListener listener = (PageListener) iterator
						.next();
				listener.requestLastPage();
			}
		}
	}

	public void notifyDataChanged() {
		if (this.listeners.size() > 0) {
			Iterator iterator = this.listeners.iterator();
			while (iterator.hasNext()) {
				PageListener listener = (PageListener) iterator
						.next();
				listener.changeData();
			}
		}
	}

	public void notifyRemove() {
		if (this.listeners.size() > 0) {
			// A listener's onRemove may take itself off the list: walk a copy.
			Iterator iterator = new ArrayList(this.listeners).iterator();
			while (iterator.hasNext()) {
				PageListener listener = (PageListener) iterator
						.next();
				listener.onRemove();
			}
		}
	}

	/**
	 * Only the first GGBasePageButton in the list receives the key, and its result is returned at
	 * once. Later listeners are not tried, and false means no such button is registered.
	 */
	public boolean dispatchKeyEvent(int keyCode) {
		if (this.listeners.size() > 0) {
			Iterator iterator = this.listeners.iterator();
			while (iterator.hasNext()) {
				PageListener listener = (PageListener) iterator
						.next();
				if ((listener instanceof GGBasePageButton)) {
					return ((GGBasePageButton) listener)
							.dispatchKeyEventToStockCJMX(keyCode);
				}
			}
		}
		return false;
	}
}
