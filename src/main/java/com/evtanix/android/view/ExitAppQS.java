/*
 * Content view for an exit confirmation with OK and Cancel buttons, bound after inflation. OK
 * submits ReleaseRequest(1) through AppFacade and then asks the hosting LoginAndRegisterActivity
 * to exit. Cancel dismisses the Dialog handed in through setDialog. The PageComponent callbacks
 * have empty bodies and OnNotifyProcess always returns 0.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;
import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.ReleaseRequest;
import unnamed.TypedPayload;

public class ExitAppQS extends LinearLayout implements View.OnClickListener, PageComponent {
    private LoginAndRegisterActivity activity;
    private Button okButton;
    private Button cancelButton;

    private Dialog dialog;

    public ExitAppQS(Context context) {
        super(context);
    }

    public ExitAppQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The Context must be a LoginAndRegisterActivity or this cast throws ClassCastException;
        // both buttons must exist in the inflated layout under these ids.
        activity = (LoginAndRegisterActivity) getContext();
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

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
    public void parseRuntimeParam(TypedPayload dataObject) {

    }

    public int OnNotifyProcess(String command) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // The release request is submitted before exitApp is called on the activity.
            AppFacade.submitTask(new ReleaseRequest(1));
            activity.exitApp();
        } else if (v == cancelButton) {
            // Without a prior setDialog call, Cancel does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
