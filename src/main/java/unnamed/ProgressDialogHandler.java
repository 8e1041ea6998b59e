/*
 * Shows, dismisses and cancels one progress dialog for a page on messages 13, 14 and 15, using the
 * current activity from AppFacade. Nothing happens without a UI manager, and the dialog is shown
 * only for an activity that exists and is not finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.PageStockSDMM;

public class ProgressDialogHandler extends Handler {

	private ProgressDialog progressDialog;
	final PageStockSDMM page;
	
	
	
	public ProgressDialogHandler(PageStockSDMM page) {
		this.page = page;
		progressDialog = null;
	}

	public void handleMessage(Message msg) {
		BaseUiManager manager;
		Activity activity;
		manager = AppFacade.getActivity();
		if (manager != null) {
			activity = manager.getActivity();
			switch (msg.what) {
			case 15: // '\017'
				if (activity != null && !activity.isFinishing() &&
					progressDialog != null && progressDialog.isShowing())
					progressDialog.cancel();
				break;

			case 13: // '\r'
				// A dialog already on screen is left as is, so repeated show messages do not stack
				// dialogs.
				if (progressDialog != null && progressDialog.isShowing())
					break;
				Bundle bundle = msg.getData();
				// Title and body come from the message Bundle under these exact keys.
				String s = bundle.getString("progressDialigBody");
				String s1 = bundle.getString("progressDialigTitle");
				if (activity != null && !activity.isFinishing()) {
					PageStockSDMM.setProgressShown(page, true);
					progressDialog = ProgressDialog.show(activity, s1, s, true,
							true);
				}
				break;

			case 14: // '\016'
				if (activity == null || activity.isFinishing())
					break;
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			}
		}
	}

}
