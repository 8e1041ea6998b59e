/*
 * Shows the SMS registration page with up to three phone rows (mobile, link and tele). initViews
 * branches on the "double_authentication" setting: 0 fills itemList with three carrier labels, and
 * 1 binds the number views, registers with an InformationManager and fills the rows from the
 * register_phone_nums array. handleStruct turns a ListResult into a Confirmation and posts
 * SmsRegisterRunnable; showRegisterInfo then shows either one united number or three rows, hiding
 * any blank row. Status codes 4 and 5 show an error notice. The back and close buttons navigate
 * and record the action.
 */
package com.evtanix.android.component;

import android.content.Context;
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

import unnamed.ActionReporter;
import unnamed.AppFacade;
import unnamed.Confirmation;
import unnamed.InfoStatusListener;
import unnamed.InformationManager;
import unnamed.JsonValue;
import unnamed.ListResult;
import unnamed.PageComponent;
import unnamed.PhoneNumHolder;
import unnamed.ShowSmsDialogRunnable;
import unnamed.SmsRegisterRunnable;
import unnamed.TypedPayload;

public class SmsRegister extends RelativeLayout implements View.OnClickListener, PageComponent, InfoStatusListener {

    private TextView mobileTitle;
    private TextView linkTitle;
    private TextView teleTitle;
    private TextView mobileNumView;
    private TextView linkNumView;
    private TextView teleNumView;
    private RelativeLayout mobileBtn;
    private RelativeLayout linkBtn;
    private RelativeLayout teleBtn;
    private ImageButton backBtn;
    private ImageButton closeBtn;
    private LoginAndRegisterActivity activity;
    /**
     * Created only when the setting is 1; onRemove detaches this listener and clears the field.
     */
    protected InformationManager smsSender;
    /**
     * Rebuilt by each handleStruct call: checked marks the united case, text holds the mobile
     * number, message the unicom number and detail the tele number.
     */
    Confirmation registerInfo = null;
    /**
     * Holds the labels or numbers currently shown; onBackground empties it but leaves the views as
     * they are.
     */
    private Vector itemList;
    /**
     * Row indexes in the same order as the PhoneNumHolder arrays and the entries of
     * register_phone_nums.
     */
    public static final int MOBILE_CODE_INDEX = 0;
    public static final int UNICOM_CODE_INDEX = 1;
    public static final int TELE_CODE_INDEX = 2;

    /**
     * Static entry points that let code holding an instance run these private methods.
     */
    public static void refreshRegisterInfo(SmsRegister register) {
        register.showRegisterInfo();
    }

    public static void initViews(SmsRegister register) {
        register.initViews();
    }

    public static LoginAndRegisterActivity getActivity(SmsRegister register) {
        return register.activity;
    }

    public SmsRegister(Context paramContext) {
        super(paramContext);
    }

    public SmsRegister(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public SmsRegister(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {
        // Only the list is cleared; the number views keep their text.
        if (itemList != null) {
            itemList.clear();
        }
    }

    @Override
    public void onForeground() {
        requestFocus();
        return;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Detaching and clearing the field makes a second onRemove do nothing.
        if (this.smsSender != null) {
            this.smsSender.removeListener(this);
            this.smsSender = null;
            return;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(TypedPayload paramTypedPayload) {
    }


    @Override
    public void unlock() {
    }

    @Override
    public void onClick(View v) {
        // resid stays null for clicks on any other view, so no action is recorded for them.
        String resid = null;
        ActionReporter sp = AppFacade.getQuoteService();
        if (v == backBtn) { //返回按钮
            resid = "smsregister.back";
            activity.navigateBack();
        } else if (v == closeBtn) { //关闭按钮
            resid = "smsregister.close";
            // The setting is read on each click: 0 finishes the activity, 1 posts
            // page_exit_app_qs, and any other value only records the click.
            int double_authentication = AppFacade.getSettings().getInt("double_authentication", 0);
            if (double_authentication == 0) {
                activity.finishAndReturn();
            } else if (double_authentication == 1) {
                activity.postMessage(R.layout.page_exit_app_qs, 2);
            }
        }

        // Recording needs both a quote service and a resid from one of the two buttons.
        if (null != sp && null != resid) {
            sp.recordAction(resid, 0x01, ActionReporter.secondsSince2011());
        }
    }

    @Override
    public void handleStruct(JsonValue v) {
        // Only ListResult values are handled, and each one replaces the previous registerInfo.
        if (v instanceof ListResult) {
            registerInfo = new Confirmation();
            ListResult listResult = (ListResult) v;
            // A missing isUnited column counts as not united; only the exact string "true" marks
            // the single-number case.
            String unitedNum = listResult.getColumn("isUnited") != null ? listResult.getColumn("isUnited")[0] : null;
            //判断是否是2合1，不是则显示三个弹出按钮
            if ("true".equals(unitedNum)) {
                this.registerInfo.checked = true;
            } else {
                this.registerInfo.checked = false;
            }
            String mobileNum = "";
            // Only the first value of each number column is used; a missing column leaves that
            // field as the new Confirmation holds it.
            if (listResult.getColumn("mobile_num") != null) {
                mobileNum = listResult.getColumn("mobile_num")[0];
                this.registerInfo.text = mobileNum;
            }
            String unicomNum = "";
            if (listResult.getColumn("unicom_num") != null) {
                unicomNum = listResult.getColumn("unicom_num")[0];
                this.registerInfo.message = unicomNum;
            }
            String teleNum = "";
            if (listResult.getColumn("tele_num") != null) {
                teleNum = listResult.getColumn("tele_num")[0];
                this.registerInfo.detail = teleNum;
            }
            // The rows are refreshed from the UI thread through the posted runnable.
            post(new SmsRegisterRunnable(this));
            return;
        }
    }

    @Override
    public void changeInfoStatus(int status) {
        showNoticeForCode(status);
    }

    protected void showNoticeForCode(int status) {
        // Statuses 4 and 5 show the same notice; every other status is ignored.
        switch (status) {
            case 4:
                showNotice(getContext().getResources().getString(R.string.notice),
                        getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
                break;
            case 5:
                showNotice(getContext().getResources().getString(R.string.notice),
                        getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
                break;
            default:
                break;
        }
    }

    private void showNotice(CharSequence title, CharSequence text) {
        // The dialog is shown from a posted runnable, so it is built on the UI thread.
        post(new ShowSmsDialogRunnable(this,title, text));
    }

    private void initViews() {
        this.itemList = new Vector();
        // The context must be a LoginAndRegisterActivity, otherwise this cast throws.
        this.activity = (LoginAndRegisterActivity) getContext();
        this.mobileBtn = (RelativeLayout) findViewById(R.id.btn_mobile);
        this.linkBtn = (RelativeLayout) findViewById(R.id.btn_link);
        this.teleBtn = (RelativeLayout) findViewById(R.id.btn_tele);
        this.backBtn = (ImageButton) findViewById(R.id.back);
        this.backBtn.setOnClickListener(this);
        this.closeBtn = (ImageButton) findViewById(R.id.close);
        this.closeBtn.setOnClickListener(this);
        int double_authentication = AppFacade.getSettings().getInt("double_authentication", 0);
        TextView smsNotice = (TextView) findViewById(R.id.sms_register_notice);
        TextView registerNotice = (TextView) findViewById(R.id.register_pwd_notice);
        // With the setting at 1, both notices use their alternate strings.
        if (double_authentication == 1) {
            smsNotice.setText(getContext().getResources().getString(R.string.sms_register_notice_qs));
            registerNotice.setText(getContext().getResources().getString(R.string.register_pwd_qs));
        }
        int i = AppFacade.getSettings().getInt("double_authentication", 0);
        // With the setting at 0, only labels are stored: the number views and smsSender stay null.
        if (i == 0) {
            this.itemList.clear();
            this.itemList.add(getContext().getResources().getString(R.string.mobile_num));
            this.itemList.add(getContext().getResources().getString(R.string.unicom_num));
            this.itemList.add(getContext().getResources().getString(R.string.tele_num));
        } else if (i == 1) {
            this.mobileTitle = ((TextView) findViewById(R.id.yidong));
            this.linkTitle = ((TextView) findViewById(R.id.liantong));
            this.teleTitle = ((TextView) findViewById(R.id.dianxin));
            this.mobileNumView = ((TextView) findViewById(R.id.yidongNum));
            this.linkNumView = ((TextView) findViewById(R.id.liantongNum));
            this.teleNumView = ((TextView) findViewById(R.id.dianxinNum));
            this.mobileNumView.setText("");
            this.linkNumView.setText("");
            this.teleNumView.setText("");
            this.smsSender = new InformationManager(getContext(), "SmsRegister");
            this.smsSender.addListener(this);
            // The holders follow the mobile, link, tele order, the same order as the entries of
            // register_phone_nums.
            PhoneNumHolder[] holders = new PhoneNumHolder[]{
                    new PhoneNumHolder(this, this.mobileBtn, this.mobileTitle, this.mobileNumView),
                    new PhoneNumHolder(this, this.linkBtn, this.linkTitle, this.linkNumView),
                    new PhoneNumHolder(this, this.teleBtn, this.teleTitle, this.teleNumView)};
            String[] arrayOfString = getContext().getResources().getStringArray(R.array.register_phone_nums);
            this.itemList.clear();
            // The loop ends with a return once the array is used up, so the array must not have
            // more entries than the three holders.
            for (int j = 0; ; j++) {
                if (j >= arrayOfString.length) {
                    return;
                }
                this.itemList.add(arrayOfString[j]);
                // A blank entry is still added to itemList but hides its button and title; any
                // other entry is shown as the number.
                if ((arrayOfString[j] == null) || (arrayOfString[j].length() == 0)) {
                    holders[j].button.setVisibility(View.GONE);
                    holders[j].title.setVisibility(View.GONE);
                } else {
                    holders[j].number.setText(arrayOfString[j]);
                }
            }
        }

    }

    /**
     * Type 0 or a missing registerInfo gives the resource array. Otherwise it gives three entries
     * from registerInfo, with "#" for a blank one; for example text "A", message "  ", detail "B"
     * gives ["A", "#", "B"]. In the second case all three fields must hold strings.
     */
    private List buildPhoneNums(int type) {
        List localArrayList = new ArrayList();
        if ((this.registerInfo == null) || (type == 0)) {
            String[] arrayOfString = getContext().getResources().getStringArray(R.array.register_phone_nums);
            for (int i = 0; i < arrayOfString.length; ++i) {
                localArrayList.add(arrayOfString[i]);
            }
        } else {
            if (!"".equals(((String) this.registerInfo.text).trim())) {
                localArrayList.add((String) this.registerInfo.text);
            } else {
                localArrayList.add("#");
            }
            if (!"".equals(((String) this.registerInfo.message).trim())) {
                localArrayList.add((String) this.registerInfo.message);
            } else {
                localArrayList.add("#");
            }
            if (!"".equals(((String) this.registerInfo.detail).trim())) {
                localArrayList.add((String) this.registerInfo.detail);
            } else {
                localArrayList.add("#");
            }
        }

        return localArrayList;
    }

    private void showRegisterInfo() {
        // Called with 1, so the rows below use the numbers from registerInfo once it is built.
        List localArrayList = buildPhoneNums(1);
        this.itemList.clear();
        // Until a reply has built registerInfo, itemList stays empty and the views keep their
        // current state.
        if (this.registerInfo == null) {
            return;
        }
        // In the united case, one number fills the first row under the SMS title and the other
        // rows are hidden.
        if (this.registerInfo.checked) {
            if (this.mobileTitle != null) {
                this.mobileTitle.setText(getContext().getResources().getString(R.string.sms_register_title));
            }
            if (this.mobileNumView != null) {
                this.mobileNumView.setText((String) this.registerInfo.text);
            }
            this.linkBtn.setVisibility(View.GONE);
            if (this.linkTitle != null) {
                this.linkTitle.setVisibility(View.GONE);
            }
            if (this.teleBtn != null) {
                this.teleBtn.setVisibility(View.GONE);
            }
            if (this.teleTitle != null) {
                this.teleTitle.setVisibility(View.GONE);
            }
            ImageView image = (ImageView) findViewById(R.id.img1);
            // itemList then holds only the united number.
            this.itemList.add((String) this.registerInfo.text);
            return;
        } else {
            PhoneNumHolder[] holders = new PhoneNumHolder[]{
                    new PhoneNumHolder(this, this.mobileBtn, this.mobileTitle, this.mobileNumView),
                    new PhoneNumHolder(this, this.linkBtn, this.linkTitle, this.linkNumView),
                    new PhoneNumHolder(this, this.teleBtn, this.teleTitle, this.teleNumView)};
            // The list has three entries, one per holder; "#" hides that row's button and title.
            for (int i = 0; i < localArrayList.size(); ++i) {
                this.itemList.add((String) localArrayList.get(i));
                if ("#".equals((String) localArrayList.get(i))) {
                    holders[i].button.setVisibility(View.GONE);
                    holders[i].title.setVisibility(View.GONE);
                } else {
                    holders[i].number.setText((String) localArrayList.get(i));
                }
            }
        }
    }
}
