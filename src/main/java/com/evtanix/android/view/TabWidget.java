/*
 * A horizontal, focusable strip of tabs that keeps one selected index and marks that child as
 * selected. addSubtab inflates each tab and gives it a click listener built with the tab's own
 * index, plus the strip's focus listener. When the strip itself gains focus, the stored selection
 * is applied again and focus moves to that tab. getChildDrawingOrder is written to draw the
 * selected child last. Static getters let other classes read the selected index and the registered
 * click listener.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.TabClickListener;
import unnamed.TabViewClickListener;

public class TabWidget extends LinearLayout implements View.OnFocusChangeListener {
    
    /** Selected tab index */
    private int selectedIndex = 0;
    
    /**
     * Stored here and read only through the static getTabClickListener; no code in this class
     * calls it.
     */
    private TabClickListener  tabClickListener;
    

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.tabWidgetStyle);
    }

	/**
	 * defStyle is accepted, but only context and attrs reach LinearLayout.
	 */
	public TabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initialize();
    }
    
    private void initialize() {
        setOrientation(LinearLayout.HORIZONTAL);
        setFocusable(true);
        setOnFocusChangeListener(this);
    }
    
    /**
     * Deselects the child at the old index, stores index, then selects the new child. On an empty
     * strip nothing changes and index is not stored. An index with no child is stored, but no
     * child is marked selected.
     */
    public void requestTabFocus(int index) {
        View view = getChildAt(selectedIndex);
        if (view != null) {
            view.setSelected(false);
            selectedIndex = index;
            view = getChildAt(selectedIndex);
            if (view != null) {
                view.setSelected(true);
            }
        }
    }
    
    public static TabClickListener getTabClickListener(TabWidget widget) {
		return widget.tabClickListener;
	}
    
    public static int getSelectedIndex(TabWidget widget) {
		return widget.selectedIndex;
	}
    
    public void addSubtab(String subtabName, Drawable icon) {
        View subtab = LayoutInflater.from(getContext())
            .inflate(R.layout.tab_indicator, this, false);
        
        if (subtab.getLayoutParams() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, 50, 1.0f);
            // Width 0 with weight 1.0 shares the strip evenly, and the -4 px side margins make
            // neighbouring tabs overlap slightly.
            lp.setMargins(-4, 0, -4, 0);
            subtab.setLayoutParams(lp);
        }
        
        ((TextView)subtab.findViewById(R.id.title)).setText(subtabName);
        ((ImageView)subtab.findViewById(R.id.icon)).setBackgroundDrawable(icon);
        // The tag is the tab's zero-based index, read before addView; the third tab gets "2".
        subtab.setTag("" + getChildCount());
        subtab.setFocusable(true);
        subtab.setClickable(true);
        addView(subtab);
        
        // This runs after addView, so getChildCount() - 1 is this tab's index and matches its tag.
        subtab.setOnClickListener(new TabViewClickListener(this, getChildCount() -1, null));
        subtab.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the strip reapplies the stored selection and passes the focus on to that tab.
        // Focus on a tab leaves the selection alone: the tab's click reports the switch from it.
        if (v == this && hasFocus) {
            requestTabFocus(selectedIndex);
            if (getChildAt(selectedIndex) != null) {
                getChildAt(selectedIndex).requestFocus();
            }
        }
    }
    
    /**
     * Moves the selected child to the last drawing step. With 4 children and selectedIndex 1,
     * steps 0..3 return 0, 2, 3, 1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (i == childCount - 1) {
            return selectedIndex;
        } else if (i >= selectedIndex) {
            return i + 1;
        }
        
        return i;
    }

    /**
     * Only a state change of the selected child invalidates the whole strip; every child still
     * gets the default handling.
     */
    @Override
    public void childDrawableStateChanged(View child) {
        if (child == getChildAt(selectedIndex)) {
            invalidate();
        }
        super.childDrawableStateChanged(child);
    }
    
    public void setHXTabClickListener(TabClickListener  tabClickListener) {
		this.tabClickListener = tabClickListener;
	}
}
