/*
 * Draws one horizontal line from x 0 to lineLength at half the view height, in a colour picked
 * from a fixed palette by index; lineLength comes from a styled attribute only when the
 * two-argument constructor runs init.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.StyleableIds;

public class DrawLine extends View {

    private int lineLength = 200;
    private int colorIndex = 0;
    /**
     * Palette indexed by colorIndex; setIndex accepts only indices inside this array.
     */
    private int[] colors={Color.WHITE,Color.YELLOW,0xffff00ff,0xff00c600,0xff00c6c6,0xffd7ff79};

    public DrawLine(Context context) {
        super(context);
    }

    public DrawLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DrawLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the two-argument constructor calls this; otherwise lineLength stays 200 unless a caller invokes it. The
     * TypedArray is not recycled here.
     */
    public void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet24);
            lineLength = a.getInt(0, 200);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is made per draw with the default stroke width 0, which Android draws as a
        // one-pixel hairline.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[colorIndex]);
        // Integer division places the line at y 10 for a height of 21.
        canvas.drawLine(0, getHeight()/2, lineLength, getHeight()/2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * An out-of-range index is ignored and the previous colour kept; no redraw is requested.
     */
    public void setIndex(int index) {
        if(index>=0 && index<colors.length){
            this.colorIndex = index;
        }
    }
}
