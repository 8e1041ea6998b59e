/*
 * Page component that shows a Browser and loads the value of a type 19 payload into it through
 * loadCustomerUrl. onRemove destroys the browser; all other page and data callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.CachedResult;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.TypedPayload;

public class PushWebView extends LinearLayout implements PageComponent, PageDataReceiver {
    private Browser browser;
    public static final String TAG = "PushWebView";

    public PushWebView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.browser = (Browser) findViewById(R.id.browser);
    }

    public PushWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // The field is null afterwards, so neither onRemove nor parseRuntimeParam may run again on
        // this instance.
        this.browser.destroy();
        this.browser = null;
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
    public void receive(CachedResult result) {
    }

    @Override
    public void request() {
    }

    @Override
    public void parseRuntimeParam(TypedPayload payload) {
        // Null payloads and other types are ignored. For type 19 the value must be a String, and
        // the browser must still exist, so this must not run after onRemove.
        if (payload != null && payload.getType() == 19) {
            String seq = (String) payload.getValue();
            this.browser.loadCustomerUrl(seq);
        }
    }
}
