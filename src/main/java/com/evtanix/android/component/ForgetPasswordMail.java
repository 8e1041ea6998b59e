/*
 * Login-flow panel that resets a password by email. It checks the typed address, then sends an
 * asynchronous request tagged with a client id registered for this panel. The server's reply
 * becomes a success or failure task posted to a Handler. Address suggestions come from a
 * MailSuggestAdapter. Static accessors expose the resource suffix and web-address arrays, the
 * activity, the handler and the requested address to other classes. Views, handler and arrays are
 * set when inflation finishes, so that must happen before any click, and removal releases the
 * client id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;
import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayInputStream;

import unnamed.MailSuggestCallback;
import unnamed.MailBindFailTask;
import unnamed.MailSuggestAdapter;
import unnamed.ActionReporter;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.TypedPayload;
import unnamed.RegisterException;
import unnamed.AppFacade;
import unnamed.ClientIdRegistry;
import unnamed.CachedResult;
import unnamed.CodedBytes;
import unnamed.XmlMapper;
import unnamed.JsonValue;
import unnamed.ListResult;
import unnamed.AppUtils;

public class ForgetPasswordMail extends LinearLayout implements View.OnClickListener, PageComponent,
        PageDataReceiver {

    private AutoCompleteTextView mailInput;
    private Button resetButton;
    private ImageButton backButton;
    private ImageButton closeButton;
    private String[] mailSuffixes;
    private String[] mailWebAddresses;
    private String requestMail;
    private LoginAndRegisterActivity activity;
    private Handler handler;

    private String lastMail;

    /**
     * These static helpers give other classes access to private state; setLastMail also returns
     * the value it stores.
     */
    public static int findSuffixIndex(ForgetPasswordMail mail, String suffix) {
        return mail.indexOfSuffix(suffix);
    }

    public static String getRequestMail(ForgetPasswordMail mail) {
        return mail.requestMail;
    }

    public static String setLastMail(ForgetPasswordMail mail, String lastMail) {
        mail.lastMail = lastMail;
        return lastMail;
    }

    public static String[] getMailWebAddresses(ForgetPasswordMail mail) {
        return mail.mailWebAddresses;
    }

    public static LoginAndRegisterActivity getActivity(ForgetPasswordMail mail) {
        return mail.activity;
    }

    public static Handler getPostHandler(ForgetPasswordMail mail) {
        return mail.handler;
    }

    public static String[] getMailSuffixes(ForgetPasswordMail mail) {
        return mail.mailSuffixes;
    }

    public ForgetPasswordMail(Context context) {
        super(context);
    }

    public ForgetPasswordMail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int OnNotifyProcess(String pageid) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        // 当本面板显示的时候，焦点交给邮箱输入框
        this.mailInput.requestFocus();
    }

    @Override
    public void onBackground() {
        // 离开面板时，应该清除焦点
        this.clearFocus();
    }

    @Override
    public void onRemove() {
    	ClientIdRegistry.releaseId(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(TypedPayload data) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mailInput = (AutoCompleteTextView) findViewById(R.id.bind_mail);
        this.mailInput.setLongClickable(false);
        this.resetButton = (Button) findViewById(R.id.btn_reset_password);
        this.backButton = (ImageButton) findViewById(R.id.btn_back);
        this.closeButton = (ImageButton) findViewById(R.id.btn_close);
        this.resetButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // Clicks on the address field are handled too, to raise the soft keyboard.
        this.mailInput.setOnClickListener(this);
        bindViews();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    private void bindViews() {
        // A Handler built without a Looper argument posts to the thread running this, here the one
        // inflating the view.
        this.handler = new Handler();
        this.activity = (LoginAndRegisterActivity) getContext();
        this.mailSuffixes = getContext().getResources().getStringArray(R.array.register_mail_suffix);
        this.mailWebAddresses = getContext().getResources()
                .getStringArray(R.array.register_mail_web_address);
        // Suggestions start after the first typed character.
        this.mailInput.setThreshold(1);
        this.mailInput.setFocusable(true);

        this.mailInput.setAdapter(new MailSuggestAdapter (this, null));
    } 

    /**
     * Registers this panel with ClientIdRegistry and returns the id it gets, or -1 if registration
     * throws; onRemove releases it.
     */
    private int queryMailStatus() {
    	int queryID = -1;
        try {
			queryID = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e1) {
			e1.printStackTrace();
		}
        return queryID;
    }

    /**
     * Handles only CodedBytes results with code 4; their bytes are parsed by XmlMapper. When the
     * parse gives a ListResult, the first value in its code column decides: 0 means success and
     * anything else failure. Other results are ignored.
     */
    @Override
    public void receive(CachedResult modelNode) {
        if (modelNode instanceof CodedBytes) 
        {
        	CodedBytes code = (CodedBytes)modelNode;
        	if( code.getCode() == 4 )
        	{
        		byte[] byteInfo = code.getData();
				JsonValue modelTree = XmlMapper.parseWith(new ByteArrayInputStream(byteInfo), null);
				if( modelTree instanceof ListResult )
				{
					ListResult listNode = (ListResult)modelTree;
					// Reads element 0, so the code column must hold at least one value.
					String codeInfo =  listNode.getColumn("code")[0];
					if( "0".equals(codeInfo))
					{
						showResetSuccess();	
					}
					else{
						showResetFailure();
					}
				}
        	}
        }
    }

    @Override
    public void request() {

    }

    /**
     * Every branch records its action id at the end when a reporter exists. The two early returns
     * record the reset id themselves because they leave before that point.
     */
    @Override
    public void onClick(View view) {
		ActionReporter reporter = AppFacade.getQuoteService();
		String activeid = null;
		if (view == this.resetButton) {
			activeid = "mailforgetpassword.resetpassword";
			String mailInputStr = this.mailInput.getText().toString();
			// An empty or malformed address shows a notice and stops before any request is made.
			if (mailInputStr == null || mailInputStr.length() == 0) {
				this.activity.showAlertDialog(R.string.notice, R.string.bind_mail_tip);
				if (reporter != null) {
					reporter.recordAction("mailforgetpassword.resetpassword", 1, ActionReporter.secondsSince2011());
				}
				return;
			}
			boolean isEmail = AppUtils.isEmail(mailInputStr);
			if (!isEmail) {
				this.activity.showAlertDialog(R.string.notice, R.string.register_email_not_valid);
				if (reporter != null) {
					reporter.recordAction("mailforgetpassword.resetpassword", 1, ActionReporter.secondsSince2011());
				}
				return;
			}

			// Stored so that getRequestMail can return the address that was sent.
			this.requestMail = mailInputStr;
			
			// The query id comes from queryMailStatus, so a new id is registered on every valid
			// reset click.
			AppFacade.sendAsyncRequest(2018, 1004, 
					queryMailStatus(), getRequestMailStr(requestMail));
			
		}
		else if( view.getId() == R.id.btn_back )
		{
			activeid = "mailforgetpassword.back";
			this.activity.navigateBack();
		}
		else if( view.getId() == R.id.btn_close )
		{
			activeid = "mailforgetpassword.close";
			this.activity.finishAndReturn();
		}
		else if( view == mailInput ){
        	//动点输入框让软键盘弹出
        	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
            activeid = "mailforgetpassword.userEdit";
        }
		if (reporter != null) {
			reporter.recordAction(activeid, 1, ActionReporter.secondsSince2011());
		}
	}

    /**
     * Loads the request template, turns every ^ into &, then fills its placeholder with the
     * address through AppUtils.
     */
    public 	String getRequestMailStr(String mail)
    {
    	String str = getContext().getString(R.string.forget_passowrd_mail_request_text);
    	str = str.replace('^', '&');
    	str = AppUtils.fillFormatPlaceholder(str, mail);
    	return str;
    }

    private void showResetSuccess()
    {
    	// Posting through the handler runs the task on the handler's thread, not on the thread
    	// that delivered the reply.
    	handler.post(new MailSuggestCallback(this));
    }
    
    private void showResetFailure()
    {
    	handler.post(new MailBindFailTask(this));
    }
    
    /**
     * Linear search for an exact, case-sensitive match among the resource suffixes; returns -1
     * when none matches.
     */
    private int indexOfSuffix(String suffix) {
        for (int i = 0; i < this.mailSuffixes.length; i++) {
            if (this.mailSuffixes[i].equals(suffix)) {
                return i;
            }
        }

        return -1;
    }

}
