/*
 * Shows one push message with two buttons: one opens what the message points to, the other closes
 * the notice. parseRuntimeParam loads the message from PushService by its integer id, shows its
 * content and keeps it as record. The open button then marks the record read and submits a request
 * chosen by the record's type. Type 0 opens the stock named by its code, and type 1 opens a news
 * article URL. The close button submits StopRequest(1).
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
import unnamed.ModeRequest;
import unnamed.PageComponent;
import unnamed.PushRecord;
import unnamed.PushService;
import unnamed.Request;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.StopRequest;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

public class PushNotice extends LinearLayout implements View.OnClickListener, PageComponent {
    /**
     * Set only by parseRuntimeParam; until then the open button does nothing.
     */
    private PushRecord record;

    public PushNotice(Context context) {
        super(context);
    }

    public PushNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both buttons must exist in the inflated layout, and their clicks come back to onClick.
        Button lookBtn = (Button) findViewById(R.id.button_lookover);
        lookBtn.setOnClickListener(this);
        Button closeBtn = (Button) findViewById(R.id.button_close);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_lookover:
                if (this.record != null) {
                    // The record is marked read before its action runs, so it counts as read even
                    // when it has no code or sequence to act on.
                    PushService.getInstance().markRead(this.record.getId());
                    handleRecordAction();
                    return;
                }
                return;
            case R.id.button_close:
                AppFacade.submitTask(new StopRequest(1));
                return;
            default:
                return;
        }
    }

    private void handleRecordAction() {
        Request request;
        // Types other than 0 and 1 submit nothing.
        switch (this.record.getType()) {
            case 0:
                // Type 0: the stock name is looked up from the code, and both are sent as a
                // SecurityInfo in the request payload.
                String stockCode = this.record.getStockCode();
                if (stockCode != null) {
                    String stockName = AppFacade.getStockName(stockCode);
                    SecurityInfo securityInfo = new SecurityInfo(stockName, stockCode);
                    RequestParam param = new RequestParam(1, securityInfo);
                    param.prepare();
                    request = new ModeRequest(1, 2205, (byte) 1);
                    request.setPayload(param);
                    AppFacade.submitTask(request);
                    return;
                }
                return;
            case 1:
                // Type 1: the address is the news_article_url string with the sequence appended
                // directly. The payload type 19 is the same type that
                // PushWebView.parseRuntimeParam passes to loadCustomerUrl.
                String newsSeq = this.record.getNewsSeq();
                if (newsSeq != null) {
                    RequestParam param2 = new RequestParam(19, getContext().getString(R.string.news_article_url) + newsSeq);
                    request = new TradeRequest(1, 2706);
                    request.setPayload(param2);
                    AppFacade.submitTask(request);
                    return;
                }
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

    @Override
    public void parseRuntimeParam(TypedPayload payload) {
        // payload itself must be non-null, and its value must be an Integer id, or the cast fails.
        if (payload.getValue() != null) {
            int id = ((Integer) payload.getValue()).intValue();
            PushRecord result = PushService.getInstance().loadMessage(id);
            // A missing message, or one with null content, leaves the previous record and text
            // unchanged.
            if (result != null && result.getContent() != null) {
                this.record = result;
                TextView contentView = (TextView) findViewById(R.id.push_content);
                contentView.setText(result.getContent());
            }
        }
    }
}
