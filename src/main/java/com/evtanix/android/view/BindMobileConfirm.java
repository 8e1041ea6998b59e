/*
 * Confirmation page shown in a dialog for a number chosen elsewhere: setDialog hands it the
 * dialog, the number and a message to show, and the OK button sends the bind request. The request
 * type is 2 when the user already has a mobile on record, otherwise 1, and always carries
 * secflag=1. Replies come through receive, which passes title and message through ConfirmHandler
 * to show an alert. Success also sets the app config's pending-update flag and schedules a
 * BindMobileConfirmTimerTask 30 minutes later, which a username change cancels. Handler, timer and
 * listener registration happen in findViews, so the view must be inflated before clicks or replies
 * arrive.
 */
package com.evtanix.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppFacade;
import unnamed.BindMobileConfirmTimerTask;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.CodedBytes;
import unnamed.ListResult;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SessionListener;
import unnamed.SetTextRunnable;
import unnamed.StockPageState;
import unnamed.UserInfo;
import unnamed.XmlMapper;

/**
 * 手机绑定确认页
 */
public class BindMobileConfirm extends LinearLayout implements OnClickListener,
		PageDataReceiver, SessionListener {

	private final int appId = 2016;
	private final int moduleId = 1002;
	private Button okButton, cancelButton;
	private int requestId;
	private TextView contentView;
	private Dialog dialog;
	private String phoneNumber;

	private Timer timer;
	private TimerTask timerTask;

	public BindMobileConfirm(Context context) {
		super(context);
	}

	/**
	 * Gives outside code the content TextView of an instance; it is null until inflation.
	 */
	public static TextView getContentView(BindMobileConfirm confirm) {
		return confirm.contentView;
	}

	public BindMobileConfirm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ConfirmHandler handler;

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	/**
	 * Besides wiring the views, this creates the handler and timer and registers the UserInfo
	 * listener, none of which the constructors do.
	 */
	private void findViews() {

		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		contentView = (TextView) findViewById(R.id.content);

		handler = new ConfirmHandler();

		timer = new Timer();
		UserInfo userInfo = AppFacade.getUserInfo();
		if (userInfo != null)
			userInfo.addListener(this);

	}

	/**
	 * Created during inflation without a Looper, so it runs on the inflating thread's looper.
	 */
	class ConfirmHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			ConfirmMessage message = (ConfirmMessage) msg.obj;
			if (message.title != null && message.message != null) {
				//显示AlertDialog
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(message.title);
				builder.setMessage(message.message);
				// Uses a literal button label here rather than a string resource.
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}
		}
	}

	class ConfirmMessage {
		String code, message, title;
	}

	/**
	 * Handles only CodedBytes replies and reads the first value of the "code" and "msg" columns
	 * from the parsed XML.
	 */
	public void receive(CachedResult result) {
		if (result instanceof CodedBytes) {
			ClientIdRegistry.findClient(requestId);
			ListResult listResult = (ListResult) XmlMapper.parseXml(null,
					new ByteArrayInputStream(((CodedBytes) result).getData()));
			String code = listResult.getColumn("code")[0];
			String msg = listResult.getColumn("msg")[0];

			Message message = new Message();
			ConfirmMessage m = new ConfirmMessage();
			// The title is read from resources on each reply, since this view caches no strings.
			m.title = getContext().getResources().getString(R.string.mobile_bind_title);
			final String AUTH_SUCCESSFUL = "0";
			if (code.equals(AUTH_SUCCESSFUL)) {
				msg = getContext().getResources().getString(R.string.mobile_bind_content);
				StockPageState state = AppFacade.getAppConfig();
				if (state != null) {
					//将全局页面更新标志置为真
					state.setPendingUpdate(true);
				}
				//绑定成功后，设置定时任务
				timerTask = new BindMobileConfirmTimerTask(this, state);
				// One run after 1,800,000 ms (30 minutes), scheduled even when state is null.
				timer.schedule(timerTask, 30 * 60 * 1000);
			}
			// ConfirmHandler reads only title and message, so the code is not copied.
			m.message = msg;
			message.what = 0;
			message.obj = m;
			handler.sendMessage(message);
		}
	}

	@Override
	public void request() {

	}

	/**
	 * Only the OK button sends a request, but every click, OK or cancel, ends by dismissing the
	 * dialog, so setDialog must have been called first.
	 */
	public void onClick(View view) {
		if (view == okButton) {
			//绑定手机功能逻辑
			UserInfo userInfo = AppFacade.getUserInfo();
			String userName = userInfo.getUserName();
			String password = userInfo.getPassword();
			int mode = 2;
			String mobile = phoneNumber;
			String source = "001007";//手机绑定来源
			int type;
			//判断用户是否有已绑定的手机号，对其进行区分提交
			if (userInfo.getMobileRecord() != null
					&& userInfo.getMobileRecord().length() != 0) {
				type = 2;
			} else {
				type = 1;
			}
			String request = buildBindRequest(userName, password, mode, mobile, source,
					type);
			int reqId = -1;
			try {
				reqId = ClientIdRegistry.allocateId(this);
			} catch (RegisterException e) {
				e.printStackTrace();
			}

			requestId = reqId;
			AppFacade.sendAsyncRequest(appId, moduleId, requestId, request);
		}
		dialog.dismiss();
	}

	/**
	 * Same layout as BindMobile's request, plus a trailing "&secflag=1".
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
				.append(type)
				.append("&secflag=1");
		return sb.toString();
	}

	/**
	 * The message is posted to the view's queue rather than set directly, so the text is applied
	 * later on the UI thread.
	 */
	public void setDialog(Dialog dialog, String number, String message) {
		this.dialog = dialog;
		this.phoneNumber = number;
		post(new SetTextRunnable(this, message));

	}

	@Override
	public String getUserLicense() {
		return "BindMobileConfirm";
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	@Override
	public void onNameChanged(String oldName, String newName) {
		//当账户用户名改变时，取消定时任务
		if (timerTask != null && oldName != null && !oldName.equals(newName)) {
			timerTask.cancel();
		}
	}

	@Override
	public void onSidChanged(String oldSid, String newSid) {

	}

}
