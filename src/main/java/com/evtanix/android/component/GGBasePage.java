/*
 * Provides a plain relative-layout page base that accepts component-container foreground and
 * background callbacks and menu selections without acting on them.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import java.util.Vector;

import unnamed.ComponentContainerListener;

public class GGBasePage extends RelativeLayout implements ComponentContainerListener{

	private Vector items = new Vector();

	public GGBasePage(Context context) {
		super(context);
	}

	public GGBasePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GGBasePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

	/**
	 * Returning false marks the menu item as not handled; a subclass can override this to consume
	 * it.
	 */
	public boolean onMenuItemSelected(MenuItem item){
		return false;
	}
	
}
