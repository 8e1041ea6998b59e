/*
 * Shows two buttons that each open the SMS composer with one number and message body.
 * parseRuntimeParam takes a type-0 HashMap and reads keys 4, 7 and 8 into the displayed phone
 * number, the message bodies and the target numbers, then posts SetPayLevelTextRunnable. A click
 * goes ahead only when both vectors hold exactly two entries. Each button sends at most once per
 * instance through its status flag, and onForeground turns the label of any used button grey.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.HashMap;
import java.util.Vector;

import unnamed.AppUtils;
import unnamed.PageComponent;
import unnamed.SetPayLevelTextRunnable;
import unnamed.TypedPayload;

public class SendSMSPayLevel2 extends LinearLayout implements
		View.OnClickListener, PageComponent{
	
	/**
	 * Keys into the runtime HashMap; only entries 4, 7 and 8 are read. get boxes them, so the
	 * map's keys must be Integer.
	 */
	public static int []dataIDS = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
	
	private TextView mTextViewMobile;
	private TextView firstText;
	private TextView secondText;
	
	private RelativeLayout firstButton;
	private RelativeLayout secondButton;
	
	private String mPhoneNum;
	/**
	 * Replaced wholesale by parseRuntimeParam and may become null if the map lacks the key, which
	 * onClick checks for.
	 */
	private Vector mContents = new Vector();//短信具体的内容
    private Vector mPhoneNums = new Vector();//短信要发送的号码的集合
    
    /**
     * Each flag is cleared on that button's first click and is never set back to true.
     */
    private boolean firstStatus = true;
    private boolean secondStatus = true;

	public static String getPhoneNum(SendSMSPayLevel2 level) {
		return level.mPhoneNum;
	}

	public static TextView getMobileTextView(SendSMSPayLevel2 level) {
		return level.mTextViewMobile;
	}

	public SendSMSPayLevel2(Context context) {
		super(context);
	}
	
	public SendSMSPayLevel2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	
	
	@Override
	protected void onFinishInflate() {
		// Views and listeners must be bound before super.onFinishInflate runs.
		findViews();
		super.onFinishInflate();
	}

	private void findViews() {
		mTextViewMobile = (TextView) 
			findViewById(R.id.btn_mobile);
		
		firstText = (TextView) findViewById(R.id.firstText);
		secondText = (TextView) findViewById(R.id.secondText);
		
		firstButton = (RelativeLayout)findViewById(R.id.first_sendSMS);
		secondButton = (RelativeLayout)findViewById(R.id.second_sendSMS);
		
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
	}
	
	/**
	 * Opens the SMS app through ACTION_SENDTO with an sms: URI, after replacing user placeholders
	 * in the body. The view's context must be an Activity. If no app handles the intent, the
	 * exception is only printed.
	 */
	private void sendSms(String phoneNum, String content) {
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"
				+ phoneNum));
		it.putExtra("sms_body", AppUtils.replaceUserPlaceholders(content));
		try {
			((Activity) getContext()).startActivityForResult(it, 0);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		
		// Returns early unless both vectors exist and each holds exactly two entries; index 0
		// serves the first button and index 1 the second.
		if(mContents == null || mPhoneNums == null ||
				mContents.size() != mPhoneNums.size()||
				mContents.size()!=2)
			return;
			
		switch (v.getId()) {
		case R.id.first_sendSMS:
			if(firstStatus){
				// The flag is cleared before sending, so the button stays spent even if no SMS app
				// is found.
				firstStatus = false;
				//发送短信
				String mContent = (String)mContents.get(0);
				String mPhoneNum = (String)mPhoneNums.get(0);
				sendSms(mPhoneNum, mContent);
			}
			break;
		case R.id.second_sendSMS:
			if(secondStatus){
				secondStatus = false;
				//发送短信
				String mContent = (String)mContents.get(1);
				String mPhoneNum = (String)mPhoneNums.get(1);
				sendSms(mPhoneNum, mContent);
			}
			break;

		}
	}
	
	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String action) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		// Runs when the page returns to the foreground, and marks each used button with its bought
		// text in grey.
		if(!firstStatus){
			firstText.setText(getContext().getResources().getString(R.string.permission_has_buy_first));
			firstText.setTextColor(0xff808080);
		}
		
		if(!secondStatus){
			secondText.setText(getContext().getResources().getString(R.string.permission_has_buy_second));
			secondText.setTextColor(0xff808080);
		}
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(TypedPayload data) {
		if (data != null) {
			int type = data.getType();
			// Only type 0 is handled, and its value must be a HashMap, or the cast throws.
			if( type == 0){
				HashMap param = (HashMap)data.getValue();
				mPhoneNum = (String)param.get(dataIDS[4]);
				mContents = (Vector)param.get(dataIDS[7]);
				mPhoneNums = (Vector)param.get(dataIDS[8]);
				post(new SetPayLevelTextRunnable(this));
			}
		}
		
	}

}
