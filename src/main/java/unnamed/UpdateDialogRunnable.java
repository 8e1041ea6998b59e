package unnamed;

import android.content.Context;

/**
 * A Runnable, posted to the UI handler, that shows the timeout dialog with the captured context.
 */
class UpdateDialogRunnable implements Runnable {
	final UpdateCheckTask task;
	final Context context;

	UpdateDialogRunnable(UpdateCheckTask task, Context context) {
		this.task = task;
		this.context = context;
	}

	@Override
	public void run() {
		task.showUpdateDialog(context);
	}
}
