/*
 * Email registration form that checks its inputs, sends an asynchronous register request and
 * reacts to the reply. Send runs these checks in order: account present, email format, password
 * present, confirmation present, passwords equal. It then stores the account, allocates a client
 * id from ClientIdRegistry and sends a query built from a string resource. The reply arrives
 * through receive(). It parses an XML list and either opens the finish page with a holder carrying
 * the account, or shows the server message. onRemove releases the client id again.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;
import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayInputStream;

import unnamed.ActionReporter;
import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.CodedBytes;
import unnamed.JsonValue;
import unnamed.ListResult;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.RegisterMailHandler;
import unnamed.RegisterMailHolder;
import unnamed.RegisterMailResponseListener;
import unnamed.AppUtils;
import unnamed.TypedPayload;
import unnamed.XmlMapper;

public class RegisterMail extends LinearLayout
implements
View.OnClickListener,
View.OnTouchListener,
PageComponent,
PageDataReceiver {

	private LoginAndRegisterActivity activity;
	private EditText userEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private Button sendMailButton;
	private ImageButton backButton;
	private ImageButton closeButton;
	private String[] mailSuffixes;
	private RegisterMailResponseListener mailRequest;
	private RegisterMailHandler mailHandler;
	private ImageView image;
	private TextView notice;

	/**
	 * Account sent with the most recent request; receive() copies it into the holder, so a reply
	 * is always paired with the last account sent.
	 */
	private String requestMail;

	/**
	 * These static accessors let other classes that hold a RegisterMail instance read its private
	 * handler and views.
	 */
	public static RegisterMailHandler getHandler(RegisterMail rm) {
		return rm.mailHandler;
	}

	public static ImageView getImage(RegisterMail rm) {
		return rm.image;
	}

	public static TextView getNotice(RegisterMail rm) {
		return rm.notice;
	}

	public static EditText getUserEdit(RegisterMail rm) {
		return rm.userEdit;
	}

	public static EditText getPasswordEdit(RegisterMail rm) {
		return rm.passwordEdit;
	}
	public static EditText getPasswordConfirmEdit(RegisterMail rm) {
		return rm.passwordConfirmEdit;
	}

	public RegisterMail(Context context) {
		super(context);
	}

	public RegisterMail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The listener and handler are built with this instance before any child view is looked
		// up.
		mailRequest = new RegisterMailResponseListener(this);
		mailHandler = new RegisterMailHandler(this);

		userEdit = (EditText)findViewById(R.id.register_user_edit);
		passwordEdit = (EditText)findViewById(R.id.register_password_edit);
		passwordConfirmEdit = (EditText)findViewById(R.id.register_password_confirm_edit);

		sendMailButton = (Button)findViewById(R.id.btn_send_mail);
		backButton = (ImageButton)findViewById(R.id.btn_back);
		closeButton = (ImageButton)findViewById(R.id.btn_close);  

		sendMailButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		userEdit.setOnClickListener(this);
		passwordEdit.setOnClickListener(this);
		passwordConfirmEdit.setOnClickListener(this);

		image = (ImageView) findViewById(R.id.image);
		notice = (TextView) findViewById(R.id.notice);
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
		// release ClientId 
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void onForeground() { 
		userEdit.requestFocus();
	}

	@Override
	public void onBackground() {
		this.clearFocus();
	}
	/**
	 * When allocation throws RegisterException, the trace is printed and -1 is returned, and that
	 * -1 is then used as the request's instance id.
	 */
	public int getInstanceid() {
		int instanceid = -1;
		try {
			instanceid = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	public int OnNotifyProcess(String notifyInfo) {
		return 0;
	}

	@Override
	public void lock() {
		// no default
	}

	@Override
	public void unlock() {
		// no default
	}

	@Override
	public void parseRuntimeParam(TypedPayload payload) {
		// no default
	}

	private void initData() {
		activity = (LoginAndRegisterActivity)this.getContext();
		mailSuffixes = this.getContext().getResources().getStringArray(R.array.register_mail_suffix);
		userEdit.setFocusable(true);
	}

	@Override
	public void receive(CachedResult result) {
		// Only CodedBytes results whose code is 4 are parsed; every other result is ignored
		// without notice.
		if (result instanceof CodedBytes) {
			CodedBytes bytes = (CodedBytes)result;
			if (bytes.getCode() == 4) {
				byte[] data = bytes.getData();
				ByteArrayInputStream in = new ByteArrayInputStream(data);
				JsonValue values = XmlMapper.parseXml(null, in);
				if (values instanceof ListResult) {
					ListResult rl = (ListResult)values;
					// Only the first row of the "code" and "msg" columns is read.
					String code = rl.getColumn("code")[0];
					String msg = rl.getColumn("msg")[0];
					// Putting the literal first means a null code does not throw; it is simply
					// treated as failure.
					if ("0".equals(code)) {
						RegisterMailHolder holder = new RegisterMailHolder(this);
						holder.mail = this;
						holder.account = requestMail;
						activity.postMessageWithPayload(R.layout.page_register_mail_finish, holder, 0);	
					} else {
						// A null or empty message shows nothing, so a failed reply without a
						// message leaves the form unchanged.
						if (msg != null && msg.length() > 0) {
							activity.postNoticeText(msg);
						}
					}
				} 

			}
		}
	}

	@Override
	public void request() {
		// no default
	}
	@Override
	public void onClick(View view) {
		ActionReporter reporter = AppFacade.getQuoteService();
		String stat = null;
		
		// Each validation failure shows an alert, records the sendmail stat and returns early, so
		// no request is sent and the shared recording at the end is skipped.
		if (view.getId() == R.id.btn_send_mail) {
			stat = "mailregister.sendmail";
			String account = userEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			if (account == null || account.length() == 0) {
				activity.showAlertDialog(R.string.notice, R.string.register_mail_not_null);
				if (reporter != null) {
					reporter.recordAction("mailregister.sendmail", 1, ActionReporter.secondsSince2011());
				}
				return;
			}
			if (!AppUtils.isEmail(account)) {
				activity.showAlertDialog(R.string.notice, R.string.register_email_not_valid);
				if (reporter != null) {
					reporter.recordAction("mailregister.sendmail", 1, ActionReporter.secondsSince2011());
				}
				return;
			}
			if (password == null || password.length() == 0) {
				activity.showAlertDialog(R.string.notice, R.string.register_pwd_not_null);
				if (reporter != null) {
					reporter.recordAction("mailregister.sendmail", 1, ActionReporter.secondsSince2011());
				}
				return;
			}

			String passwordConfirm = passwordConfirmEdit.getText().toString();
			if (passwordConfirm == null || passwordConfirm.length() == 0) {
				activity.showAlertDialog(R.string.notice, R.string.register_pass_again);
				if (reporter != null) {
					reporter.recordAction("mailregister.sendmail", 1, ActionReporter.secondsSince2011());
				}
				return;
			}

			// On a mismatch both password fields are cleared and focus goes back to the first one,
			// so the user retypes both.
			if (!passwordConfirm.equals(password)) {
				activity.showAlertDialog(R.string.notice, R.string.register_pass_not_equal);
				passwordEdit.setText("");
				passwordEdit.requestFocus();
				passwordConfirmEdit.setText("");
				if (reporter != null) {
					reporter.recordAction("mailregister.sendmail", 1, ActionReporter.secondsSince2011());
				}
				return;
			}
			
			// 发送注册邮箱请求
			requestMail = account;
			// requestMail is set before sending so that receive() can attach this account to the
			// reply.
			AppFacade.sendAsyncRequest(2017, 1003, getInstanceid(),
					getRequestStr(account, password));
		}
		// These are separate ifs rather than else-ifs, but a view has one id, so at most one of
		// them runs. A successful send falls through to the single recording at the end.
		if (view.getId() == R.id.btn_back) {
			stat = "mailregister.back";
			activity.navigateBack();
		}
		if (view.getId() == R.id.btn_close) {
			stat = "mailregister.close";
			activity.finishAndReturn();
		}

		// Edit fields are matched by reference rather than by id. Clicking one asks the input
		// method manager to show the soft keyboard for it.
		if (view == userEdit || view == passwordEdit || view == passwordConfirmEdit) {
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
			stat = "mailregister edit";
		}
		if (reporter != null) {
			reporter.recordAction(stat, 1, ActionReporter.secondsSince2011());
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The toast is shown for every touch event, not only ACTION_DOWN.
		Toast.makeText(getContext(), "def", Toast.LENGTH_LONG).show();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			String stat = null;
			ActionReporter reporter = AppFacade.getQuoteService();
			if (view ==  userEdit) {
				stat = "mailregister.mail";
			}
			
			if (view ==  passwordEdit) {
				stat = "mailregister.password";
			}
			
			if (view == passwordConfirmEdit) {
				stat = "mailregister.passwordconfirm";
			}
			if (reporter != null) {
				reporter.recordAction(stat, 1, ActionReporter.secondsSince2011());
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	/**
	 * Builds the request from a resource template by first turning each '^' into '&', so a
	 * template "a^b" becomes "a&b". It then fills the next placeholder with the account and the
	 * one after it with the password, in that order.
	 */
	public String getRequestStr(String account,String password) {
		String requestStr = this.getContext().getString(R.string.register_mail_request_text).replace('^', '&');
		requestStr = AppUtils.fillFormatPlaceholder(requestStr, account);
		requestStr = AppUtils.fillFormatPlaceholder(requestStr, password);
		return requestStr;
	}

}
