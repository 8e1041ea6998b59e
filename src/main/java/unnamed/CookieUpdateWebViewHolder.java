/*
 * Keeps one CookieUpdateWebView reference, set once at construction, with no other behavior.
 */
package unnamed;

import com.evtanix.util.business.CookieUpdateWebView;

public final class CookieUpdateWebViewHolder {

	final CookieUpdateWebView webView;

	public CookieUpdateWebViewHolder(CookieUpdateWebView webView) {
		this.webView = webView;
	}

}
