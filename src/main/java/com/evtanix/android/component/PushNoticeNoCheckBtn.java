/*
 * Shows one push message with only a close button. parseRuntimeParam loads the message from
 * PushService by its integer id and puts its content into push_content, and the close button
 * submits StopRequest(1). The message is not kept, so it is never marked read or opened from here.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.PushRecord;
import unnamed.PushService;
import unnamed.StopRequest;
import unnamed.TypedPayload;

public class PushNoticeNoCheckBtn extends LinearLayout implements View.OnClickListener, PageComponent {
    public PushNoticeNoCheckBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushNoticeNoCheckBtn(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Button closeBtn = (Button) findViewById(R.id.button_close);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void parseRuntimeParam(TypedPayload payload) {
        // payload must be non-null and its value an Integer id; a missing message or null content
        // leaves the text as it was.
        if (payload.getValue() != null) {
            int id = ((Integer) payload.getValue()).intValue();
            PushRecord result = PushService.getInstance().loadMessage(id);
            if (result != null && result.getContent() != null) {
                TextView contentView = (TextView) findViewById(R.id.push_content);
                contentView.setText(result.getContent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is given this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.button_close:
                AppFacade.submitTask(new StopRequest(1));
                return;
            default:
                return;
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String data) {
        return 0;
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
}
