/*
 * Form page that asks a user with no stored mobile number to bind one. initState reads UserInfo
 * once: an empty mobile record creates the CompleteResponseReceiver that sends the bind request,
 * and a non-empty one sets phoneBound, which makes submit clicks do nothing. onClick validates the
 * typed number, keeps it in pendingPhone and hands a text request to the receiver. The static
 * accessors let the separate handler and task classes read this page's views, strings and flags,
 * and callShowBindConfirm opens the confirm dialog that displays pendingPhone.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.BindMobileConfirm;
import com.evtanix.plat.androidTV.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppFacade;
import unnamed.CompleteResultHandler;
import unnamed.BindPageInitTask;
import unnamed.BindPageRuntimeTask;
import unnamed.AlertDismissListener;
import unnamed.ConfirmDismissListener;
import unnamed.CompleteResponseReceiver;
import unnamed.CheckedChangeHandler;
import unnamed.PageComponent;
import unnamed.UserInfo;
import unnamed.StopRequest;
import unnamed.TypedPayload;
import unnamed.TitleProvider;

public class UserInfoComplete extends RelativeLayout implements View.OnClickListener, PageComponent, TitleProvider {
	/**
	 * Created for every instance with this page and a null second argument, and handed out through
	 * getBindListener.
	 */
	private CompleteResultHandler bindListener;
	/**
	 * Non-null only when the user had no mobile record at construction; requestBind sends nothing
	 * while it is null.
	 */
	private CompleteResponseReceiver bindCallback;
	private TextView loginNotice;
	private TextView phoneNotice;
	private TextView phoneLabel;
	private CheckBox checkBox;
	private Button submitButton;
	private Button cancelButton;
	private EditText phoneInput;

	private String bindTitle;
	private String systemInfoTitle;
	private String bindContent;
	private String emptyPhoneNotice;
	private String invalidPhoneNotice;

	private String okLabel;

	/**
	 * The number that passed validation on the last submit. showBindConfirm passes it to the
	 * confirm view, so it must be set before that dialog opens.
	 */
	private String pendingPhone;
	/**
	 * Set only in initState and never cleared here; while it is true, submit clicks and
	 * requestBind do nothing.
	 */
	private boolean phoneBound;

	public static final String STR_USERINFO_PROPERTY = "userinfo.properties";

	/**
	 * Static bridge to the private showBindConfirm for callers outside the class.
	 */
	public static void callShowBindConfirm(UserInfoComplete complete, String title, String message) {
		complete.showBindConfirm(title, message);
	}

	public static boolean isPhoneBound(UserInfoComplete complete) {
		return complete.phoneBound;
	}

	public static TextView getPhoneLabel(UserInfoComplete complete) {
		return complete.phoneLabel;
	}

	public static EditText getPhoneInput(UserInfoComplete complete) {
		return complete.phoneInput;
	}

	public static TextView getPhoneNotice(UserInfoComplete complete) {
		return complete.phoneNotice;
	}

	public static CheckBox getCheckBox(UserInfoComplete complete) {
		return complete.checkBox;
	}

	public static TextView getLoginNotice(UserInfoComplete complete) {
		return complete.loginNotice;
	}

	public static String getBindTitle(UserInfoComplete complete) {
		return complete.bindTitle;
	}

	public static String getBindContent(UserInfoComplete complete) {
		return complete.bindContent;
	}

	public static CompleteResultHandler getBindListener(UserInfoComplete complete) {
		return complete.bindListener;
	}

	public static String getOkLabel(UserInfoComplete complete) {
		return complete.okLabel;
	}

	public UserInfoComplete(Context context) {
		super(context);
		initState(context, null);
	}

	public UserInfoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState(context, attrs);
	}

	/**
	 * Runs from the constructors, before inflation finishes, so it touches only UserInfo and
	 * resources, never child views. The mobile record is read once, so a number bound later does
	 * not change phoneBound for this instance.
	 */
	private void initState(Context context, AttributeSet attrs) {
		UserInfo userInfo = AppFacade.getUserInfo();
		String mobileRecord = userInfo.getMobileRecord();
		if (mobileRecord == null || mobileRecord.length() == 0) {
			bindCallback = new CompleteResponseReceiver(this);
		} else {
			phoneBound = true;
		}
		bindListener = new CompleteResultHandler(this, null);

		bindContent = context.getResources().getString(R.string.mobile_bind_content);
		bindTitle = context.getResources().getString(R.string.mobile_bind_title);

		systemInfoTitle = context.getResources().getString(R.string.system_info);
		okLabel = context.getResources().getString(R.string.label_ok_key);

		emptyPhoneNotice = context.getResources().getString(R.string.mobile_null_notice);
		invalidPhoneNotice = context.getResources().getString(R.string.mobile_error_notice);	
	}

	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Binds views by id and registers the listeners. The BindPageInitTask is posted rather than
	 * called, so it runs from the view's message queue after onFinishInflate returns.
	 */
	private void initViews() {
		loginNotice = (TextView) findViewById(R.id.login_notice);
		phoneLabel = (TextView) findViewById(R.id.phone_1);
		phoneInput = (EditText) findViewById(R.id.phone);
		phoneNotice = (TextView) findViewById(R.id.phone_notice);

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(new CheckedChangeHandler(this));
		post(new BindPageInitTask(this));
		
	}

	public void onClick(View v) {
		// Cancel always submits a StopRequest, whether or not the phone is already bound.
		if (v == cancelButton) {
			AppFacade.submitTask(new StopRequest(1));
		} else if (v == submitButton) {
			String phone = phoneInput.getText().toString();
			// Only an unbound user is validated; when phoneBound is true the click is ignored.
			if (!phoneBound) {
				if (phone == null || phone.length() == 0) {
					showAlert(systemInfoTitle, emptyPhoneNotice);
				} else {
					// Accepts exactly eleven digits starting with 1. "13800000000" matches, while
					// "1380000000" (ten digits) and "+8613800000000" do not. Because of the
					// anchors, find() acts as a full match.
					Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
					Matcher matcher = pattern.matcher(phone);
					if (matcher.find()) {
						// Stored before the request goes out, so the later confirm dialog can show
						// this number.
						pendingPhone = phone;
						requestBind(phone, null);
					} else {
						showAlert(systemInfoTitle, invalidPhoneNotice);
					}
				}
			}
		}
	}

	/**
	 * Has a single OK button with no click handler; the AlertDismissListener receives every
	 * dismissal, whether by OK or by back.
	 */
	private void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message);
		builder.setPositiveButton(okLabel, null);
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new AlertDismissListener(this));
		dialog.show();
	}

	/**
	 * Submits a StopRequest first, then builds the bind message from the stored user name and
	 * password. The message is sent only when the user is unbound, the number is non-empty and
	 * bindCallback exists.
	 */
	private void requestBind(String newPhone, String key) {
		AppFacade.submitTask(new StopRequest(1));
		UserInfo userInfo = AppFacade.getUserInfo();
		String userName = userInfo.getUserName();
		String password = userInfo.getPassword();
		if (!phoneBound) {
			if (newPhone != null && newPhone.length() != 0) {
				String message = buildBindRequest(userName, password, 2, newPhone, "001007", 1);
				if (bindCallback != null) {
					bindCallback.sendRequest(message);
				}
			}
		}
	}

	/**
	 * Produces two lines: a host line ending in CRLF, then a url line. For user "u", password "p",
	 * mode 2, mobile "13800000000", source "001007" and type 1, the second line is
	 * url=verify?reqtype=pa_modify_active_info&account=u&passwd=p&mode=2&mobile=13800000000&source=001007&ismobile=1&type=1.
	 */
	private String buildBindRequest(String userName, String password, int mode, String mobile, String source, int type) {
		StringBuilder builder = new StringBuilder();
		builder.append("host=auth\r\n");
		builder.append("url=verify?reqtype=pa_modify_active_info");
		builder.append("&account=").append(userName);
		builder.append("&passwd=").append(password);
		builder.append("&mode=").append(mode);
		builder.append("&mobile=").append(mobile);
		builder.append("&source=").append(source);
		builder.append("&ismobile=1");
		builder.append("&type=").append(type);

		return builder.toString();
	}

	public int OnNotifyProcess(String appName) {
		return 0;
	}

	public String getTitle() {
		return null;
	}

	public void lock() {

	}

	public void onActivity() {

	}

	public void onBackground() {

	}

	public void onForeground() {

	}

	public void onPageFinishInflate() {

	}

	public void onRemove() {

	}

	/**
	 * Only a payload whose type is 25 posts a BindPageRuntimeTask; a null payload or any other
	 * type is ignored.
	 */
	public void parseRuntimeParam(TypedPayload hexinparam) {
		if (hexinparam != null && hexinparam.getType() == 25) {
			post(new BindPageRuntimeTask(this));
		}
	}

	/**
	 * The confirm layout is inflated with no parent and set as the dialog body. The dialog,
	 * pendingPhone and message reach it only when its root is a BindMobileConfirm; otherwise the
	 * dialog shows the layout without that setup.
	 */
	private void showBindConfirm(String title, String message) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.page_bind_mobile_confirm, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setView(view);
		Dialog dialog = builder.create();
		if (view instanceof BindMobileConfirm) {
			BindMobileConfirm component = (BindMobileConfirm) view;
			component.setDialog(dialog, pendingPhone, message);
		}
		dialog.setOnDismissListener(new ConfirmDismissListener(this));
		dialog.show();
	}

	public void unlock() {

	}

}
