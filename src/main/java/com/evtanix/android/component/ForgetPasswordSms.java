/*
 * Builds the forgot-password page, which lets the user text a prefilled message to one of three
 * carrier numbers through the device's SMS app. The setting double_authentication picks the mode.
 * At 0, the three numbers come from fixed string resources. At 1, the page starts from a resource
 * array of defaults and registers with an InformationManager; when handleStruct receives a
 * ListResult, it stores the returned numbers in userInfo and posts an SmsTask built with this
 * page. phoneNumbers is the shared state: entries 0, 1 and 2 back the mobile, unicom and tele
 * buttons, onClick reads it, and onBackground empties it so onForeground can refill it in mode 0.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.AppFacade;
import unnamed.ActionReporter;
import unnamed.Confirmation;
import unnamed.InfoStatusListener;
import unnamed.InformationManager;
import unnamed.JsonValue;
import unnamed.ListResult;
import unnamed.PageComponent;
import unnamed.PriceViewHolder;
import unnamed.ShowDialogTask;
import unnamed.SmsTask;
import unnamed.TypedPayload;

public class ForgetPasswordSms extends RelativeLayout implements View.OnClickListener,PageComponent, InfoStatusListener{
    
    /**
     * Every action id reported from onClick starts with this same string followed by a dot.
     */
    public static final String FRAMEID = "smsforgetpassword";
    private ImageButton backButton;
    private RelativeLayout mobileButton;
    private RelativeLayout unicomButton;
    private RelativeLayout teleButton;
    private LoginAndRegisterActivity activity;
    /**
     * Raw Vector of Strings; onClick checks its size before reading an index, so a list shorter
     * than a button's index makes that button do nothing.
     */
    private Vector phoneNumbers;  // 手机号码列表
    private TextView mobileNumView;
    private TextView unicomNumView;
    private TextView teleNumView;
    private TextView mobileLabel;
    private TextView unicomLabel;
    private TextView teleLabel;
    private ImageButton closeButton;  // 退出按钮
    private InformationManager smsHelper;
    /**
     * Null until the first ListResult arrives; checked marks a united account, and text, message
     * and detail hold the mobile, unicom and tele numbers.
     */
    Confirmation userInfo = null;
    private Bitmap bitmap =null;
    

    // 供外部任务类调用
    public static void refreshNumberViews(ForgetPasswordSms page) {
        // Static bridge to the private updateNumberViews; it touches views, so it has to run on
        // the UI thread.
        page.updateNumberViews();
    }

    public static void initViews(ForgetPasswordSms page) {
        page.initViews();
    }

    public static LoginAndRegisterActivity getLoginActivity(ForgetPasswordSms page) {
        return page.activity;
    }
	
    public ForgetPasswordSms(Context context) {
		super(context);
	}
    
    public ForgetPasswordSms(Context context, AttributeSet attrs){
    	super(context, attrs);
    }

    public ForgetPasswordSms(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    }
    
	public int OnNotifyProcess(String param) {
		return 0;
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only once inflation has finished, so the findViewById lookups in
		// initViews must run here rather than in the constructors.
		initViews();
	}
	@Override
	public void onActivity() {
	}
	@Override
	public void onBackground() {
        // Emptying the list lets onForeground see it as empty and reload the defaults in mode 0;
        // in mode 1 it stays empty until updateNumberViews refills it.
        if (phoneNumbers != null) {
            phoneNumbers.clear();
        }
	}
	@Override
	public void onForeground() {
		this.requestFocus();
        // Refills only when initViews has created the list, the list is empty and the mode is 0,
        // in the same order as initViews so the indices still match the buttons.
        if (phoneNumbers != null && phoneNumbers.isEmpty()
                && 0 == AppFacade.getSettings().getInt("double_authentication", 0)) {
            phoneNumbers.add(getContext().getResources().getString(R.string.mobile_num));
            phoneNumbers.add(getContext().getResources().getString(R.string.unicom_num));
            phoneNumbers.add(getContext().getResources().getString(R.string.tele_num));
        }
	}
	@Override
	public void onPageFinishInflate() {
	}
	@Override
	public void onRemove() {
        // The field is nulled after recycling so a second onRemove does not recycle the same
        // bitmap again.
        if(bitmap!=null)
            {
            bitmap.recycle();
            bitmap = null;
            }
        if(smsHelper!=null)
        {
            // Unregisters this page from the manager it joined in initViews; nulling the field
            // makes a repeated onRemove a no-op.
            smsHelper.removeListener(this);
            smsHelper= null;
        }
        
	}
	@Override
	public void parseRuntimeParam(TypedPayload param) {
		
	}
	@Override
	public void lock() {
	}
	@Override
	public void unlock() {
	}
	@Override
	public void onClick(View v) {
        // The reporter may be null; an action is recorded only when both the reporter and an
        // itemId exist, so a carrier click that matched no branch reports nothing.
        ActionReporter reporter = AppFacade.getQuoteService();
        String itemId = null;
		// With only two entries, for example, a tele click matches no branch, sends nothing and
		// reports nothing.
		if(v==mobileButton && phoneNumbers.size()>=1){
		    sendSms((String)phoneNumbers.get(0));
            itemId = "smsforgetpassword.yidong";
		}else if(v==unicomButton && phoneNumbers.size()>=2){
		    sendSms((String)phoneNumbers.get(1));
            itemId = "smsforgetpassword.liantong";
		}else if(v==teleButton && phoneNumbers.size()>=3){
		    sendSms((String)phoneNumbers.get(2));
            itemId = "smsforgetpassword.dianxin";
		}else if(v==backButton){
            itemId = "smsforgetpassword.back";
			activity.navigateBack();
		}else if (v == closeButton) {
            itemId = "smsforgetpassword.close";
            /* 获取参数double_authentication */
            int iDoubleAuth = AppFacade.getSettings().getInt("double_authentication", 0);
            // Mode 0 leaves through finishAndReturn, mode 1 posts the exit-app page instead, and
            // any other setting value makes the close button only report the click.
            if (0 == iDoubleAuth) {
                activity.finishAndReturn();
            } else if (1 == iDoubleAuth) {
                activity.postMessage(R.layout.page_exit_app_qs, 2);
            }
        }
        if (reporter != null && itemId != null) {
            reporter.recordAction(itemId, 1, ActionReporter.secondsSince2011());
        }
	}
	
	/**
	 * 发送短信的过程
	 * @param number 短信号码
	 */
	private void sendSms(String number) {
	    
		// A number such as 12345 becomes the URI sms:12345, so an SMS app opens already addressed
		// to it.
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + number));
		
		/* 获取参数double_authentication */
        int iDoubleAuth = AppFacade.getSettings().getInt("double_authentication", 0);
        // The prefilled body depends on the mode; any other setting value sends the intent with no
        // body.
        if (0 == iDoubleAuth) {
            it.putExtra("sms_body",  getContext().getResources().getString(R.string.prefix_pwd));
        } else if (1 == iDoubleAuth) {
            it.putExtra("sms_body", getContext().getResources()
                            .getString(R.string.prefix_pwd_qs));
        }
		// Casts the context to Activity, so the page must live inside one; if no app handles the
		// intent, the exception is only printed and the click has no visible effect.
		try{
		((Activity)this.getContext()).startActivityForResult(it, 0);
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
		}
	}
	@Override
	public void handleStruct(JsonValue data) {
		boolean value= false;
		// Only a ListResult is handled; any other JsonValue is ignored and userInfo keeps its
		// previous value.
		if(data instanceof ListResult){
			userInfo = new Confirmation();
			ListResult list = (ListResult)data;
			
			// Reads row 0 of each column. A missing "isUnited" column counts as not united; the
			// number columns are checked first.
			value = list.getColumn("isUnited") != null && "true".equals(list.getColumn("isUnited")[0]);
			if(value)
				{
				userInfo.checked = true;
				}
			else
				userInfo.checked = false;
			
			// A missing number column leaves that field as Confirmation's constructor set it.
			if(list.getColumn("mobile_num")!= null)
			{
			    String singleNum = list.getColumn("mobile_num")[0];
				userInfo.text = singleNum;
			}
			
			if(list.getColumn("unicom_num") != null)
			{
                String liantong = list.getColumn("unicom_num")[0];
				userInfo.message = liantong;
			}
			
			if(list.getColumn("tele_num") != null)
			{
			    String dianxin = list.getColumn("tele_num")[0];
				userInfo.detail =dianxin;
			}
		// post queues the SmsTask on this view's UI message queue instead of running it inside
		// handleStruct.
		post(new SmsTask(this));
		
		}
	}

    @Override
    public void changeInfoStatus(int status)
    {
        showErrorNotice(status);
    }
    
    
    /**
     * 展示信息状态栏
     * 
     * @param errCode
     *            错误码
     */
    protected void showErrorNotice(final int errCode)
    {
        // Codes 4 and 5 show the same title and the same registration-error text; every other code
        // is ignored.
        switch (errCode)
        {
        default:
            break;
        case 4:
            showNotice(getContext().getResources().getString(R.string.notice), getContext().getResources().getString(
                    R.string.qs_get_sms_register_err_info));
            break;
        case 5:
            showNotice(getContext().getResources().getString(R.string.notice), getContext().getResources().getString(
                    R.string.qs_get_sms_register_err_info));
            break;
        }
    }
    
    /**
     * 展示提示信息
     * 
     * @param title
     *            标题
     * @param message
     *            信息内容
     */
    private void showNotice(final CharSequence title, final CharSequence message)
    {
        // The dialog is wrapped in a ShowDialogTask and posted, so it is shown from this view's UI
        // queue.
        ShowDialogTask showDialogThread = new ShowDialogTask(this, title, message);
        post(showDialogThread);
    }
	
	
	  /**
     * 刷新显示空间 手机, 联通, 电信 号码
     */
    private void updateNumberViews()
    {
        // 显示独立短信号码
        List phones = buildPhoneList(1);
        // buildPhoneList(1) runs before the clear; with a non-null userInfo it returns three
        // entries, using "#" for each blank number. If userInfo is null, nothing below runs and
        // phoneNumbers stays empty.
        phoneNumbers.clear();

        if (userInfo != null)
        {
            // A united account shows one number under the register title and hides the unicom and
            // tele rows. phoneNumbers then holds a single entry, so only the mobile button can
            // send.
            if (userInfo.checked)
            {
                mobileLabel.setText(getContext().getResources().getString(R.string.sms_register_title));
                mobileNumView.setText(userInfo.text);
                
                unicomButton.setVisibility(View.GONE);  
                unicomLabel.setVisibility(View.GONE);

                teleButton.setVisibility(View.GONE);
                teleLabel.setVisibility(View.GONE);
                
                ImageView imageItem = (ImageView) findViewById(R.id.img1);
                imageItem.setImageBitmap(bitmap);
                
                phoneNumbers.add(userInfo.text);
                
            }
            else
            {
                // Each holder groups a button with its label and number view in carrier order, so
                // index i of phones drives holder i.
                PriceViewHolder[] items = { new PriceViewHolder(this, mobileButton, mobileLabel, mobileNumView),
                        new PriceViewHolder(this, unicomButton, unicomLabel, unicomNumView),
                        new PriceViewHolder(this, teleButton, teleLabel, teleNumView) };

                for (int i = 0; i < phones.size(); i++)
                {

                    phoneNumbers.add(phones.get(i));

                    // A "#" entry hides its row but is still added to phoneNumbers, which keeps
                    // the indices aligned with the buttons; for example, [a, #, c] hides the
                    // unicom row while the tele button still sends to c.
                    if ("#".equals(phones.get(i)))
                    {
                        items[i].layout.setVisibility(View.GONE);
                        items[i].label.setVisibility(View.GONE);
                    }
                    else
                    {
                        items[i].value.setText((CharSequence) phones.get(i));
                    }

                }
            }

        }
    }
    
    /**
     * 获取独立短信联系方式返回的号码列表
     */
    private List buildPhoneList(int count)
    {
        List list = new ArrayList();
        boolean useDefaultPhoneNumList = false;
        
        // count is only tested for zero; any other value reads the three userInfo fields.
        if (userInfo == null || count == 0)
        {
            useDefaultPhoneNumList = true;
        }
        
        if (useDefaultPhoneNumList)
        {
            String[] defaultNumList = getContext().getResources().getStringArray(R.array.register_phone_nums);
            for (String phone : defaultNumList)
            {
                list.add(phone);
            }
        }
        else
        {
            // Blank numbers, after trimming, become "#", so this branch returns exactly three
            // entries in mobile, unicom, tele order.
            if (!"".equals(userInfo.text.trim()))
            {
                list.add(userInfo.text);
            }
            else
            {
                list.add("#");
            }

            if (!"".equals(userInfo.message.trim()))
            {
                list.add(userInfo.message);
            }
            else
            {
                list.add("#");
            }

            if (!"".equals(userInfo.detail.trim()))
            {
                list.add(userInfo.detail);
            }
            else
            {
                list.add("#");
            }
        }
       
        return list;
    }
	
    private void initViews() {
    	// A fresh Vector is made on every call, so calling initViews again through the static
    	// helper drops any numbers already held.
    	phoneNumbers = new Vector();
		// The context must be a LoginAndRegisterActivity, or this cast throws.
		activity = (LoginAndRegisterActivity)getContext();
		mobileButton = (RelativeLayout)findViewById(R.id.btn_mobile);
		mobileButton.setOnClickListener(this);
		unicomButton = (RelativeLayout)findViewById(R.id.btn_link);
		unicomButton.setOnClickListener(this);
		teleButton = (RelativeLayout)findViewById(R.id.btn_tele);
		teleButton.setOnClickListener(this);
		backButton = (ImageButton)findViewById(R.id.back); 
		backButton.setOnClickListener(this);
		closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
        /* 获取参数double_authentication */
        int iDoubleAuth = AppFacade.getSettings().getInt("double_authentication", 0);
        TextView smsNotice = (TextView) findViewById(R.id.sms_forgetpwd_notice);
        TextView modifyPwdNotice = (TextView) findViewById(R.id.modify_pwd_notice);
        // Mode 1 replaces both notice texts with their alternative strings; mode 0 keeps the text
        // from the layout.
        if (1 == iDoubleAuth) {
            String msg1 = getContext().getResources().getString(R.string.sms_forgetpwd_notice_qs);
            smsNotice.setText(msg1);
            String msg2 = getContext().getResources().getString(R.string.modify_pwd_qs);
            modifyPwdNotice.setText(msg2);
        }
       
        
        /* 短信方式 */
        if (0 == iDoubleAuth) {
            // In mode 0, the label and number views are never looked up; only the three fixed
            // resource numbers fill indices 0, 1 and 2.
            phoneNumbers.clear();
            phoneNumbers.add(getContext().getResources().getString(R.string.mobile_num));
            phoneNumbers.add(getContext().getResources().getString(R.string.unicom_num));
            phoneNumbers.add(getContext().getResources().getString(R.string.tele_num));
            
        } else if (1 == iDoubleAuth) {
        
            mobileLabel = (TextView)findViewById(R.id.yidong);
            unicomLabel = (TextView) findViewById(R.id.liantong);
            teleLabel = (TextView) findViewById(R.id.dianxin);
            mobileNumView = (TextView) findViewById(R.id.yidongNum);
            unicomNumView = (TextView) findViewById(R.id.liantongNum);
            teleNumView = (TextView) findViewById(R.id.dianxinNum);
            
            
            mobileNumView.setText("");
            unicomNumView.setText("");
            teleNumView.setText("");
            // This page is added as the manager's listener here, and onRemove removes it again.
            smsHelper = new InformationManager(getContext(), "SmsRegister");
            smsHelper.addListener(this);
            
            PriceViewHolder[] items = { new PriceViewHolder(this, mobileButton, mobileLabel, mobileNumView),
                                        new PriceViewHolder(this, unicomButton, unicomLabel, unicomNumView),
                                        new PriceViewHolder(this, teleButton, teleLabel, teleNumView) };
            
            // 默认号码列表
            String[] defaultNumList = getContext().getResources().getStringArray(R.array.register_phone_nums);
            phoneNumbers.clear();
            // Every default entry is added, even an empty one, so the indices match the buttons;
            // an empty or null entry hides its row, so defaults [a, "", c] hide the unicom row.
            // The holder array has three slots, so the resource array must not be longer than
            // three.
            for(int i=0; i<defaultNumList.length; i++)
            {
                phoneNumbers.add(defaultNumList[i]);
                if(defaultNumList[i] == null || defaultNumList[i].length() ==0)
                {
                    items[i].layout.setVisibility(View.GONE);
                    items[i].label.setVisibility(View.GONE);
                }
                else
                {
                    items[i].value.setText(defaultNumList[i]);
                }
            }
        }
	}

}
