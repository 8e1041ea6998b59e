/*
 * Draws a ten-row, two-sided table of quote pairs for one security, with a shaded middle column of
 * circled row numbers. receive takes the 40 field codes from a StringTable: the first 20 fill the
 * left side and the last 20 the right, two per row. It then calls postInvalidate so onDraw
 * repaints. onMeasure fixes the height to ten rows. The background and foreground state works as
 * in the queue view, except that a deferred clear restores the "--" placeholders.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.Offset;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TypedPayload;

/**
 * 委买委卖价(报价)
 */
public class StockSDMM extends View implements PageComponent, PageDataReceiver {

	/**
	 * Row i on the left uses codes[2i] and codes[2i+1], and on the right codes[20+2i] and
	 * codes[21+2i]. Row 0 reads 120 and 121 on the left and 118 and 119 on the right. The length
	 * must stay a multiple of 4 for receive.
	 */
	private static final int[] codes = { 120, 121, 116, 117, 112, 113, 108,
			109, 104, 105, 156, 157, 152, 153, 34, 35, 32, 33, 30, 31, 118,
			119, 114, 115, 110, 111, 106, 107, 102, 103, 154, 155, 150, 151,
			28, 29, 26, 27, 24, 25 };
	private String[][] leftTexts, rightTexts;
	private int[][] leftColors, rightColors;
	private SecurityInfo stock;
	// 1 = foreground, 3 = background, 2 = cleared while in background
	private int state;
	/**
	 * Shared text paint: onDraw changes its alignment and color for each cell, and its text size
	 * sets the row height in onMeasure and onDraw.
	 */
	Paint paint = new Paint();

	public StockSDMM(Context context) {
		this(context, null);
	}

	public StockSDMM(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StockSDMM(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0xffffffff);
		float size = getResources().getDimension(R.dimen.font_small);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		initTexts();
	}
	
	/**
	 * Restores ten rows of "--" in white. The constructor and reloadData both use it.
	 */
	private void initTexts() {
		leftTexts = new String[][] { { "--", "--" }, { "--", "--" },
				{ "--", "--" }, { "--", "--" }, { "--", "--" },
				{ "--", "--" }, { "--", "--" }, { "--", "--" },
				{ "--", "--" }, { "--", "--" } };
		rightTexts = new String[][] { { "--", "--" }, { "--", "--" },
				{ "--", "--" }, { "--", "--" }, { "--", "--" },
				{ "--", "--" }, { "--", "--" }, { "--", "--" },
				{ "--", "--" }, { "--", "--" } };
		leftColors = new int[][] { { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff } };
		rightColors = new int[][] { { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff },
				{ 0xffffffff, 0xffffffff } };
	}

	/**
	 * Same as the queue view: the registry id, or -1 if allocation throws. request passes it on
	 * and onRemove releases it.
	 */
	private int getMarketType() {
		int Id = -1;
		try {
			Id = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		return Id;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		final int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// The middle column takes 11/160 of the content width. With 320 px it is 22 px wide,
		// spanning x 149 to 171 after paddingLeft.
		final int width = realWidth * 11 / 160;
		// A row is the text height plus 5 px, and each baseline sits 7 px above the row's bottom.
		final int height = getTextHeight(paint) + 4 + 1;
		final Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0x777C7D7C);
		p.setStyle(Paint.Style.FILL);
		if (leftTexts == null || leftTexts.length < 1)
			return;
		final Paint bigPaint = new Paint();
		bigPaint.setAntiAlias(true);
		bigPaint.setColor(0xff232323);
		final float bigTextSize = getResources().getDimension(
				R.dimen.font_background);
		bigPaint.setTextSize(bigTextSize);
		bigPaint.setStyle(Paint.Style.STROKE);
		bigPaint.setTextAlign(Paint.Align.CENTER);
		// The big side labels are centered in each half. With 320 px that is x 74 and 246, at
		// height*5, the middle of the ten rows.
		canvas.drawText("卖", paddingLeft + (realWidth - width) / 4, height * 5
				+ getTextHeight(bigPaint) / 4, bigPaint);
		canvas.drawText("买", paddingLeft + realWidth - (realWidth - width) / 4,
				height * 5 + getTextHeight(bigPaint) / 4, bigPaint);
		// circled digits, counting down from ⑩
		int code = 0x2469;
		for (int i = 0; i < leftTexts.length; i++) {
			for (int j = 0; j < leftTexts[i].length; j++) {
				// rightTexts is indexed by the left row and column, so both sides must have the
				// same shape, which receive and initTexts keep. Column 0 is left-aligned, on the
				// left at the edge and on the right 10 px past the middle column. The last column
				// is right-aligned, on the left 10 px before the middle column and on the right at
				// the right edge.
				if (j == 0) {
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setColor(leftColors[i][j]);
					canvas.drawText(leftTexts[i][j], paddingLeft, paddingTop
							+ height - 1 - 2 - 4, paint);
					paint.setColor(rightColors[i][j]);
					canvas.drawText(rightTexts[i][j], paddingLeft
							+ (realWidth + width) / 2 + 10, paddingTop + height
							- 1 - 2 - 4, paint);
				} else if (j == leftTexts[i].length - 1) {
					paint.setTextAlign(Paint.Align.RIGHT);
					paint.setColor(leftColors[i][j]);
					canvas.drawText(leftTexts[i][j], paddingLeft
							+ (realWidth - width) / 2 - 10, paddingTop + height
							- 1 - 2 - 4, paint);
					paint.setColor(rightColors[i][j]);
					canvas.drawText(rightTexts[i][j], paddingLeft + realWidth,
							paddingTop + height - 1 - 2 - 4, paint);
				}
			}
			// The shaded cell is drawn after the row's text, over the middle column only.
			canvas.drawRect(new Rect(paddingLeft + (realWidth - width) / 2,
					paddingTop, paddingLeft + (realWidth + width) / 2,
					paddingTop + height), p);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(0xffd3d3d3);
			canvas.drawText("" + (char) code, paddingLeft + realWidth / 2,
					paddingTop + height - 1 - 2 - 4, paint);
			// paddingTop doubles as the running row top, so each dashed line lands on the bottom
			// pixel row of the row just drawn.
			paddingTop += height;
			drawDashedLine(canvas, paddingLeft, paddingTop - 1 + 0.5f,
					paddingLeft + realWidth, paddingTop - 1 + 0.5f);
			// Over ten rows the digit counts down to one less each row.
			code--;
		}
	}

	/**
	 * The width is taken from the spec size whatever its mode. The height is always ten rows plus
	 * vertical padding: a 15 px text height gives 20 px rows and 200 px plus padding.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int realWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int height = getTextHeight(paint) + 4 + 1;
		final int realHeight = height * 10 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(realWidth, realHeight);
	}

	/**
	 * Measures from the font's top to its descent and rounds up, so top -14.2 and descent 3.6 give
	 * 18.
	 */
	private int getTextHeight(Paint paint) {
		final Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top);
	}

	private void drawDashedLine(Canvas canvas, float startX, float startY,
			float stopX, float stopY) {
		final Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(0.8f);
		p.setAntiAlias(true);
		p.setColor(0xff444444);
		Path path = new Path();
		path.moveTo(startX, startY);
		path.lineTo(stopX, stopY);
		// 3 px dashes with 3 px gaps, starting 1 px into the pattern.
		PathEffect effect = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 1);
		p.setPathEffect(effect);
		canvas.drawPath(path, p);
	}

	public void receive(CachedResult result) {
		final int columns = codes.length;
		if (result == null || !(result instanceof StringTable))
			return;
		final StringTable table = (StringTable) result;
		final String[][] strs = new String[columns][];
		final int[][] colors = new int[columns][];
		for (int i = 0; i < columns; i++) {
			strs[i] = table.getStringArray(codes[i]);
			colors[i] = table.getIntArray(codes[i]);
			// A missing field becomes a one-element array holding "" or white, so the [0] reads
			// below never meet a null array.
			if (strs[i] == null) {
				strs[i] = new String[1];
				strs[i][0] = "";
			}
			if (colors[i] == null) {
				colors[i] = new int[1];
				colors[i][0] = 0xffffffff;
			}
		}
		// 40 codes give 10 rows of 2 columns per side. Only element 0 of each field is used.
		leftTexts = new String[columns / 4][2];
		rightTexts = new String[columns / 4][2];
		leftColors = new int[columns / 4][2];
		rightColors = new int[columns / 4][2];
		for (int i = 0; i < leftTexts.length; i++) {
			if (strs[2 * i][0] == null) {
				AppLog.logToPage("StockSDMM receive leftStrs[" + i
						+ "][0]=" + leftTexts[i][0]);
			}
			// Only a null first element turns into "--" and is logged; an empty string is shown as
			// it is.
			leftTexts[i][0] = (strs[2 * i][0] == null) ? "--" : strs[2 * i][0];
			if (strs[2 * i + 1][0] == null) {
				AppLog.logToPage("StockSDMM receive leftStrs[" + i
						+ "][1]=" + leftTexts[i][0]);
			}
			leftTexts[i][1] = (strs[2 * i + 1][0] == null) ? "--" : strs[2 * i + 1][0];
			if (strs[strs.length / 2 + 2 * i][0] == null) {
				AppLog.logToPage("StockSDMM receive rightStrs["
						+ i + "][0]=" + rightTexts[i][0]);
			}
			rightTexts[i][0] = (strs[strs.length / 2 + 2 * i][0] == null) ? "--"
					: strs[strs.length / 2 + 2 * i][0];
			if (strs[strs.length / 2 + 2 * i + 1][0] == null) {
				AppLog.logToPage("StockSDMM receive rightStrs["
						+ i + "][0]=" + rightTexts[i][1]);
			}
			rightTexts[i][1] = (strs[strs.length / 2 + 2 * i + 1][0] == null) ? "--"
					: strs[strs.length / 2 + 2 * i + 1][0];
			leftColors[i][0] = colors[2 * i][0];
			leftColors[i][1] = colors[2 * i + 1][0];
			rightColors[i][0] = colors[strs.length / 2 + 2 * i][0];
			rightColors[i][1] = colors[strs.length / 2 + 2 * i + 1][0];
		}
		// Uses postInvalidate rather than invalidate, so receive may run off the UI thread.
		postInvalidate();
	}

	public void request() {
		// Same guard as the queue view, but with request code 1275.
		if (stock != null && super.getVisibility() == View.VISIBLE) {
			final String stockcode = stock.name;
			if (stockcode != null && !"".equals(stockcode)) {
				StringBuilder sb = new StringBuilder();
				sb.append("\r\nstockcode=");
				sb.append(stockcode);
				AppFacade.sendRequest(2205,
						1275, getMarketType(), sb.toString());
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onBackground() {
		// Only the state changes here; this view has no polling to cancel.
		state = 3;
	}

	@Override
	public void onForeground() {
		if (state == 2) {
			reloadData();
		}
		state = 1;
	}

	@Override
	public void onRemove() {
		ClientIdRegistry.releaseId(this);
	}

	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(TypedPayload arg0) {
		if (arg0 != null) {
			if(arg0.getType() == 30){
				// A type-30 value must be an Offset, or the cast throws ClassCastException. Any
				// other type only updates the stock if its value is a SecurityInfo.
				final Offset offset = (Offset) arg0.getValue();
				if(offset.getOffsetX() == 6016){
					onSpecialCode();
				}
			}else{
				final Object obj = arg0.getValue();
				if (obj instanceof SecurityInfo) {
					stock = (SecurityInfo) obj;
				}
			}
		}
	}
	
	private void onSpecialCode(){
	}

	/**
	 * State 1 reloads at once, state 3 becomes 2 so onForeground reloads, and other states are
	 * left alone.
	 */
	public void clear() {
		if (state == 1) {
			reloadData();
		} else if (state == 3) {
			state = 2;
		}
	}

	/**
	 * Only restores the placeholders and redraws. New values arrive with the next receive.
	 */
	private void reloadData() {
		initTexts();
		postInvalidate();
	}

}
