/*
 * A page component that wraps a Browser and shows a URL passed in as a runtime parameter.
 * parseRuntimeParam keeps a String payload as the URL. Each onForeground reloads that URL if it is
 * not empty. onRemove destroys the browser and drops the reference to it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.PageComponent;
import unnamed.TypedPayload;

public class OperationWebView extends LinearLayout implements
		PageComponent {
	
	private Browser browser;

	private String customerUrl;

	public OperationWebView(Context context) {
		this(context, null);
	}

	public OperationWebView(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		browser = (Browser) findViewById(R.id.browser);
		browser.setGoBackEnable(true);
	}

	@Override
	public void lock() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		browser.destroy();
		browser = null;
	}

	@Override
	public void onForeground() {
		if (customerUrl != null && customerUrl.length() > 0) {
			// Reloads on every return to the foreground, not only the first time.
			browser.loadCustomerUrl(customerUrl);
		}
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void parseRuntimeParam(TypedPayload data) {
		if (data != null) {
			Object obj = data.getValue();
			// A payload that is not a String leaves the previously stored URL in place.
			if (obj instanceof String) {
				customerUrl = (String) obj;
			}
		}
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}
}
