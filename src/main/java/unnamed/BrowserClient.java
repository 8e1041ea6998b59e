/*
 * Routes a WebView's page events and URL requests for a Browser component. When a page starts, the
 * URL is stored and, if the view is on screen, a waiting dialog opens. When a page finishes, its
 * title goes to the browser's load-finished listener and the progress bar is dismissed. URLs are
 * matched by substring in a fixed order: dial and mail links start system intents, eqhexin links
 * go to Browser.dispatchUrlOf, and client.html actions go back, add a self stock, return
 * self-stock codes to a JavaScript callback or call HtmlJumpUtil.parseAndJump. Any other URL is
 * rebuilt and loaded by the browser, and onLoadResource applies similar routing to sub-resources.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.telephony.PhoneNumberUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.androidTV.R;

import java.util.Arrays;

public class BrowserClient extends WebViewClient {
	final Browser browser;

	public BrowserClient(Browser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling the handler stops the load on any certificate error instead of proceeding.
		handler.cancel();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (Browser.loadFinishedListenerOf(browser) != null) {
			// web页面加载完成
			Browser.loadFinishedListenerOf(browser).onMessage(
					browser.getPageTitle());
		}
		browser.dismissProgressBar();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Browser.storeTempUrl(browser, url);
		AppLog.logError("onPageStarted ", "url = " + url);
		if (view.isShown()) {
			try {
				BaseUiManager uim = AppFacade.getActivity();
				String title = browser.getContext().getResources()
						.getString(R.string.waiting_dialog_title);
				String message = browser.getContext().getResources()
						.getString(R.string.waiting_dialog_notice);
				if (uim != null && browser != null) {
					uim.showProgressDialog(browser, title, message);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// The loading flag is cleared only on this on-screen path; when the view is hidden it
			// keeps its previous value.
			Browser.storePageLoading(browser, false);
		}
	}

	/**
	 * 拦截每个URL，根据URL做相应的动作
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Branches are tested top to bottom and the first match wins, so a URL containing both
		// eqhexin and client.html goes to dispatchUrlOf. The number is taken from character 6
		// onward and must pass isGlobalPhoneNumber; otherwise nothing is started.
		if (url != null && url.indexOf("tel://") >= 0) {
			String phoneNumber = url.substring(6).trim();
			if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNumber));
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				try {
					view.getContext().startActivity(callIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (url != null && url.indexOf("mailto:") >= 0) {
			try {
				String email = url.substring(7).trim();
				Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", email, null));
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				mailIntent.putExtra(Intent.EXTRA_TEXT, "");
				view.getContext().startActivity(mailIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (url != null && url.indexOf("eqhexin") >= 0) { // 特定协议
			Browser.dispatchUrlOf(browser, url);
		} else if (url != null && url.contains("client.html?action=goback")) {
			view.goBack();
		} else if (url.contains("client.html?action=addselfstock")) {
			handleAddSelfStock(url);
		} else if (url.contains("client.html?action=getselfstock")) {
			handleGetSelfStock(view, url);
		} else if (url.contains("client.html") && url.indexOf("webid") >= 0) {// web跳转到native
			HtmlJumpUtil.parseAndJump(url);
		} else {
			// Trusted hosts get a black background and all others a white one, set before the URL
			// passes through buildUrl and loadCustomerUrl.
			if (Browser.isTrustedHostOf(browser, url)) {
				view.setBackgroundColor(Color.BLACK);
			} else {
				view.setBackgroundColor(Color.WHITE);
			}
			// 自定义URL地址,进入指定URL读取数据
			url = browser.buildUrl(url);
			browser.loadCustomerUrl(url);
		}
		// Returning true for every URL means the WebView never loads a URL itself; even the
		// fallback load goes through the browser.
		return true;
	}

	/**
	 * Parameters follow action= and are separated by ^, and the last callback= part wins. For
	 * codes 600000 and 000001 the buffer holds 600000,000001, and the trailing comma is cut, so
	 * the page runs javascript:cb('600000,000001'). With no codes it runs cb('').
	 */
	private void handleGetSelfStock(WebView view, String url) {
		// 形如client.html?action=getselfstock^callback=func
		String subUrl = null;
		subUrl = url.substring(url.indexOf("action="));
		String callBack = "";
		String[] strs = AppUtils.splitString(subUrl, "^");
		for (String str : strs) {
			if (str.startsWith("callback")) {
				callBack = extractParam("callback", str);
			}
		}
		// The callback name is spliced into script text, so it is used only if it looks like a
		// dotted JavaScript identifier such as app.onCodes; otherwise the request is dropped
		// without a reply.
		if (!callBack.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			return;
		}
		String[] allStockCode = AppFacade.getAllStockCodes();
		if (allStockCode != null && allStockCode.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (String code : allStockCode) {
				sb.append(code).append(",");
			}
			view.loadUrl("javascript:" + callBack + "('"
					+ sb.toString().substring(0, sb.length() - 1) + "')");
		} else {
			view.loadUrl("javascript:" + callBack + "('')");
		}
	}

	/**
	 * Takes the last stockcode= part after action=, looks up its name and asks AppFacade.addStock
	 * to add it; a false result shows the repeat-add tip as a toast.
	 */
	private void handleAddSelfStock(String url) {
		String subUrl = null;
		subUrl = url.substring(url.indexOf("action="));
		String[] strs = AppUtils.splitString(subUrl, "^");
		String stockCode = null;
		for (String str : strs) {
			if (str.startsWith("stockcode")) {
				stockCode = extractParam("stockcode", str);
			}
		}
		String codeName = AppFacade.getStockName(stockCode);
		AppLog.logDebug("Browser", "addSelfStock " + Arrays.toString(strs)
				+ ",codeName=" + codeName + ",stockcode=" + stockCode);
		if (!AppFacade.addStock(2205, -1, stockCode, codeName)) {
			CustomToast
					.showDefault(
							browser.getContext(),
							browser.getContext()
									.getResources()
									.getString(R.string.tip_add_selfstock_repeat),
							2000, 0).show();
		}
	}

	/**
	 * Skips the key plus one separator character, so extractParam("stockcode", "stockcode=600000")
	 * gives 600000. The caller must already have checked the prefix.
	 */
	private String extractParam(String key, String str) {
		return str.substring(key.length() + 1);
	}

	/**
	 * 在加载网页文字、图片、音频或者视频时触发，可以作协议拦截处理
	 * 
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
		try {
			if (url != null) {
				if (url.indexOf("eqhexin") >= 0) {
					// 特定协议
					Browser.dispatchUrlOf(browser, url);
					return;
				}
				if (url != null && url.contains("client.html?action=goback")) {
					view.goBack();
					return;
				}
				// Unlike in shouldOverrideUrlLoading, a client.html URL that contains webid is
				// handled here before the self-stock actions are checked.
				if (url.contains("client.html") && url.indexOf("webid") >= 0) {
					// web跳转到native
					HtmlJumpUtil.parseAndJump(url);
					return;
				}
				if (url.contains("client.html?action=addselfstock")) {
					handleAddSelfStock(url);
					return;
				} else if (url.contains("client.html?action=getselfstock")) {
					handleGetSelfStock(view, url);
					return;
				}
			}
			// Only URLs that no branch handled reach the default handling; any exception from a
			// handler is printed and swallowed.
			super.onLoadResource(view, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
