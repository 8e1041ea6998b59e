/*
 * Drives an AdView from WebView callbacks: onPageFinished acts only when the view has a setting,
 * and a load error sets the page-loaded flag that onPageFinished checks.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.AdView;

public class AdViewWebClient extends WebViewClient
{

	final AdView adView;

	public void onPageFinished(WebView webview, String s)
	{
		super.onPageFinished(webview, s);
		if(AdView.getSetting(adView) != null)
			if(AdView.isPageLoaded(adView))
			{
				// Page already flagged as loaded: move the view to state 1 and clear its setting.
				adView.changeState(1);
				AdView.getSetting(adView).clear();
			} else
			{
				AdView.getSetting(adView).initSettingOnLoad();
			}
	}

	public void onReceivedError(WebView webview, int i, String s, String s1)
	{
		super.onReceivedError(webview, i, s, s1);
		AdView.setPageLoaded(adView, true);
	}

	public AdViewWebClient(AdView adview)
	{
		adView = adview;
	}
}
