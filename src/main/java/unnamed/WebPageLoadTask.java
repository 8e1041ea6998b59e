/*
 * Carries one URL to the main handler so that loadWebPage, which creates a WebView, runs on the
 * handler's thread.
 */
package unnamed;

import android.content.Context;

class WebPageLoadTask implements Runnable {

	final Context context;
	final String requestUrl;
	final InformationCacheManager m;

	WebPageLoadTask(InformationCacheManager m,Context context,String requestUrl) {
		this.m = m;
		this.context = context;
		this.requestUrl = requestUrl;
	}
	@Override
	public void run () {
		m.loadWebPage(context,requestUrl);
	}
}
