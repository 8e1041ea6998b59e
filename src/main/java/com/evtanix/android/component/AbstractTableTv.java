/*
 * Provides a LinearLayout that answers the PageListener paging and data-change callbacks with
 * empty bodies, plus two further empty hooks. Nothing here keeps state, so any behaviour has to
 * come from overriding these methods.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.PageListener;

public class AbstractTableTv extends LinearLayout implements PageListener{

    public AbstractTableTv(Context context) {
        super(context);
    }

    public AbstractTableTv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbstractTableTv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestNextPage() {
        
    }

    @Override
    public void requestLastPage() {
        
    }

    @Override
    public void changeData() {
        
    }

    /**
     * This is not an interface method and does nothing unless overridden.
     */
    public void addSelfCode() {
        
    }

    public void seeKLine(boolean needLogin) {
        
    }

    @Override
    public void onRemove() {
        
    }

}
