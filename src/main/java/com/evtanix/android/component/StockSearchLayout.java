/*
 * Reads two integer attributes from its XML and, once inflated, passes them to the child
 * StockSearch with id stocksearch as its frame and page ids.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.StyleableIds;

public class StockSearchLayout extends LinearLayout {

    /**
     * Both stay -1 when the constructor gets no context or no attributes.
     */
    private int frameId = -1;
    private int pageId = -1;

    private StockSearch searchView;

    public StockSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }

        final int[] attrSet = StyleableIds.attrSet43;
        final TypedArray a = context.obtainStyledAttributes(attrs, attrSet);
        // Attribute index 1 is the frame id and index 0 the page id, each -1 when absent. The
        // TypedArray is recycled once both are read.
        frameId = a.getInt(1, -1);
        pageId = a.getInt(0, -1);
        a.recycle();
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        searchView = (StockSearch) findViewById(R.id.stocksearch);
        if (searchView != null) {
            searchView.setFrameIdAndPageId(frameId, pageId);
        }
        super.onFinishInflate();
    }
}
