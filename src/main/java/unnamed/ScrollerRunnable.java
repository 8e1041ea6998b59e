/*
 * Runnable that calls moveToScreen with the scroller's own current screen, moving the scroller
 * back onto that screen.
 */
package unnamed;

import com.evtanix.android.view.ViewScroller;

public class ScrollerRunnable implements Runnable {
	final ViewScroller scroller;

	public ScrollerRunnable(final ViewScroller scroller) {
		super();
		this.scroller = scroller;
	}

	@Override
	public void run() {
		ViewScroller.moveToScreen(scroller, ViewScroller.currentScreenOf(scroller));
	}
}
