/*
 * Horizontal bar view that fills a strip one text line high, overlays a progress part sized by
 * bigCount out of total, outlines it, and prints bigCount. The three colours come from styled
 * attributes at construction. onMeasure and onDraw both derive the height from the text paint's
 * font metrics.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import unnamed.StyleableIds;

public class Graduation extends View{
	private int total = 0;
	private int bigCount = 0;
	
	private int progressColor;
	private int fillColor;
	private int borderColor;
	private Paint paint = new Paint();
	
	public Graduation(Context context) {
		this(context, null);
	}
	
	public Graduation(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public Graduation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getResources().getDimension(R.dimen.font_smaller));
		paint.setAntiAlias(true);
		// Indexes 0, 1 and 2 of the attribute set give the fill, progress and border colours, each
		// defaulting to 0.
		TypedArray attrArray = context.obtainStyledAttributes(attrs, StyleableIds.attrSet14);
		fillColor = attrArray.getInteger(0, 0);
		progressColor = attrArray.getInteger(1, 0);
		borderColor = attrArray.getInteger(2, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint centerPaint = new Paint();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Text height plus 4, matching the height reserved in onMeasure.
		int height = measureTextHeight(paint) + 4;
		centerPaint.setColor(fillColor);
		centerPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left, top, left + width, top + height,centerPaint);
		
		centerPaint.setColor(progressColor);
		// Uses integer arithmetic: width 200, total 10 and bigCount 3 give a progress part 60
		// pixels wide. Nothing is drawn unless both values are positive, which also avoids
		// dividing by a zero total.
		if (total > 0 && bigCount > 0) {
			canvas.drawRect(left, top, left + bigCount * width / total, top + height, centerPaint);
		}
		
		centerPaint.setStyle(Paint.Style.STROKE);
		centerPaint.setColor(borderColor);
		canvas.drawRect(left + 0.5f, top + 0.5f, left + width - 1.0f, top + height - 1.0f, centerPaint);
		//draw counts 
		paint.setTextAlign(Paint.Align.CENTER);
		// The count is centred at a quarter of the content width, with its baseline 4 pixels above
		// the bar's bottom.
		canvas.drawText("" + bigCount, width/4 + left, top + height - 4, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is taken from the spec size as given; height is fixed by the text size plus
		// vertical padding.
		int height = measureTextHeight(paint) + 4 + getPaddingTop() + getPaddingBottom();
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, height);
	}
	
	private int measureTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics(); 
		// Rounded up so the strip is never shorter than the font's top-to-descent extent.
		return (int)Math.ceil(fm.descent - fm.top); 
	}
	
	/**
	 * Does not redraw, so set total before setBigCount, which posts the invalidate.
	 */
	public void setTotal(int t) {
		total = t;
	}
	
	public void setBigCount(int count) {
		bigCount = count;
		// postInvalidate may be called from a non-UI thread.
		postInvalidate();
	}
}
