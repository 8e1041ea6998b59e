/*
 * WebView client for a Browser component that cancels the page load whenever an SSL certificate
 * error is reported, so such pages never proceed.
 */
package unnamed;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;

public class BrowserWebViewClient extends BrowserClient {
    final Browser browser;

    public BrowserWebViewClient(Browser browser) {
        super(browser);
        this.browser = browser;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
