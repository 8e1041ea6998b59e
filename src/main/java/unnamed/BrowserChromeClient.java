/*
 * Shows JavaScript alert() calls from the browser's WebView as a native dialog that cannot be
 * cancelled, whose single OK button passes the JsResult to JsConfirmListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.androidTV.R;

public class BrowserChromeClient extends WebChromeClient {
	
	final Browser browser;
	
	public BrowserChromeClient(Browser browser) {
		this.browser = browser;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		new AlertDialog.Builder(Browser.contextOf(browser))
				.setTitle(R.string.revise_notice)
				.setMessage(message)
				.setPositiveButton(browser.getContext().getResources().getString(R.string.label_ok_key),
						new JsConfirmListener(this, result))
				.setCancelable(false)
				.create().show();
		
		// Returning true tells WebView the alert is handled here, so it shows no default dialog
		// and waits on result.
		return true;
	}
	
}
