/*
 * Confirmation page shown after a mail registration succeeds. parseRuntimeParam takes the account
 * from a RegisterMailHolder payload and posts a RegisterMailFinishRunnable for this view. The
 * login-mail button looks up the email's domain in one resource array and opens the web address at
 * the same index with an ACTION_VIEW intent. If that fails it shows a tip dialog instead. The back
 * and close buttons forward to the activity, and every click is recorded.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;
import com.evtanix.plat.androidTV.R;

import unnamed.ActionReporter;
import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.RegisterMailFinishRunnable;
import unnamed.RegisterMailHolder;
import unnamed.TypedPayload;

public class RegisterMailFinish extends LinearLayout
implements
View.OnClickListener,
PageComponent {

	/**
	 * frameId for jumping
	 */
	public static final String FRAMEID = "mailregisterfinish";
	
	public static final int REINPUT_MAIL_ID = 1;
	
	private LoginAndRegisterActivity activity;
	private Button loginMailButton;
	private ImageButton backButton;
	private ImageButton closeButton;
	/**
	 * mailSuffixes and mailWebAddresses are parallel arrays: a suffix's index selects its address,
	 * so both resources must keep the same order.
	 */
	private String[] mailSuffixes;
	private String[] mailWebAddresses;
	private String email;
	private TextView notice;
	
	public static String getEmail(RegisterMailFinish rm) {
		return rm.email;
	}
	
	public static TextView getNotice(RegisterMailFinish rm) {
		return rm.notice;
	}

	public RegisterMailFinish(Context context) {
		super(context);
	}

	public RegisterMailFinish(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loginMailButton = (Button)findViewById(R.id.btn_login_mail);
		backButton = (ImageButton)findViewById(R.id.btn_back);
		closeButton = (ImageButton)findViewById(R.id.btn_close); 
		
		loginMailButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		notice = (TextView)findViewById(R.id.notice);
		
		initData();
	}

	@Override
	public void onActivity() {
		// nothing to do
	}

	@Override
	public void onPageFinishInflate() {
		// nothing to do
	}

	@Override
	public void onRemove() {
		// nothing to do
	}

	@Override
	public void onForeground() {
		this.requestFocus();
	}

	@Override
	public void onBackground() {
		// nothing to do
	}
	
	public int OnNotifyProcess(String notifyInfo) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(TypedPayload payload) {
		// parse runtime params
		if (payload != null) {
			if (payload.getValue() instanceof RegisterMailHolder) {
				this.email = ((RegisterMailHolder)payload.getValue()).account;
				// post queues the runnable on the view's message queue, so it runs after this call
				// returns rather than inside it.
				this.post(new RegisterMailFinishRunnable(this));
			}
		}
	}

	@Override
	public void lock() {
		// no default
	}

	@Override
	public void unlock() {
		// no default
	}
	
	private void initData() {
		mailSuffixes = this.getContext().getResources().getStringArray(R.array.register_mail_suffix);
		mailWebAddresses = this.getContext().getResources().getStringArray(R.array.register_mail_web_address);
		activity = (LoginAndRegisterActivity)this.getContext();
	}
	
	@Override
	public void onClick(View view) {
		ActionReporter reporter = AppFacade.getQuoteService();
		String stat = null;
		
		if (view.getId() == R.id.btn_login_mail) {
			if (email != null) {
				int start = email.indexOf("@");	
				int position = findSuffixIndex(email.substring(start + 1));
				if (position != -1 ) {
					String mailAddress = mailWebAddresses[position];
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mailAddress));
					try {
						((Activity)this.getContext()).startActivityForResult(intent, 0);
						if (reporter != null) {
							reporter.recordAction("mailregisterfinish.loginmail", 1, ActionReporter.secondsSince2011());
						}
						// Returning here skips both the tip dialog and the shared recording below,
						// so a successful launch is recorded only once.
						return;
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached when email is null, the suffix is not listed, or no activity can handle the
			// intent.
			activity.showAlertDialog(R.string.revise_notice,R.string.register_login_mail_tip);
			stat = "mailregisterfinish.loginmail";
		}
		if (view.getId() == R.id.btn_back) {
			stat = "mailregisterfinish.back";
			activity.navigateBack();
		}
		if (view.getId() == R.id.btn_close) {
			stat = "mailregisterfinish.close";
			activity.finishAndReturn();
		}
		if (reporter != null) {
			reporter.recordAction(stat, 1, ActionReporter.secondsSince2011());
		}
	}
	
	/**
	 * Exact, case-sensitive comparison; the first match wins, and -1 means not found.
	 */
	private int findSuffixIndex(String mailSuffix) {
		for (int i = 0; i < mailSuffixes.length; i++) {
			if (mailSuffixes[i].equals(mailSuffix)) {
				return i;
			}
		}
		return -1;
	}
}
