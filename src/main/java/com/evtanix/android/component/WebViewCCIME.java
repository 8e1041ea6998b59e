/*
 * WebView that sets the IME options reported to the input method so the soft keyboard stays out of
 * fullscreen. Through setImeOption, callers can add their own flags, which are combined with the
 * fullscreen flag.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

/**
 * WebView input with IME
 *
 */
public class WebViewCCIME extends WebView {

    private int imeOptionFlags = 0;
    private boolean imeOptionEnabled = false;

    public WebViewCCIME(Context context) {
        super(context);
    }

    public WebViewCCIME(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewCCIME(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebViewCCIME(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    
    /**
     * Takes effect the next time the view creates an input connection; a connection that is
     * already open keeps its options.
     */
    public void setImeOption(boolean enabled, int options){
        imeOptionEnabled = enabled;
        imeOptionFlags = options;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (outAttrs != null) {
			//Keep the IME out of fullscreen mode.
        	outAttrs.imeOptions = 0x2000000;			
        }
        // The superclass call may rewrite imeOptions. When options are disabled, whatever super
        // leaves there stands.
        InputConnection connection = super.onCreateInputConnection(outAttrs);

        // With options enabled, imeOptions is replaced after super and overrides its values; for
        // example, options 0x6 give 0x2000006.
        if(outAttrs != null && imeOptionEnabled){
			//Keep the IME out of fullscreen mode, plus the configured options.
        	outAttrs.imeOptions = imeOptionFlags | 0x2000000;			
		} 
        
        return connection;
    }

}
