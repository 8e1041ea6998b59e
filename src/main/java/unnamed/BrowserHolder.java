/*
 * Holds one Browser reference for the lifetime of the holder.
 */
package unnamed;

import com.evtanix.android.component.Browser;

public class BrowserHolder {
    final Browser browser;

    public BrowserHolder(Browser browser) {
        this.browser = browser;
    }
}
