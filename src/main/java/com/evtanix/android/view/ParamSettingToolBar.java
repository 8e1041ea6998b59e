/*
 * Row of single-choice buttons built from a string array and styled from XML attributes read in
 * init. initToolBarModel stores the labels and builds one Button per label with nothing selected;
 * a tap moves the selection to the tapped button and reports its index to each registered
 * StateChangeListener. setShowClick moves the selection without notifying anyone, and
 * setSelectIndex hands its work to a ToolBarInitTask posted to the view's queue. lastSelect is the
 * only record of the selected button and is shared by these paths.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.StateChangeListener;
import unnamed.StyleableIds;
import unnamed.ToolBarInitTask;

public class ParamSettingToolBar extends LinearLayout implements View.OnClickListener {
	
	protected String[] items;
	/**
	 * Buttons in label order, so indexOf on a button gives its item index.
	 */
	public List itemList;
	private List stateListeners;
	public int textSize;
	
	public int textSmallSize;
	public int textMediumSize;
	public int textLargeSize;
	public ColorStateList textColor;
	public int itemPaddingLeft, itemPaddingRight, itemPaddingTop, itemPaddingBottom;
	public int itemBackground;
	
	/**
	 * Currently selected button, or null before any selection.
	 */
	public Button lastSelect;
	
	public String description;
	
	public ParamSettingToolBar(Context context)
    {
        super(context);
        init(context, null);
    }


    public ParamSettingToolBar(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	init(context, attrs);
    }
    
	public void init(Context context, AttributeSet attrs) {
        description = "AndroidToolBar";

        // Without attributes all paddings and sizes stay 0, textColor null and itemBackground 0,
        // so buttons get no styling from these fields.
        if (context == null || attrs == null)
        {
            return;
        }
        
        TypedArray a = context.obtainStyledAttributes(attrs,  StyleableIds.attrSet45);
        
        // A single padding attribute set to 0 or more applies to all four sides; otherwise, with
        // -1 as the not-set marker, each side is read separately, left, right, top and bottom from
        // indices 1, 2, 3 and 4.
        int itemPadding = a.getDimensionPixelSize(0, -1);
        if (itemPadding >= 0)
        {
        	setItemPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        }
        else
        {
	        itemPaddingLeft = a.getDimensionPixelSize(1, 0);
	        itemPaddingTop = a.getDimensionPixelSize(3, 0);
	        itemPaddingRight = a.getDimensionPixelSize(2, 0);
	        itemPaddingBottom = a.getDimensionPixelSize(4, 0);
        }
        
        textColor = a.getColorStateList(5);
        textSize = a.getDimensionPixelSize(7, 0);
        textLargeSize = a.getDimensionPixelSize(10, 0);
        textMediumSize = a.getDimensionPixelSize(8, 0);
        textSmallSize = a.getDimensionPixelSize(9, 0);
        itemBackground = a.getResourceId(6, 0);
       
        a.recycle();
    }
    
    public void initToolBarModel(String[] items) {
    	if (items == null || items.length <= 0) {
    		return;
    	}
    	
    	this.items = items;
        
        // Index -1 matches no button, so the bar starts with nothing selected.
        onInitItem(-1);
    }
    
    public void onInitItem(int index) {
    	if (items == null) {
    		return;
    	}
    	
        int count = items.length;
        Context con = this.getContext();
        itemList = new ArrayList(count);
        for (int i = 0; i < count; i++) {
        	Button choicedButton = new Button(con);
            // Background, color and size are applied only when set; a 0 resource id or size leaves
            // the Button's default.
            if  (itemBackground > 0 ) {
 	            choicedButton.setBackgroundResource(itemBackground);
            }
            choicedButton.setText(items[i]);
            if  (textColor != null) {
                choicedButton.setTextColor(textColor);
            }
            if  (textSize > 0) {
                // The size is read in pixels and applied as pixels.
                choicedButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            choicedButton.setOnClickListener(this);
            choicedButton.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);
            if (i == index) {
                choicedButton.setSelected(true);
                lastSelect = choicedButton;
            } else {
                choicedButton.setSelected(false);
            }
            choicedButton.setVisibility(View.VISIBLE);
            itemList.add(choicedButton);
            addView(choicedButton);
        }
        invalidate();
    }

    public void onClick(View view) {
        dismissDropDown();
        
        // Tapping the already selected button does nothing beyond hiding the keyboard, so
        // listeners hear only real changes.
        if (view != lastSelect) {
        	if(lastSelect != null)
	            lastSelect.setSelected(false);
            Button b = (Button)view;
            b.setSelected(true);
            lastSelect = b;
            int index = itemList.indexOf(b);
            postEvent(index);
        }
    }

    public void setShowClick(View view) {
        dismissDropDown();

        if (view != lastSelect) {
            if(lastSelect != null)
                lastSelect.setSelected(false);
            Button b = (Button)view;
            b.setSelected(true);
            lastSelect = b;
            postInvalidate();
        }
    }
    
    /**
     * Listeners are called in the order they were added, on the calling thread.
     */
    public void postEvent(int seletedIndex) {
    	if(stateListeners != null) {
    		for(Iterator i = stateListeners.iterator(); i.hasNext();){
				((StateChangeListener)i.next()).onSelectedIndexChange(seletedIndex);
    		}
    	}
    }
 
    /**
     * 方法描述：设置当前被选中项
     */
    public void setSelectIndex(int index) {
        // Posting runs the task later on the UI thread rather than inside this call.
        post(new ToolBarInitTask(this, index));
    }
  
    public void setItemPadding(int left, int top, int right, int bottom) {
        itemPaddingLeft = left;
        itemPaddingTop = top;
        itemPaddingRight = right;
        itemPaddingBottom = bottom;
    }
    

    public void dismissDropDown() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
        	// HIDE_NOT_ALWAYS hides the soft keyboard for this view's window unless it was shown
        	// with a forced request.
        	imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
	public void addStateChangeListener(StateChangeListener listener) {
		// Null and duplicate listeners are ignored; the list is created on the first add.
		if(listener != null) {
			if(stateListeners == null)
				stateListeners = new ArrayList();
			else if(stateListeners.contains(listener))
				return;
			stateListeners.add(listener);
		}
	}

	/**
	 * Removing a listener that was never added has no effect.
	 */
	public void removeStateChangeListener(StateChangeListener listener) {
		if(listener != null) {
			if(stateListeners == null)
				stateListeners = new ArrayList();
			else if(stateListeners.contains(listener))
				stateListeners.remove(listener);
		}
	}
}
