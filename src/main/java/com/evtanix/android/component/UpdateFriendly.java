/*
 * Dialog body with a message and OK/Cancel buttons for an update logged with forceupdate=0. After
 * inflation it logs an open event carrying the update id. OK first checks for a mounted SD card.
 * If one is present it starts the download, submits StopRequest(1) and logs an update event;
 * otherwise it only shows an alert. Cancel submits StopRequest(1). The message arrives through
 * parseRuntimeParam and is shown by an UpdateFriendlyTextTask posted to the handler.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppUtils;
import unnamed.AutoUpdateManager;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.StopRequest;
import unnamed.TypedPayload;
import unnamed.UpdateFriendlyTextTask;

public class UpdateFriendly extends LinearLayout implements View.OnClickListener, PageComponent,
		PageDataReceiver {
	public static final int DIALOGID = 2052;

	private TextView contentView;
	private Button okButton;
	private Button cancelButton;
	private String updateMessage = "";
	/**
	 * Created only by the two-argument constructor, which layout inflation uses; parseRuntimeParam
	 * posts to it.
	 */
	private Handler handler;

	public static String getUpdateMessage(UpdateFriendly updatefriendly) {
		return updatefriendly.updateMessage;
	}

	public static TextView getContentView(UpdateFriendly updatefriendly) {
		return updatefriendly.contentView;
	}

	public UpdateFriendly(Context context) {
		super(context);
	}

	public UpdateFriendly(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public UpdateFriendly(Context context, AttributeSet attrs, int i) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = (TextView) findViewById(R.id.content);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		reportOpen();
	}

	private void reportOpen() {
		// The message reads log=UPDATE_OPEN:updateid=<id>,forceupdate=0.
		String requestMessage = (new StringBuilder("log=UPDATE_OPEN:")).append("updateid=").append(
				AutoUpdateManager.getInstance().getFileListManager().getUpdateId()).append(",").append("forceupdate=").append(
				"0").toString();
		try {
			// The id is held only for this one send and is released even when registration fails.
			int requestId = ClientIdRegistry.allocateId(this);
			AppFacade.sendFlaggedRequest(2019, 1005, requestId, requestMessage, true, true);
		} catch (RegisterException e) {

		}
		ClientIdRegistry.releaseId(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			// Without a mounted SD card nothing is downloaded, queued or logged, and the dialog
			// stays open behind the alert.
			if (AppUtils.isSdCardMounted()) {
				AutoUpdateManager.getInstance().getFileListManager().startDownload();
				AppFacade.submitTask(new StopRequest(1));
				// Here the log follows the download start and the stop task.
				reportUpdate();
			} else {
				showSdcardAlert();
			}
			break;
		case R.id.btn_cancel:
			AppFacade.submitTask(new StopRequest(1));
			break;
		default:
		}
	}

	private void showSdcardAlert() {
		// The alert has a notice title, the needSdcard message and one neutral OK button; its null
		// listener just dismisses the alert.
		AlertDialog alertdialog = (new android.app.AlertDialog.Builder(getContext())).setMessage(
				getContext().getResources().getString(R.string.needSdcard)).setTitle(
				getContext().getResources().getString(R.string.notice)).setNeutralButton(
				R.string.label_ok_key, null).create();
		alertdialog.show();
	}

	private void reportUpdate() {
		// The message reads log=UPDATE_DO:updateid=<id> and is sent asynchronously.
		String requestMessage = (new StringBuilder("log=UPDATE_DO:")).append("updateid=").append(
				AutoUpdateManager.getInstance().getFileListManager().getUpdateId()).toString();
		try {
			int requestId = ClientIdRegistry.allocateId(this);
			AppFacade.sendAsyncRequest(2019, 1005, requestId, requestMessage);
		} catch (RegisterException e) {

		}
		ClientIdRegistry.releaseId(this);
	}

	public int OnNotifyProcess(String s) {
		return 0;
	}

	public void lock() {
	}

	public void onBackground() {
	}

	public void onForeground() {
	}

	public void onPageFinishInflate() {
	}

	public void onRemove() {
	}

	public void onActivity() {
	}

	public void parseRuntimeParam(TypedPayload typedpayload) {
		// Only payload type 26 is accepted. A null or empty text posts nothing, and the content
		// stays as it is.
		if (typedpayload == null || typedpayload.getType() != 26)
			return;
		updateMessage = (String) typedpayload.getValue();
		if (updateMessage == null || updateMessage.equals(""))
			return;
		else {
			handler.post(new UpdateFriendlyTextTask(this));
			return;
		}
	}

	public void unlock() {
	}

	public void receive(CachedResult cachedresult) {
	}

	public void request() {
	}
}
