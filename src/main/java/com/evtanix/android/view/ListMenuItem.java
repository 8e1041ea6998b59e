/*
 * Menu row view that shows a MenuItemData as a text label and an image, taken either from XML
 * attributes at inflation or from setValue.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.MenuItemData;
import unnamed.StyleableIds;

public class ListMenuItem extends LinearLayout {

	private MenuItemData menuItem = null;

	public ListMenuItem(Context context) {
		this(context, null);
	}

	public ListMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet18);
		String imageName = a.getString(1);
		int imageId = a.getInt(2, 0);
		int menuItemId = a.getInteger(0, 0);
		// An item is built only when index 1 holds a non-null string and indices 0 and 2 hold
		// non-zero ints; otherwise the row stays empty until setValue.
		if(imageName != null && imageId != 0 && menuItemId != 0){
			menuItem = new MenuItemData(imageName,menuItemId,imageId);
		}
		a.recycle();
	}

	@Override
	public void onFinishInflate() {
		// Applied here rather than in the constructor because the menu_name and image children
		// exist only after inflation finishes.
		if (menuItem != null) {
			setValue(menuItem);
		}
	}

	public void setValue(MenuItemData menuItem) {
		if (menuItem != null) {
			this.menuItem = menuItem;
			TextView mTextView = (TextView) findViewById(R.id.menu_name);
			mTextView.setText(menuItem.text);
			ImageView mImage = (ImageView) findViewById(R.id.image);
			mImage.setImageResource(menuItem.imageRes);
		}
	}
}
