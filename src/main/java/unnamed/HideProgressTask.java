/*
 * Hides the page's progress dialog; PageWebViewClient posts it one second after a page finishes.
 */
package unnamed;

import com.evtanix.android.component.PageStockSDMM;

class HideProgressTask implements Runnable {
	final PageWebViewClient client;
	HideProgressTask(PageWebViewClient client)
	{
		this.client = client;
	}

	public void run() {
		PageStockSDMM.hideProgress(client.page);
	}
}
