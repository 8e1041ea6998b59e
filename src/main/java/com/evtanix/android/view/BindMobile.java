/*
 * Phone-binding page: it checks the number typed into the phone field, closes the host dialog and
 * sends an asynchronous bind request built from the current user's account, password and that
 * number. The reply comes back through receive. receive packs the title, code and message into a
 * BindMobileMessage and hands it to BindMobileHandler, which shows an alert and, on code "0",
 * dismisses the dialog. A successful reply also sets the app config's pending-update flag and
 * schedules a BindMobileTimerTask 30 minutes later on this page's Timer. A later change of
 * username cancels that task.
 */
package com.evtanix.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppFacade;
import unnamed.BindMobileTimerTask;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.CodedBytes;
import unnamed.ListResult;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SessionListener;
import unnamed.StockPageState;
import unnamed.UserInfo;
import unnamed.XmlMapper;

/**
 * 手机绑定页
 */
public class BindMobile extends LinearLayout implements OnClickListener,
		PageDataReceiver, SessionListener {
	/**
	 * appId and moduleId go with every request passed to AppFacade.sendAsyncRequest.
	 */
	private final int appId = 2016;
	private final int moduleId = 1002;
	private EditText phoneInput;
	private Button bindButton, cancelButton;
	/**
	 * Id allocated by ClientIdRegistry for the last bind request, or -1 if allocation threw.
	 */
	private int requestId;
	/**
	 * Loaded once from resources in init and reused for every alert and reply.
	 */
	private String content, title, okText, nullNotice, errorNotice;

	/**
	 * Host dialog given through setDialog; while it is null, every dismiss step is skipped.
	 */
	private Dialog dialog;
	/**
	 * Last number that passed validation, later handed to the confirm view by showConfirmDialog.
	 */
	private String phoneNumber;

	private Timer timer;
	/**
	 * Last scheduled task, kept so onNameChanged can cancel it.
	 */
	private TimerTask timerTask;

	public BindMobile(Context context) {
		super(context);
		init(context, null);
	}

	public BindMobile(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private BindMobileHandler handler;

	/**
	 * Both constructors run this, so the handler, strings and timer exist before any click or
	 * reply. The listener is registered only if a UserInfo exists at construction time; otherwise
	 * name changes never reach this page.
	 */
	private void init(Context context, AttributeSet attrs) {
		handler = new BindMobileHandler();

		content = context.getResources().getString(R.string.mobile_bind_content);
		title = context.getResources().getString(R.string.mobile_bind_title);
		okText = context.getResources().getString(R.string.label_ok_key);
		nullNotice = context.getResources().getString(R.string.mobile_null_notice);
		errorNotice = context.getResources().getString(R.string.mobile_error_notice);

		//创建定时器，并监听账户信息的变化
		timer = new Timer();
		UserInfo u = AppFacade.getUserInfo();
		if (u != null)
			u.addListener(this);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	/**
	 * Runs after inflation because the child views exist only then; the layout must provide phone,
	 * btn_bind and btn_cancel, or the listener calls fail on null.
	 */
	private void findViews() {
		phoneInput = (EditText) findViewById(R.id.phone);

		bindButton = (Button) findViewById(R.id.btn_bind);
		bindButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Created in init without a Looper, so it binds to the constructing thread's looper and all
	 * alert and dialog work runs there.
	 */
	class BindMobileHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			BindMobileMessage m = (BindMobileMessage) msg.obj;
			// The alert appears only when both title and message are set; a reply with no msg and
			// a non-zero code shows nothing.
			if (m.title != null && m.message != null) {
				//显示AlertDialog
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(m.title);
				builder.setMessage(m.message);
				builder.setPositiveButton(okText, null);
				builder.create().show();
			}
			// Only the success code "0" dismisses the dialog; other codes leave the alert as the
			// only feedback.
			if ("0".equals(m.code)) {
				//绑定成功后，关闭编辑对话框
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}

	class BindMobileMessage {
		String code, message, title;
	}

	/**
	 * Only CodedBytes results are handled. The reply bytes are parsed as XML into a ListResult,
	 * and the first value of the "code" and "msg" columns is taken.
	 */
	public void receive(CachedResult result) {
		if (result instanceof CodedBytes) {
			ClientIdRegistry.findClient(requestId);
			ListResult listResult = (ListResult) XmlMapper.parseXml(null,
					new ByteArrayInputStream(((CodedBytes) result).getData()));

			String code = listResult.getColumn("code")[0];
			String msg = listResult.getColumn("msg")[0];

			Message message = new Message();
			BindMobileMessage m = new BindMobileMessage();
			m.title = title;
			final String AUTH_SUCCESSFUL = "0";
			// On success the server's message is replaced by the local bind-success text.
			if (code.equals(AUTH_SUCCESSFUL)) {
				msg = content;
				StockPageState state = AppFacade.getAppConfig();
				if (state != null) {
					//将全局页面更新标志置为真
					state.setPendingUpdate(true);
				}
				//绑定成功后，设置定时任务
				timerTask = new BindMobileTimerTask(this, state);
				// 30 * 60 * 1000 = 1,800,000 ms, a single run 30 minutes later; the task is
				// created and scheduled even when state is null.
				timer.schedule(timerTask, 30 * 60 * 1000);
			}
			m.code = code;
			m.message = msg;
			message.what = 0;
			message.obj = m;
			// The UI work is handed to BindMobileHandler rather than done here.
			handler.sendMessage(message);
		}
	}

	@Override
	public void request() {

	}

	/**
	 * Bind path: empty check, then format check, then dismiss the dialog, then send. Either failed
	 * check shows an alert and returns without sending.
	 */
	public void onClick(View view) {
		if (view == bindButton) {
			//绑定手机功能逻辑
			if (phoneInput != null) {
				String number = phoneInput.getText().toString();
				if (null == number || number.length() == 0) {
					showAlert(title, nullNotice);
					return;
				}
				// The anchored pattern needs exactly 11 digits starting with 1, so find acts as a
				// full match. For example, "13812345678" passes, while "1381234567" (10 digits)
				// and "23812345678" fail.
				Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
				Matcher matcher = pattern.matcher(number);
				if (!matcher.find()) {
					showAlert(title, errorNotice);
					return;
				}
				//关闭编辑对话框
				if (dialog != null) {
					dialog.dismiss();
				}
				//发起手机绑定认证请求
				UserInfo userInfo = AppFacade.getUserInfo();
				String userName = userInfo.getUserName();
				String password = userInfo.getPassword();
				// Fixed values for this path: mode 2, source "001007", type 1. The confirm page
				// switches to type 2 when a mobile is already on record.
				int mode = 2;
				phoneNumber = number;
				String mobile = number;
				String source = "001007";//手机绑定来源
				int type = 1;
				String request = buildBindRequest(userName, password, mode, mobile,
						source, type);
				// If allocation throws, the request is still sent, with id -1.
				int reqId = -1;
				try {
					reqId = ClientIdRegistry.allocateId(this);
				} catch (RegisterException e) {
					e.printStackTrace();
				}
				requestId = reqId;
				AppFacade.sendAsyncRequest(appId, moduleId, requestId, request);
			}

		} else if (view == cancelButton) {
			//取消绑定功能逻辑
			if (dialog != null) {
				//隐藏软件盘
				InputMethodManager manager = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before closing, and only when a dialog is set.
				manager.hideSoftInputFromWindow(getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				dialog.dismiss();
			}
		}
	}

	private void showAlert(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title).setMessage(msg).setPositiveButton(okText, null)
				.create().show();
	}

	/**
	 * Builds a "host=auth" line, then CRLF, then a url line whose parameters are appended as-is.
	 * For example, account "u", password "p" and mobile "13812345678" yield
	 * "host=auth\r\nurl=verify?reqtype=pa_modify_active_info&account=u&passwd=p&mode=2&mobile=13812345678&source=001007&ismobile=1&type=1".
	 */
	protected String buildBindRequest(String userName, String password, int mode,
			String mobile, String source, int type) {
		StringBuilder sb = new StringBuilder();
		sb.append("host=auth\r\n");
		sb.append("url=verify?reqtype=pa_modify_active_info");
		sb.append("&account=")
				.append(userName)
				.append("&passwd=")
				.append(password)
				.append("&mode=")
				.append(mode)
				.append("&mobile=")
				.append(mobile)
				.append("&source=")
				.append(source)
				.append("&ismobile=1")
				.append("&type=")
				.append(type);
		return sb.toString();
	}

	/**
	 * Inflates the confirm layout into a new dialog. If its root is a BindMobileConfirm, it passes
	 * that view the dialog, the stored phoneNumber and the message, so a bind click must have set
	 * phoneNumber first.
	 */
	private void showConfirmDialog(String title, String message) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(R.layout.page_bind_mobile_confirm, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setView(layout);
		Dialog d = builder.create();
		if (layout instanceof BindMobileConfirm) {
			BindMobileConfirm confirm = (BindMobileConfirm) layout;
			confirm.setDialog(d, phoneNumber, message);
		}
		d.show();
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getUserLicense() {
		return "BindMobile";
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	@Override
	public void onNameChanged(String oldName, String newName) {
		// Cancels only when the old name is non-null and differs from the new one; a first name
		// (null old) or the same name keeps the task.
		if (timerTask != null && oldName != null && !oldName.equals(newName)) {
			timerTask.cancel();
		}
	}

	@Override
	public void onSidChanged(String oldSid, String newSid) {

	}

}
