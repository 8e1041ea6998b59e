/*
 * WebView client that logs each finished page's URL under the InformationCacheManager tag and then
 * defers to the default handling.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CachePageClient extends WebViewClient {
	final InformationCacheManager m;

	CachePageClient(InformationCacheManager m) {
		super();
		this.m = m;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		AppLog.logDebug("InformationCacheManager", "loadWevViewCache==onPageFinished==url==>" + url);
		super.onPageFinished(webView, url);
	}
}
