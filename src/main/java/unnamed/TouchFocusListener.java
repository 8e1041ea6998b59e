/*
 * Touch listener that gives a browser component focus when it asks for it. It holds the browser's
 * lock while doing so and never consumes the touch event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.Browser;

public class TouchFocusListener implements View.OnTouchListener {
    final Browser browser;

    public TouchFocusListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // All checks run under the lock that Browser.lockOf returns for this browser.
        synchronized (Browser.lockOf(this.browser)) {
            if (this.browser != null) {
                int action = event.getAction();
                boolean cancelled = false;
                // Action 3 is MotionEvent.ACTION_CANCEL, and a cancelled gesture never requests
                // focus.
                if (action == 3) {
                    cancelled = true;
                }
                if (Browser.focusNeededOf(this.browser) && !cancelled) {
                    this.browser.requestFocus();
                }
            }
        }
        // Returning false lets the view continue its normal touch handling.
        return false;
    }
}
