/*
 * Acts as the timeout that AutoUpdateManager schedules when it sends an update request. It runs on
 * the Timer thread. If the request is still pending, it clears the flag and, for a foreground
 * check, dismisses the progress dialog. It then posts the no-response dialog to the activity's
 * Handler instead of building the dialog on the timer thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import java.util.TimerTask;

class UpdateCheckTask extends TimerTask {
	final AutoUpdateManager manager;

	UpdateCheckTask(AutoUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// If receive or onCancel already ran, the flag is false and nothing happens.
		if (manager.isUpdate) {
			manager.isUpdate = false;

			if (!manager.isBackGround) {
				BaseUiManager activity = AppFacade.getActivity();
		        if (activity != null) {
		        	activity.cancelProgressDialog();
		        	Activity context = activity.getActivity();
		        	Handler handler = activity.getHandler();
		            if (context != null) {
		                handler.post(new UpdateDialogRunnable(this, context));
		            }
		        }
			}
		}
	}

	/**
	 * The dialog uses text that AutoUpdateManager loaded in its constructor, with a single OK
	 * button that only dismisses it.
	 */
	final void showUpdateDialog(Context context) {
		new AlertDialog.Builder(context).setMessage(manager.noMessageText)
				.setTitle(manager.reviseNotice).setNeutralButton(
						manager.okText, null).create().show();
	}
}
