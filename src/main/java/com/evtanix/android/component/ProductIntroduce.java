/*
 * Page component that wraps a Browser view and acts only on removal, when it destroys the browser;
 * all other page callbacks are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.PageComponent;
import unnamed.TypedPayload;

public class ProductIntroduce extends LinearLayout implements PageComponent {
    private Browser browser;

    public ProductIntroduce(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductIntroduce(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once the layout is inflated; it is null if the layout has no view_browser.
        browser = (Browser) findViewById(R.id.view_browser);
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
        // Calls destroy on the browser and drops the reference, so onRemove must not run twice on
        // the same instance.
        browser.destroy();
        browser = null;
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
    }
}
