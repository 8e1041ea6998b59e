/*
 * Inflated dialog body with an update button and a cancel button; each click becomes a task
 * submitted to AppFacade. Update clears the update file list state and then submits a
 * ReleaseRequest, while cancel submits a StopRequest. Both buttons are looked up only in
 * onFinishInflate, so the layout must contain btn_update and btn_cancel.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AutoUpdateManager;
import unnamed.ReleaseRequest;
import unnamed.StopRequest;

public class UpdateInstall extends LinearLayout implements View.OnClickListener {
	public static final int DIALOGID = 2057;	
	private Button updateButton;
	private Button cancelButton;
	

	public UpdateInstall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public UpdateInstall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpdateInstall(Context context) {
		super(context);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		updateButton = (Button) findViewById(R.id.btn_update);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		updateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id, not on the stored button fields; any other id falls
	 * through and nothing happens.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_update:
			// 更新
			AutoUpdateManager.getInstance().getFileListManager().clearState();
			AppFacade.submitTask(new ReleaseRequest(1));
			break;
		case R.id.btn_cancel:
			// 取消更新
			AppFacade.submitTask(new StopRequest(1));
			break;
		}
	}

}
