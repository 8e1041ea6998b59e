/*
 * Logs each finished page load and, when the current activity is a TabController, passes it the
 * cookie data read from the CookieUpdateWebView given at construction.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.util.business.CookieUpdateWebView;

public class CookieUpdateWebViewClient extends WebViewClient {

	final CookieUpdateWebView webView;

	public CookieUpdateWebViewClient(CookieUpdateWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		AppLog.logError("CookieUpdateWebView", "onPageFinished " + url);
		super.onPageFinished(view, url);

		BaseUiManager activity = AppFacade.getActivity();
		if (activity instanceof TabController) {
			activity.notifyCookieUpdated(true, CookieUpdateWebView.getCookieUpdateData(webView));
		}
	}
}
