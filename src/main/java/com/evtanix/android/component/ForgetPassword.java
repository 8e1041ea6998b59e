/*
 * Login-flow panel that offers back, close and SMS password-reset entries. Each click goes to the
 * hosting LoginAndRegisterActivity and is recorded as an action when a reporter is available.
 * Views are bound once inflation finishes, and the embedded Browser is destroyed when the panel is
 * removed.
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
import unnamed.PageComponent;
import unnamed.TypedPayload;
import unnamed.AppFacade;

/**
 * 登入界面纯短信修改密码Dialog.
 */
public class ForgetPassword extends RelativeLayout implements View.OnClickListener,
        PageComponent {
    /**
     * 修改密码Frame.
     */
    public static final String FRAMEID = "forgetpassword";

    private ImageButton backButton;
    private ImageButton closeButton;
    private RelativeLayout smsResetView;

    private Browser webView;

    private LoginAndRegisterActivity activity;

    public ForgetPassword(Context context) {
        super(context);
    }

    public ForgetPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        // The context must be a LoginAndRegisterActivity; any other context fails the cast here.
        this.activity = (LoginAndRegisterActivity) this.getContext();

        this.backButton = (ImageButton) findViewById(R.id.back);
        this.backButton.setOnClickListener(this);

        this.closeButton = (ImageButton) findViewById(R.id.close);
        this.closeButton.setOnClickListener(this);

        this.smsResetView = (RelativeLayout) findViewById(R.id.sms_reset);
        this.smsResetView.setOnClickListener(this);

        this.webView = (Browser) findViewById(R.id.forget_passwd_webview);

    }

    @Override
	public void onClick(View view) {
		// Each branch picks an action id and navigates. The action is recorded after the branches,
		// only when a reporter exists, with a timestamp in seconds.
		ActionReporter reporter = AppFacade.getQuoteService();
		String activeid = null;
		if (view == this.backButton) {
			activeid = "forgetpassword.back";
			this.activity.navigateBack();
		} else if (view == this.closeButton) {
			activeid = "forgetpassword.close";
			this.activity.finishAndReturn();
		} else if (view == this.smsResetView) {
			activeid = "forgetpassword.smsforget";
			// Hands the SMS reset page layout to the activity to show next.
			this.activity.postMessage(R.layout.page_forget_password_sms, 0);
		}
		if (reporter != null) {
			reporter.recordAction(activeid, 1, ActionReporter.secondsSince2011());
		}
	}

    public int OnNotifyProcess(String pageid) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
    	
    }

    @Override
    public void onForeground() {
        // 当本面板显示的时候，焦点交给短信重置入口
        this.smsResetView.requestFocus();
    }

    @Override
    public void onBackground() {
        // 离开面板时，应该清除焦点
        this.clearFocus();
    }

    @Override
    public void onRemove() {
    	// Nulling the field after destroy makes a second removal skip it; any exception is printed
    	// rather than thrown.
    	try {
			if (this.webView != null) {
		    	this.webView.destroy();
			    this.webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(TypedPayload data) {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

}
