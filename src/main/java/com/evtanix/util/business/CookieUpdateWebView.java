package com.evtanix.util.business;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import unnamed.CookieUpdateWebViewClient;

/**
 * Hidden web view that loads a URL only to refresh its cookies; when the page has finished, its
 * client hands the cookies to the UI manager.
 */
public class CookieUpdateWebView extends WebView {
    private String cookieUrl;

    public CookieUpdateWebView(Context context) {
        super(context);
        // JavaScript is on so the page runs as in a browser, including scripts that set cookies.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new CookieUpdateWebViewClient(this));
    }

    public void loadCookieUrl(String url) {
        // Kept even when null or empty. Nothing is loaded then, and a null URL makes
        // getCookieUpdateData return null.
        cookieUrl = url;
        if (url != null && url.length() > 0) {
            loadUrl(url);
        }
    }

    /**
     * The cookies now held for the URL the view loaded, or null.
     */
    public static String getCookieUpdateData(CookieUpdateWebView webView) {
        if (webView == null || webView.cookieUrl == null) {
            return null;
        }
        return CookieManager.getInstance().getCookie(webView.cookieUrl);
    }
}
