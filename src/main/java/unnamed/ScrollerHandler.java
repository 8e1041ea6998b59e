package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.view.ViewScroller;

/**
 * Only message 2, sent 600 ms after a press, is valid: from then on the scroller claims no moves.
 * Any other code throws.
 */
public class ScrollerHandler extends Handler {
	final ViewScroller scroller;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				ViewScroller.setIgnoreMoves(scroller, true);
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
