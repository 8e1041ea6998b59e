/*
 * Posted through the page by ShowProgressTask; shows the page's progress dialog with the task's
 * title and body.
 */
package unnamed;

import com.evtanix.android.component.PageStockSDMM;

class ShowProgressPostTask implements Runnable {
	final ShowProgressTask task;
	ShowProgressPostTask(ShowProgressTask task) {
		this.task = task;
	}

	public void run() {
		PageStockSDMM.showProgress(task.client.page, task.title, task.body);
	}
}
