package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.CurveHorizontalScrollView;

/**
 * Only message 2, a long press on the scroll view, is valid: it locks the touch. Any other code
 * throws.
 */
public class CurveScrollHandler extends Handler {
	final CurveHorizontalScrollView view;

	public CurveScrollHandler(final CurveHorizontalScrollView view) {
		// The no-argument Handler binds to the Looper of the constructing thread, so construct
		// this on a thread that has one.
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				CurveHorizontalScrollView.storeTouchLocked(view, true);
				return;
			default:
				throw new RuntimeException("Unknown message " + msg);
		}
	}
}
