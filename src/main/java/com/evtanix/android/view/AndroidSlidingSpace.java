package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Space kept below the page content for a sliding panel. Padding mode 1 keeps the space, mode 2
 * gives it up.
 */
public class AndroidSlidingSpace extends View {
    private int paddingMode = 1;

    public AndroidSlidingSpace(Context context) {
        super(context);
    }

    public AndroidSlidingSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaddingMode(int mode) {
        paddingMode = mode;
        // Only mode 2 hides the view, as GONE, so it takes no layout space. Every other value
        // shows it.
        setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
    }

    public int getPaddingMode() {
        return paddingMode;
    }
}
