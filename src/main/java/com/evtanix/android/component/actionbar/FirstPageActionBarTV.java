/*
 * First-page action bar with a login button and a text showing the current account. On inflation
 * it registers with UserInfo as both listener and load listener, then fills the text. Name-change
 * and load-finished callbacks send WHAT_NAME_CHANGE messages to a FirstPageHandler, and
 * refreshLoginText exposes the private text update to callers outside the class. A login click
 * submits an ActivityRequest and is then passed on to the base onClick.
 */
package com.evtanix.android.component.actionbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.ActivityRequest;
import unnamed.AppFacade;
import unnamed.AppUtils;
import unnamed.FirstPageHandler;
import unnamed.SessionListener;
import unnamed.UserInfo;
import unnamed.UserInfoLoadListener;

public class FirstPageActionBarTV extends BaseActionBarTV implements UserInfoLoadListener,
		SessionListener {

	private View loginView;
	public String URL = "http://i.vendor.example/mobile/index.php?platform=gphone";
	public static final int WHAT_NAME_CHANGE = 0;
	private TextView loginText;
	private Handler nameHandler = new FirstPageHandler(this);

	public static void refreshLoginText(FirstPageActionBarTV actionBar) {
		actionBar.updateLoginText();
	}

	public FirstPageActionBarTV(Context context) {
		super(context);
	}

	public FirstPageActionBarTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() { 
		loginView = findViewById(R.id.actionbar_login);
		loginView.setOnClickListener(this);
		loginText = (TextView) findViewById(R.id.actionbar_login_text);

		// If UserInfo is null, no listeners are registered and the login text keeps its layout
		// value.
		UserInfo info = AppFacade.getUserInfo();
		if (info != null) {
			info.addListener(this);
			info.setLoadListener(this);
			updateLoginText();
		}
		super.onFinishInflate();
	}

	public void onClick(View v) {
		if (v == loginView) {
			AppFacade.submitTask(new ActivityRequest(1, 0, false));
		} 
		super.onClick(v);
	}

	/**
	 * Chooses the label by user-name prefix. "mt_" shows a fixed login/register label. "mx_"
	 * prefers the mobile record, then an email token without its domain, then the user name. Any
	 * other name is shown as is. Every choice except the fixed label is shortened by truncateName,
	 * and a null user name leaves the text unchanged.
	 */
	private void updateLoginText() {
		UserInfo info = AppFacade.getUserInfo();
		if (info != null) {
			String userName = info.getUserName();
			if (userName != null) {
				if (userName.startsWith("mt_")) {
					loginText.setText("登录/注册");
				} else if (userName.startsWith("mx_")) {
					String mobile = info.getMobileRecord();
					if (mobile != null && mobile.length() > 0) {
						loginText.setText(truncateName(mobile));
					} else {
						String name = info.getToken();
						if (name != null && name.length() > 0 && AppUtils.isEmail(name)) {
							loginText.setText(truncateName(trimAccountSuffix(name)));
						} else {
							loginText.setText(truncateName(userName));
						}
					}
				} else {
					loginText.setText(truncateName(userName));
				}
			}

		}

	}

	/**
	 * Cuts at the first "@", so "user@host" becomes "user"; a string without "@" comes back
	 * unchanged.
	 */
	private String trimAccountSuffix(String emailAccount) {
		int index = emailAccount.indexOf("@");
		if (index != -1) {
			emailAccount = emailAccount.substring(0, index);
		}
		return emailAccount;
	}

	// CJK characters count as two display units; cut after 8 units and append "..."
	private String truncateName(String text) {
		if (text != null) {
			char[] array;
			int len = 0;
			array = text.toCharArray();
			for (int index = 0; index < array.length; index++) {
				if (array[index] >= 0x4E00 && array[index] <= 0x9FA5) {
					len += 2;
				} else {
					len += 1;
				}

				// For "abcdefghij", len reaches 9 at index 8, which gives "abcdefgh...". For five
				// or more CJK characters, the fifth raises len to 10 and the first four are kept.
				// Text of eight units or fewer is returned unchanged.
				if (len > 8 && index < array.length) {
					text = text.substring(0, index) + "...";
					break;
				}
			}
		}
		return text;
	}

	public void onSidChanged(String oldSid, String newSid) {
	}

	/**
	 * Builds the message by hand and sends it to nameHandler, so the update runs on the handler's
	 * thread rather than the caller's; the new name travels in obj.
	 */
	public void onNameChanged(String oldName, String newName) {
		Message msg = new Message();
		msg.what = WHAT_NAME_CHANGE;
		msg.obj = newName;
		msg.setTarget(nameHandler);
		msg.sendToTarget();
	}

	public String getUserLicense() {
		return "FirstPageActionBarTV";
	}

	public boolean isMultiable() {
		return false;
	}

	/**
	 * Sends the same what code with no obj, so the handler cannot count on obj being set.
	 */
	public void onLoadUserInfoFinish() {
		nameHandler.sendEmptyMessage(WHAT_NAME_CHANGE);
	}

}
