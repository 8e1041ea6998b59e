/*
 * Draws a crosshair cursor over a curve: a solid vertical line at cursorX across the padded height
 * and, in cross mode, a dashed horizontal line at cursorY with a dot of cursorRadius where they
 * meet. updateModelData sets the position and visibility and then invalidates. clearModel moves
 * the cursor to -1, which hides it. The series' style model is fetched in setModel and used only
 * by forceUpdate.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.CurveData;
import unnamed.CurveModel;
import unnamed.CurveModelControl;
import unnamed.CurveSeries;
import unnamed.CurveSetting;
import unnamed.SimpleCurveModel;
import unnamed.StyleableIds;

public class CurveCursor extends View implements CurveModelControl {
	
	/**
	 * Any value other than CURSOR_CROSS draws only the vertical line.
	 */
	private int cursorMode;
	
	protected Paint paint;
	private int cursorX;
	private int cursorY;
	
	private float cursorRadius;
	
	private boolean upUnit;
	private SimpleCurveModel model;
	
	public static final int CURSOR_CROSS = 1;
	
	
	public CurveCursor(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public CurveCursor(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		readAttributes(context, attrs);
	}

	public CurveCursor(Context context) {
		super(context);
		readAttributes(context, null);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1);

		if (context == null || attrs == null)
			return;

		TypedArray tArray = context.obtainStyledAttributes(attrs,
				StyleableIds.attrSet5);
		cursorMode = tArray.getInt(0, CURSOR_CROSS);// 游标样式
		int color = tArray.getColor(1, Color.WHITE);// 游标笔触颜色
		paint.setColor(color);

		cursorRadius = tArray.getFloat(2, 0);// 游标点小圆半径

		tArray.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Both coordinates must be positive; otherwise the view hides itself instead of drawing.
		if (cursorX > 0 && cursorY > 0) {
			int top = getPaddingTop();
			int bottom = getMeasuredHeight() - getPaddingBottom();
			paint.setStyle(Style.FILL);
			canvas.drawLine(cursorX, top, cursorX, bottom, paint);

			if (cursorMode == CURSOR_CROSS) {
				int left = getPaddingLeft();
				int right = getMeasuredWidth() - getPaddingRight();
				// The dashed line is drawn as a stroked path, and the dash effect is cleared right
				// after so the dot and the next frame's vertical line stay solid.
				paint.setStyle(Paint.Style.STROKE);
				Path p = new Path();
				p.moveTo(left, cursorY);
				p.lineTo(right, cursorY);
				PathEffect effect = new DashPathEffect(new float[] { 2, 2, 2, 2 }, 1);
				paint.setPathEffect(effect);                    
				canvas.drawPath(p, paint);
				paint.setPathEffect(null);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cursorX, cursorY, cursorRadius, paint);
			}
		} else
			setVisibility(INVISIBLE);
	}

	public void setCursorMode (int mode) {
		cursorMode = mode;
	}

	@Override
	public void setCurveCtrl(CurveCtrl ctrl) {
	}

	@Override
	public void setModel(CurveModel model) {
		if (model instanceof CurveSeries) {
			this.model = ((CurveSeries)model).getStyle();
		}
	}

	@Override
	public void updateModel() {
		invalidate();
	}

	@Override
	public CurveModel getModel() {
		return model;
	}

	@Override
	public void updateModelData(int index, CurveData curveData, int startX,
			int endX, int dataIndex) {

		// cursorX is half this data index's offset past startX, so offset 10 and startX 100 give
		// 105; the endX parameter carries the y position.
		cursorX = (int) (CurveData.offsets[dataIndex] / 2 + startX);
		cursorY = endX;
	
		if (cursorX > 0 && cursorY > 0)
			setVisibility(VISIBLE);
		else
			setVisibility(INVISIBLE);
		
		updateModel();
	}

	@Override
	public void setUpUnit(boolean value) {
		upUnit = value;
	}

	@Override
	public void createModel(List settings, CurveSeries series) {
		// Makes one shared model if at least one setting has isEnabled false, and otherwise stores
		// null on the series.
		int count = settings.size();
		SimpleCurveModel line = null;
		for (int i=0; i<count; i++) {
			CurveSetting setting = (CurveSetting)settings.get(i);
			if (setting.isEnabled())
				continue;
			
			setting.getSettings();
			line = line == null ? new SimpleCurveModel() : line;
		}
		series.setStyle(line);
	}

	@Override
	public void clearModel(boolean force) {
		cursorX = cursorY = -1;//在十字线上移动时，左右移出后，十字线消失
		setVisibility(INVISIBLE);
		invalidate();
	}

	@Override
	public void forceUpdate() {
		// Expects setModel to have supplied a non-null model first.
		model.setUpdating(true);
		updateModel();
	}
	
}
