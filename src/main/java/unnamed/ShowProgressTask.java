/*
 * Runs on the scheduler after the delay and only posts ShowProgressPostTask to the page, which
 * shows the dialog.
 */
package unnamed;

class ShowProgressTask implements Runnable {
	final PageWebViewClient client;
	final String title;
	final String body;
	ShowProgressTask(PageWebViewClient client, String title, String body)
	{
		this.client = client;
		this.title = title;
		this.body = body;
	}

	public void run()
	{
		client.page.post(new ShowProgressPostTask(this));
	}
}
