/*
 * Draws a list of text items in a grid of four equal columns, each row one text line high, with a
 * filled and outlined box behind any item whose type is positive. Items arrive through setValues
 * as String arrays holding a label and a type. onMeasure sizes the height to the number of rows,
 * and onDraw walks the items left to right, moving down a row after every fourth item.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import java.util.Vector;

import unnamed.StyleableIds;

public class Queue extends View {
    private int backgroundColor;
    private Paint boxPaint;
    /**
     * Holds String[] elements: index 0 is the label and index 1 the type as a decimal string.
     */
    private Vector items = new Vector();
    private Paint textPaint = new Paint();
    private int textColor;

    public Queue(Context context) {
        this(context, null, 0);
    }

    public Queue(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Queue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.textPaint.setTextSize(getResources().getDimension(R.dimen.font_smaller));
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setAntiAlias(true);

        this.boxPaint = new Paint();
        this.boxPaint.setAntiAlias(true);
        this.boxPaint.setStyle(Paint.Style.FILL);

        // Styled attribute 0 is the box colour and attribute 1 the text and outline colour; both
        // default to 0, which is fully transparent.
        TypedArray attArray = context.obtainStyledAttributes(attrs, StyleableIds.attrSet36);
        this.backgroundColor = attArray.getInteger(0, 0);
        this.textColor = attArray.getInteger(1, 0);

        this.boxPaint.setColor(this.backgroundColor);
        this.textPaint.setColor(this.textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Every row is exactly one text line high, with no spacing between rows.
        int h = 0 + measureTextHeight(this.textPaint);
        int itemWidth = w / 4;
        if (this.items != null && this.items.size() >= 1) {
            for (int i = 0; i < this.items.size(); i++) {
                // Column 1 to 4 for item i; for example, item 5 lands in column 2 of the second
                // row.
                int j = (i % 4) + 1;
                String[] ss = (String[]) this.items.get(i);
                int type = 0;
                try {
                    // A missing or non-numeric type counts as 0, so no box is drawn for that item.
                    type = Integer.parseInt(ss[1]);
                } catch (Exception e) {
                }
                if (type > 0) {
                    this.boxPaint.setStyle(Paint.Style.FILL);
                    this.boxPaint.setColor(this.backgroundColor);
                    canvas.drawRect(((j - 1) * itemWidth) + left, top, (j * itemWidth) + left, top + h, this.boxPaint);

                    this.boxPaint.setStyle(Paint.Style.STROKE);
                    this.boxPaint.setColor(this.textColor);
                    // The outline is inset by half a pixel at the top left and one pixel at the
                    // bottom right so that the stroke stays inside the filled box.
                    canvas.drawRect(((j - 1) * itemWidth) + left + 0.5f, top + 0.5f, ((j * itemWidth) + left) - 1.0f, (top + h) - 1.0f, this.boxPaint);
                }
                // The baseline sits 4 pixels above the row bottom, and the text starts 2 pixels
                // right of the column's left edge.
                canvas.drawText(ss[0], ((j - 1) * w) / 4 + left + 2, ((h + top) - 4) - 0, this.textPaint);
                if (j == 4) {
                    top += h;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (this.items != null) {
            int h = 0 + measureTextHeight(this.textPaint);
            // Rows are the item count divided by 4 and rounded up: 6 items give 2 rows, 8 give 2
            // and 9 give 3. When items is null, the size from super is kept.
            int line = this.items.size() % 4 == 0 ? this.items.size() / 4 : (this.items.size() / 4) + 1;
            setMeasuredDimension(width, line * h + 0 + getPaddingTop() + getPaddingBottom());
        }
    }

    private int measureTextHeight(Paint fontPaint) {
        Paint.FontMetrics fm = fontPaint.getFontMetrics();
        // top is negative, so descent - top is the full line height. For example, top -20.3 and
        // descent 5.1 give 25.4, which ceil raises to 26.
        return (int) Math.ceil(fm.descent - fm.top);
    }

    /**
     * postInvalidate allows calls from any thread. No new layout is requested, so a changed row
     * count changes the height only at the next measure pass.
     */
    public void setValues(Vector vItems) {
        this.items = vItems;
        postInvalidate();
    }
}
