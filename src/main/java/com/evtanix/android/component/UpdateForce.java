/*
 * Dialog body with a message and OK/Cancel buttons for an update logged with forceupdate=1. After
 * inflation it logs an open event carrying the update id. OK logs an update event and then starts
 * the download; Cancel only resumes the app frame. parseRuntimeParam takes the message from a
 * type-26 payload and posts an UpdateForceTextTask to the handler, and the static getters expose
 * the message and the text view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppComponentHolder;
import unnamed.AppFacade;
import unnamed.AutoUpdateManager;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.TypedPayload;
import unnamed.UpdateForceTextTask;

public class UpdateForce extends LinearLayout implements View.OnClickListener, PageComponent,
		PageDataReceiver {
	public static final int DIALOGID = 2050;

	private TextView contentView;
	private Button okButton;
	private Button cancelButton;
	private String updateMessage = "";
	/**
	 * Only the two-argument constructor creates the handler, and parseRuntimeParam posts to it. A
	 * view built by layout inflation, which uses that constructor, therefore has it.
	 */
	private Handler handler;

	public static String getUpdateMessage(UpdateForce updateforce) {
		return updateforce.updateMessage;
	}

	public static TextView getContentView(UpdateForce updateforce) {
		return updateforce.contentView;
	}

	public UpdateForce(Context context) {
		super(context);
	}

	public UpdateForce(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public UpdateForce(Context context, AttributeSet attrs, int i) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = (TextView) findViewById(R.id.content);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Sent once per inflation.
		reportOpen();
	}

	private void reportOpen() {
		// The message reads log=UPDATE_OPEN:updateid=<id>,forceupdate=1.
		String requestMessage = (new StringBuilder("log=UPDATE_OPEN:")).append("updateid=").append(
				AutoUpdateManager.getInstance().getFileListManager().getUpdateId()).append(",").append("forceupdate=").append(
				"1").toString();
		try {
			// The id is registered only for this one send and released right afterwards, including
			// when registration fails and the request is skipped.
			int requestId = ClientIdRegistry.allocateId(this);
			AppFacade.sendFlaggedRequest(2019, 1005, requestId, requestMessage, true, true);
		} catch (RegisterException e) {

		}
		ClientIdRegistry.releaseId(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			// The log is sent before the download starts.
			reportUpdate();
			AutoUpdateManager.getInstance().getFileListManager().startDownload();
			break;
		case R.id.btn_cancel:
			// Cancel sends nothing to the server.
			AppComponentHolder.getAppFrame().onResume();
			break;
		default:
		}

	}

	private void reportUpdate() {
		// The message reads log=UPDATE_DO:updateid=<id>; it is sent asynchronously, not through
		// the flagged call used on open.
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
		// Only payload type 26 is accepted. A null or empty text keeps the view's current content
		// and posts nothing.
		if (typedpayload == null || typedpayload.getType() != 26)
			return;
		updateMessage = (String) typedpayload.getValue();
		if (updateMessage == null || updateMessage.equals(""))
			return;
		else {
			handler.post(new UpdateForceTextTask(this));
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
