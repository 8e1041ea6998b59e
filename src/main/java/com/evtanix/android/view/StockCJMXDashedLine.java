/*
 * Draws a horizontal dashed line one pixel high at the top padding, running from the left padding
 * to the right padding.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class StockCJMXDashedLine extends View {
    public StockCJMXDashedLine(Context context) {
        this(context, null, 0);
    }

    public StockCJMXDashedLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockCJMXDashedLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The end x works out to width minus right padding, and the 0.5 offset centres the stroke
        // in the pixel row.
        drawDashedLine(canvas, (float) left, ((float) top) + 0.5f, (float) (getPaddingLeft() + (
                (getWidth() - getPaddingLeft()) - getPaddingRight())), ((float) top) + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is always 1 pixel and the width is the spec's size, whatever the spec's mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 1);
    }

    private void drawDashedLine(Canvas canvas, float startX, float startY, float endX, float endY) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(0.8f);
        p.setAntiAlias(true);
        p.setColor(-12303292);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        // Dashes are 3 on and 3 off, with the pattern shifted by 1.
        PathEffect effects1 = new DashPathEffect(new float[]{3.0f, 3.0f, 3.0f, 3.0f}, 1.0f);
        p.setPathEffect(effects1);
        canvas.drawPath(path, p);
    }
}
