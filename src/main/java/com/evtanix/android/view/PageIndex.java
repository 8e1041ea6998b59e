/*
 * Draws a row of count rectangles centered horizontally at the top of the view, the one at
 * currentIndex white and the rest grey, with sizes read from dimension resources.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

/**
 * 分页指示器
 */
public class PageIndex extends View {
	private float indicatorWidth = 16f; // 游标item宽度
	private float indicatorHeight = 8f; // 游标item高度
	private float indicatorSpace = 8f; // 游标item间距
	private int count; // 游标数量
	private int currentIndex; // 当前索引
	private Paint selectedPaint = new Paint(); // 选中的画笔
	private Paint normalPaint = new Paint(); // 未选中的画笔
	public PageIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimensions();
	}
	
	public PageIndex(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndex(Context context) {
		this(context, null);
	}
	
	/**
	 * 初始化尺寸
	 */
	private void initDimensions(){
		// These values replace the field defaults, so the resources decide the final size.
		indicatorHeight = getResources().getDimension(R.dimen.indicate_height);
		indicatorWidth = getResources().getDimension(R.dimen.indicate_width);
		indicatorSpace = getResources().getDimension(R.dimen.indicate_space);
		selectedPaint.setColor(0xffffffff);
		normalPaint.setColor(0xff878787);
	}

	/**
	 * 绘制支持居中操作
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Worked example: count 3, width 16, space 8 gives 48 + 16 = 64; on a 200-wide canvas the
		// start is 68 and the rectangles begin at 68, 92 and 116. With count 0 nothing is drawn.
		float itemsWidth = count * indicatorWidth + (count - 1) * indicatorSpace;
		float start = (canvas.getWidth() - itemsWidth) / 2;
		// 绘制数量
		for (int i = 0; i < count; i++) {
			// A currentIndex outside 0 to count - 1 matches no rectangle, so all are drawn grey.
			if(i==currentIndex){
				canvas.drawRect(start, 0, start + indicatorWidth, 0 + indicatorHeight, selectedPaint);
			}
			else{
				canvas.drawRect(start, 0, start + indicatorWidth, 0 + indicatorHeight, normalPaint);
			}
			start += indicatorWidth + indicatorSpace;
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		// The setters only store the value; the view changes at its next draw, e.g. after
		// invalidate.
		this.count = count;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
