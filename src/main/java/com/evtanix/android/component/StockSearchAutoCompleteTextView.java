/*
 * Extends AutoCompleteTextView with a white drop-down and lets a registered HideKeyboardListener
 * decide the result of a back-key press.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.evtanix.plat.androidTV.R;

import unnamed.HideKeyboardListener;

public class StockSearchAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Set by StockSearch in its initViews; while null, key handling stays that of a plain
     * AutoCompleteTextView.
     */
    private HideKeyboardListener l;
    
    public StockSearchAutoCompleteTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public StockSearchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StockSearchAutoCompleteTextView(Context context) {
        super(context);
        initView();
    }
    
    public void setOnHideSoftKeyboardListener(HideKeyboardListener l) {
        this.l = l;
    }

    private void initView() {

        setDropDownBackgroundResource(R.color.white);
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs first for every key, so default back handling, such as closing the drop-down,
        // still happens. With a listener set, the listener's return value replaces super's result
        // for the back key.
        boolean handled = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (l != null) {
                return l.hideSoftKeyboard();
            }
        }
        return handled;
    }
}
