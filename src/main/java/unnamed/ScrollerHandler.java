package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.view.ViewScroller;

/**
 * Only message 2, which updates the scroll, is valid. Any other code throws.
 */
public class ScrollerHandler extends Handler {
	final ViewScroller scroller;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				ViewScroller.updateScroll(scroller, true);
				return;
			default:
				throw new RuntimeException("Unknown message " + msg);
		}
	}

	public ScrollerHandler(final ViewScroller scroller) {
		super();
		this.scroller = scroller;
	}
}
