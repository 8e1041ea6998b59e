/*
 * Register page that wires three clickable children once the layout is inflated and turns each
 * click into a navigation call on the hosting activity. Each click is also recorded under its own
 * stat name. When the page comes to the front, focus goes to the SMS-register entry.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;
import com.evtanix.plat.androidTV.R;

import unnamed.ActionReporter;
import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.TypedPayload;

public class Register extends RelativeLayout implements View.OnClickListener, PageComponent {

	/**
	 * frameId for jumping
	 */
	public static final String FRAMEID = "register";

	private ImageButton loginButton;
	private ImageButton closeButton;
	private RelativeLayout smsRegisterView;
	private LoginAndRegisterActivity activity;

	public Register(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Register(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Register(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	
	private void bindViews() {
		// The view must be inflated inside a LoginAndRegisterActivity; any other context makes
		// this cast throw a ClassCastException.
		activity = (LoginAndRegisterActivity)this.getContext();
		loginButton = (ImageButton) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		smsRegisterView = (RelativeLayout)findViewById(R.id.sms_register);
		smsRegisterView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ActionReporter reporter = AppFacade.getQuoteService();
		// Stays null when the clicked view is none of the three bound children, and that null is
		// still passed to recordAction.
		String stat = null;
		
		if (v == loginButton) {
			stat = "register.login";
			activity.navigateBack();
		} else if (v == closeButton) {
			stat = "register.close";
			activity.finishAndReturn();
		} else if (v == smsRegisterView) {
			stat = "register.sms_register";
			// Hands the SMS-register page layout id to the activity; the second argument is passed
			// as 0.
			activity.postMessage(R.layout.page_sms_register, 0);
		}
		if (reporter != null) {
			reporter.recordAction(stat, 1, ActionReporter.secondsSince2011());
		}
	}

	@Override
	public void onActivity() {
		// nothing to do now
	}

	@Override
	public void onPageFinishInflate() {
		// nothing to do now
	}

	@Override
	public void onRemove() {
		// nothing to do now
	}

	@Override
	public void onForeground() {
		// Moves focus to the SMS-register entry each time the page returns to the front, so focus
		// does not stay wherever it was before.
		smsRegisterView.requestFocus();
	}

	@Override
	public void onBackground() {
		// just clear the focus
		this.clearFocus();
	}
	
	public int OnNotifyProcess(String notifyInfo) {
		return 0;
	}
	
	@Override
	public void parseRuntimeParam(TypedPayload payload) {
		// nothing to do now
	}
	
	@Override
	public void lock() {
	}

	@Override
	public void unlock() {	
	}
}
