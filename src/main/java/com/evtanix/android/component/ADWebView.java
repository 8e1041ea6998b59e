/*
 * Wraps an inflated Browser child that shows an advertising page. On inflation it reads the ad URL
 * from resources and appends the current user's name as a query parameter. loadCustomerUrl later
 * loads that URL and records that it did. Most PageComponent callbacks are empty; onRemove
 * destroys the browser, after which loads are skipped.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.PageComponent;
import unnamed.TypedPayload;
import unnamed.UserInfo;

public class ADWebView extends LinearLayout implements PageComponent {
	
	private Browser browser;
	private String adUrl;
	private boolean adUrlLoaded;
	
	public ADWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ADWebView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		adUrl = getContext().getResources().getString(R.string.ad_url);
		browser = (Browser) findViewById(R.id.browser);
		browser.setGoBackEnable(true);
        UserInfo user = AppFacade.getUserInfo();
		if(user != null) {
			String username = user.getUserName();
			if(username != null) {
				// A '?' past the first character means a query string already exists, so the name
				// is joined with '&'. For example "ad?x=1" becomes "ad?x=1&username=u", while "ad"
				// becomes "ad?username=u".
				if(adUrl.indexOf("?") > 0) {
                    adUrl += "&username=" + username;
                } else {
					adUrl += "?username=" + username;
				}
			}
		}
	}

	public int OnNotifyProcess(String action) {
		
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
	
	public void loadCustomerUrl() {
		// The browser is null after onRemove, so loading then does nothing and the flag stays
		// unchanged.
		if(browser != null) {
			browser.loadCustomerUrl(adUrl);
			adUrlLoaded = true;
		}
	}
	
	
	
	public boolean isFinishLoadADURL() {
		return adUrlLoaded;
	}

	public void setFinishLoadADURL(boolean loaded) {
		this.adUrlLoaded = loaded;
	}

    

}
