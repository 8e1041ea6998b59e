/*
 * Binds the OK and Cancel buttons of an inflated bar to itself and turns taps into requests
 * submitted through AppFacade. OK sets the communication service mode to 4 when a service instance
 * exists, then submits a StopRequest and then a ReleaseRequest; Cancel submits only the
 * StopRequest. The PageComponent callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.CommunicationService;
import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.ReleaseRequest;
import unnamed.StopRequest;
import unnamed.TypedPayload;

public class ExitDialogButtonBar extends LinearLayout implements View.OnClickListener, PageComponent {

    public ExitDialogButtonBar(Context context) {
        super(context);
    }

    public ExitDialogButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Buttons can only be found after inflation has added the children; a layout lacking
        // either id makes the setOnClickListener call throw.
        bindButtons();
    }

    private void bindButtons() {
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // getInstance may return null, in which case the mode change is skipped but both
            // requests are still submitted.
            CommunicationService service = CommunicationService.getInstance();

            if (service != null) {
                service.setServiceMode(4);
            }
            AppFacade.submitTask(new StopRequest(1));
            // The release request is queued after the stop request, so it reaches AppFacade
            // second.
            AppFacade.submitTask(new ReleaseRequest(1));
        } else if (id == R.id.btn_cancel) {
            AppFacade.submitTask(new StopRequest(1));
        }
    }

    public int OnNotifyProcess(String message) {
        return 0;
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
    public void parseRuntimeParam(TypedPayload param) {

    }
}
