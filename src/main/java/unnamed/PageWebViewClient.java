package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.PageStockSDMM;
import com.evtanix.plat.androidTV.R;

import java.util.concurrent.Executors;

public class PageWebViewClient extends WebViewClient {

	final PageStockSDMM page;
	
	public boolean shouldOverrideUrlLoading(WebView webview, String s) {
		if (s != null && s.indexOf("tel://") >= 0) {
			s = s.substring("tel://".length()).trim();
			// A number that fails the global phone number check is dropped, yet the URL is still
			// reported as handled.
			if (PhoneNumberUtils.isGlobalPhoneNumber(s)) {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse((new StringBuilder()).append("tel:")
								.append(s).toString()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				try {
					webview.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			webview.loadUrl(s);
			AppLog.logDebug("KOP", (new StringBuilder()).append("shouldOverrideUrlLoading==>").append(s).toString());
		}
		// Returning true keeps the WebView from handling the URL itself.
		return true;
	}

	public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		AppLog.logDebug("KOP", (new StringBuilder()).append("onPageStarted url==>").append(s).toString());
		super.onPageStarted(webview, s, bitmap);
		
		// No dialog is scheduled for a WebView that is not currently shown.
		if (webview.isShown()) {
			Resources resources = page.getContext().getResources();
			String s1 = resources.getString(R.string.waiting_dialog_title);
			String s2 = resources.getString(R.string.waiting_dialog_notice);
			if (Build.VERSION.SDK_INT >= 14) {
				// Shutting down the previous executor cancels any show still pending from an
				// earlier page start.
				if (PageStockSDMM.getExecutor(page) != null)
					PageStockSDMM.getExecutor(page).shutdownNow();
				PageStockSDMM.setExecutor(page, Executors.newSingleThreadScheduledExecutor());
				PageStockSDMM.getExecutor(page).schedule(new ShowProgressTask(this, s1, s2), PageStockSDMM.getDelay(page), PageStockSDMM.getDelayUnit(page));
			} else {
				PageStockSDMM.showProgress(page, s1, s2);
			}
		}
		return;
	}

	public void onPageFinished(WebView webview, String s) {
		AppLog.logDebug("KOP", (new StringBuilder()).append("onPageFinished url==>").append(s).append("  isProgressShow=>").append(PageStockSDMM.isProgressShow(page)).toString());
		if (page.getContext().getString(R.string.sdmm_cover_url).equalsIgnoreCase(s))
			PageStockSDMM.setArticleLoaded(page, true);
		super.onPageFinished(webview, s);
		if (Build.VERSION.SDK_INT >= 14) {
			// Any pending delayed show is stopped by shutting down the executor. If the dialog is
			// already showing, it is hidden a second later.
			try {
				PageStockSDMM.getExecutor(page).shutdownNow();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if (PageStockSDMM.isProgressShow(page)) {
				page.postDelayed(new HideProgressTask(this), 1000L);
				return;
			}
		} else {
			PageStockSDMM.hideProgress(page);
		}
		return;
	}
	
	private PageWebViewClient(PageStockSDMM page) {
		this.page = page;
	}

	public PageWebViewClient(PageStockSDMM page, ProgressDialogHandler handler) {
		this(page);
	}
	

}
