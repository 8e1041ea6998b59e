/*
 * Dialog body with a message and OK/Cancel buttons that hands the user's choice to the facade as a
 * task and sends no server log. OK starts the update download and then submits ReleaseRequest(1);
 * Cancel submits StopRequest(1). The message arrives through parseRuntimeParam as a type-26
 * payload. It is shown by posting an UpdateForceFirstTextTask on the handler, which reads it
 * through the static getters.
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

import unnamed.AppFacade;
import unnamed.AutoUpdateManager;
import unnamed.PageComponent;
import unnamed.ReleaseRequest;
import unnamed.StopRequest;
import unnamed.TypedPayload;
import unnamed.UpdateForceFirstTextTask;

public class UpdateForceFirst extends LinearLayout implements View.OnClickListener, PageComponent {

	private TextView contentView;
	private Button okButton;
	private Button cancelButton;
	private String updateMessage = "";
	/**
	 * Created only by the two-argument constructor, which layout inflation uses; parseRuntimeParam
	 * depends on it.
	 */
	private Handler handler;

	public static String getUpdateMessage(UpdateForceFirst updateforcefirst) {
		return updateforcefirst.updateMessage;
	}

	public static TextView getContentView(UpdateForceFirst updateforcefirst) {
		return updateforcefirst.contentView;
	}

	public UpdateForceFirst(Context context) {
		super(context);
	}

	public UpdateForceFirst(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public UpdateForceFirst(Context context, AttributeSet attrs, int i) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = (TextView) findViewById(R.id.content);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			// The download starts before the release task is queued.
			AutoUpdateManager.getInstance().getFileListManager().startDownload();
			AppFacade.submitTask(new ReleaseRequest(1));
			break;
		case R.id.btn_cancel:
			AppFacade.submitTask(new StopRequest(1));
			break;
		default:
		}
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
			handler.post(new UpdateForceFirstTextTask(this));
			return;
		}
	}

	public void unlock() {
	}

}
