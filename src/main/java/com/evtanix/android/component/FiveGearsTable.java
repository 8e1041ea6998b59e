/*
 * Draws a small grid of text cells on a View, filled from a string whose first two lines give the
 * row and column counts in hexadecimal. setTableContent parses that string into the GearTable and
 * calls fitTextSize. fitTextSize measures every cell, widens the columns to fill the view, or
 * shrinks the font until they fit. onLayout must set viewWidth and viewHeight before fitting can
 * shrink anything. onDraw refits on every pass, then paints an optional gradient background and
 * the cells.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import unnamed.GearTable;
import unnamed.PageComponent;
import unnamed.TypedPayload;
import unnamed.AppFacade;
import unnamed.StyleableIds;
import unnamed.AppUtils;

public class FiveGearsTable extends View implements PageComponent {
	
	private static String TAG = FiveGearsTable.class.getSimpleName();
	/**
	 * Holds the cell text, the per-cell colors and the row and column counts; it is created in
	 * initPaints, filled by parseTableContent and reset by clear.
	 */
	private GearTable tableData;
	/**
	 * Never draws text; its color, taken from textColor, decides in drawBackground whether a
	 * gradient is painted, and it carries that gradient shader.
	 */
	private Paint valuePaint = null;
	/**
	 * Draws every cell; drawCells changes its color and alignment per cell and fitTextSize shrinks
	 * its size, so setTableContent and clear reset the size first.
	 */
	private Paint textPaint = null;
	private Paint borderPaint = null;
	/**
	 * Read from styled attributes; when both flags are true, only the right-hand gradient is
	 * drawn.
	 */
	private boolean rightShadow = false;
	private boolean leftShadow = false;
	/**
	 * position content in center
	 */
	public static final int ALIGN_CENTER = 1;
	/**
	 * position content to left edge
	 */
	public static final int ALIGN_LEFT = 0;
	/**
	 * position content to right edge
	 */
	public static final int ALIGN_RIGHT = 2;
	/**
	 * Five rows of three cells: a label in the first column and a placeholder in the other two;
	 * getSellLabels returns this same array.
	 */
	private static final String[][] SELL_LABELS = { { "\u5356\u2460", "--", "--" }, { "\u5356\u2461", "--", "--" },
			{ "\u5356\u2462", "--", "--" }, { "\u5356\u2463", "--", "--" }, { "\u5356\u2464", "--", "--" } };

	private static final String[][] BUY_LABELS = { { "\u4e70\u2460", "--", "--" }, { "\u4e70\u2461", "--", "--" },// \u4e70
			{ "\u4e70\u2462", "--", "--" }, { "\u4e70\u2463", "--", "--" }, { "\u4e70\u2464", "--", "--" } };

	private static final String[][] EMPTY_CELLS = { { "--", "--", "--" }, { "--", "--", "--" }, { "--", "--", "--" },
			{ "--", "--", "--" }, { "--", "--", "--" } };

	/**
	 * Black for every cell of a five by three grid, matching the shape of the label arrays.
	 */
	private static final int[][] CELL_COLORS = { { Color.BLACK, Color.BLACK, Color.BLACK },
			{ Color.BLACK, Color.BLACK, Color.BLACK }, { Color.BLACK, Color.BLACK, Color.BLACK },
			{ Color.BLACK, Color.BLACK, Color.BLACK }, { Color.BLACK, Color.BLACK, Color.BLACK } };
	/** corner radius for gradient background */
	private static int CORNER_RADIUS = 12;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Starts at zero and only grows in updateMetrics, but drawCells stretches it so that the rows
	 * fill viewHeight.
	 */
	int rowHeight = 0;
	int charWidth = 0;
	/**
	 * cellPaddingTotal is computed once from this when the object is built, so a later change to
	 * this field does not carry over.
	 */
	int cellPadding = 2;// horizontal padding
	int cellPaddingTotal = cellPadding * 2;
	/**
	 * Space above the text inside each row; rowPaddingTotal doubles it for the height computed in
	 * updateMetrics.
	 */
	int topPadding = 10;
	int rowPaddingTotal = topPadding * 2;
	int lineWidth = 1;
	/**
	 * One width per column, rebuilt by computeColumnWidths; it is null until the first fit, which
	 * makes measureWidth return zero.
	 */
	int[] columnWidths;
	/**
	 * Sum of the column widths plus one lineWidth each, compared with viewWidth to decide whether
	 * the font must shrink.
	 */
	int totalWidth = 0;
	private boolean showBorder = false;
	/**
	 * White unless the two-argument constructor reads it from attributes, where the fallback is
	 * black; it only feeds valuePaint.
	 */
	private int textColor = Color.WHITE;

	public FiveGearsTable(Context context) {
		super(context);
		initPaints();
	}

	public FiveGearsTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before initPaints so that valuePaint picks up textColor; the
		// TypedArray is recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet28);
		showBorder = a.getBoolean(0, false);
		textColor = a.getColor(2, Color.BLACK);
		rightShadow = a.getBoolean(3, false);
		leftShadow = a.getBoolean(4, false);
		a.recycle();
		initPaints();
	}

	/**
	 * Skips the styled attributes, so the border, the shadows and textColor keep their field
	 * defaults.
	 */
	public FiveGearsTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Every constructor calls this once, and it also creates the GearTable, so it must run before
	 * any content is set or drawn. Cell text starts at the font_small dimension, while valuePaint
	 * gets a fixed size of 16.
	 */
	private void initPaints() {
		tableData = new GearTable(this);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getResources().getDimension(R.dimen.font_small));
		textPaint.setColor(Color.WHITE);
		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setTextSize(16);
		valuePaint.setColor(textColor);
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(lineWidth);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(0xff333333);
		setHorizontalFadingEdgeEnabled(true);
		setVerticalFadingEdgeEnabled(true);
		setFadingEdgeLength(5);
		updateMetrics();
	}

	/**
	 * Null content is ignored and the old table stays. Otherwise the font is reset to its full
	 * size before fitting, so a shrink made for earlier, wider content does not carry over.
	 */
	public void setTableContent(String tableContent) {
		if (null != tableContent) {
			parseTableContent(tableContent);
			textPaint.setTextSize(getResources().getDimension(R.dimen.font_small));
			fitTextSize();
			invalidateTable();
		}
	}

	/**
	 * Nothing is drawn until both the text and the colors exist; fitting again here catches a size
	 * change made after the content was set.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tableData.values != null) {
			if (GearTable.getIndices(tableData) != null) {
				fitTextSize();
				drawBackground(canvas);
				drawCells(canvas);
			}
		}
	}

	/**
	 * Rows run top to bottom and cells left to right; column 0 is left-aligned and the rest are
	 * right-aligned inside their widths. If the rows would not fill the view, rowHeight is
	 * stretched first. With viewHeight 200, 10 rows, rowHeight 16 and lineWidth 1, 10 × 17 = 170
	 * is less than 200, so rowHeight becomes 200 / 10 − 1 = 19.
	 */
	void drawCells(Canvas canvas) {
		// ascent is negative, so negating it gives the distance from the row's top padding down to
		// the text baseline.
		int textBaseLineOffset = -(int) (textPaint.ascent());
		int colCount = tableData.getColumnCount();
		int rowCount = tableData.getRowCount();
		if (rowCount * (rowHeight + lineWidth) < viewHeight) {
			rowHeight = viewHeight / rowCount - lineWidth;
		}
		int top = 1;
		for (int y = 0; y < rowCount; y++) {
			int ypos = top + lineWidth + topPadding;
			int left = lineWidth + cellPadding;
			for (int x = 0; x < colCount; x++) {
				int fontColor = tableData.getValue(x, y);
				String text = tableData.getText(x, y);
				int align = (x == 0) ? ALIGN_LEFT : ALIGN_RIGHT;
				int re = alignCell(left, x, textPaint, align);
				textPaint.setColor(fontColor);
				if (text != null) {
					canvas.drawText(text, re, (ypos + textBaseLineOffset), textPaint);
				}
				left += columnWidths[x] + lineWidth;
				// Columns that would start at or past the right edge are not drawn.
				if (left > viewWidth || left == viewWidth) {
					break;
				}
			}
			top += rowHeight + lineWidth;
			// Rows that would start below the bottom edge are skipped.
			if (top > viewHeight) {
				break;
			}
		}
	}

	/**
	 * Paints a diagonal gradient rounded rectangle only when valuePaint is not black and a shadow
	 * flag is set. It then fills a plain rectangle, one corner radius wide, on the shadowed side
	 * so that side has square corners. The optional border is a single vertical line at the left
	 * padding.
	 */
	private void drawBackground(Canvas canvas) {
			if (valuePaint.getColor() != Color.BLACK) {
				int courner = CORNER_RADIUS;
				if (rightShadow || leftShadow) {
					LinearGradient linearGradient = null;
					if (rightShadow) {
						linearGradient = new LinearGradient(0f, 0f, viewWidth, viewHeight, -7434610, -4079167, Shader.TileMode.CLAMP);
					} else if (leftShadow) {
						linearGradient = new LinearGradient(0f, viewHeight, viewWidth, 0f, -4079167, -7434610, Shader.TileMode.CLAMP);
					}
					valuePaint.setShader(linearGradient);
					canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), courner, courner, valuePaint);
					if (rightShadow) {
						canvas.drawRect(viewWidth - courner, 0, viewWidth, viewHeight, valuePaint);
					} else if (leftShadow) {
						canvas.drawRect(0, 0, courner, viewHeight, valuePaint);
					}
				}
			}
		if (showBorder) {
			canvas.drawLine(getPaddingLeft(), 0, getPaddingLeft(), viewHeight, borderPaint);
		}
	}

	/**
	 * Sets the paint's alignment and returns the x to draw at. Left keeps pixel, right moves to
	 * the column's far edge minus the line and padding, and center moves to the middle. The second
	 * argument indexes columnWidths. Example: pixel 3, width 50, lineWidth 1 and cellPadding 2
	 * give a right-aligned x of 3 + 50 − 3 = 50.
	 */
	int alignCell(int pixel, int row, Paint textPaint, int alignType) {
		int rePixel = pixel;
		switch (alignType) {
		case ALIGN_CENTER:
			textPaint.setTextAlign(Paint.Align.CENTER);
			rePixel = pixel + (columnWidths[row] + lineWidth) / 2 - (lineWidth + cellPadding);
			break;
		case ALIGN_RIGHT:
			textPaint.setTextAlign(Paint.Align.RIGHT);
			rePixel = pixel + columnWidths[row] - (lineWidth + cellPadding);
			break;
		case ALIGN_LEFT:
			textPaint.setTextAlign(Paint.Align.LEFT);
			break;
		}
		return rePixel;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Inner size without padding; fitTextSize does nothing until viewWidth is positive, and
		// drawCells stops at these edges.
		this.viewWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		this.viewHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
	}

	/**
	 * rowHeight is only ever raised here, so shrinking the font keeps the taller rows.
	 */
	void updateMetrics() {
		charWidth = mesureFontWidth(textPaint, "X") + cellPaddingTotal;
		rowHeight = Math.max(AppUtils.getTextHeight(textPaint) + rowPaddingTotal, rowHeight);
	}

	public static final int mesureFontWidth(Paint paint, String Text) {
		int nTextWidth = (int) paint.measureText(Text);
		return nTextWidth;
	}

	/**
	 * Each column is as wide as its widest text plus cellPaddingTotal, and totalWidth adds one
	 * lineWidth per column. A narrower total gets the gap split evenly. Widths 40, 50 and 60 give
	 * 153; with viewWidth 300 each gains 147 / 3 = 49, and any remainder of the division is not
	 * assigned to a column.
	 */
	private void computeColumnWidths() {
		int colCount = tableData.getColumnCount();
		int rowCount = tableData.getRowCount();
		// Rebuilt from zeros on each call, so widths from earlier content or a larger font never
		// linger.
		columnWidths = new int[colCount];
		for (int x = 0; x < colCount; x++) {
			for (int y = 0; y < rowCount; y++) {
				String content = tableData.getText(x, y);
				if (null != content) {
					int width = mesureFontWidth(textPaint, content.toString()) + cellPaddingTotal;
					if (width > columnWidths[x]) {
						columnWidths[x] = width;
					}
				}
			}
		}
		this.totalWidth = 0;
		for (int i = 0; i < columnWidths.length; i++) {
			totalWidth += columnWidths[i] + lineWidth;
		}
		if (this.totalWidth < viewWidth) {
			int extraPixelsPerCol = (viewWidth - totalWidth) / colCount;
			for (int i = 0; i < columnWidths.length; i++) {
				columnWidths[i] += extraPixelsPerCol;
			}
			this.totalWidth = viewWidth;
		}
	}

	protected void fitTextSize() {
		computeColumnWidths();
		// The text size drops 1 pixel at a time until the columns fit or it cannot drop further.
		// The viewWidth > 0 check keeps this from running before layout, when nothing could fit.
		while (this.totalWidth > this.viewWidth && this.viewWidth > 0 && textPaint.getTextSize() >= 1) {
			textPaint.setTextSize(textPaint.getTextSize() - 1);
			updateMetrics();
			computeColumnWidths();
		}
	}

	public void invalidateTable() {
		this.invalidate();
	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String pageid) {
		return 0;
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {

	}

	/**
	 * Entering the activity state empties the table through clear.
	 */
	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void parseRuntimeParam(TypedPayload data) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {

	}

	/**
	 * Expects the first two lines to hold the row and column counts in hexadecimal. Each cell then
	 * follows in row-major order: its text ending at a newline, then a hexadecimal color index
	 * ending at a tab. Counts that fail to parse, or fall outside 1 to 50, leave the table
	 * unchanged. Example: counts 2 and 3 give six cells, and the fourth lands at x = 3 % 3 = 0, y
	 * = 3 / 3 = 1.
	 */
	private void parseTableContent(String tableContent) {
		String[][] modelString = { { "", "", "", "" } };
		int[][] modelColor = { { Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE } };
		if (null != tableContent && tableContent.length() > 2) {
			int rowCount = 0;
			int colCount = 0;
			int strLen = 0;
			// parse group count
			int iNLIndex = 0;
			String llineFirst = "";
			int start = 0;
			iNLIndex = tableContent.indexOf("\n", start);
			if (iNLIndex > 0) {
				llineFirst = tableContent.substring(start, iNLIndex).trim();
				try {
					// Radix 16, so a line of 1A means 26; a parse failure leaves the count at
					// zero.
					rowCount = Integer.parseInt(llineFirst, 16);
				} catch (Exception e) {
				}
				start = iNLIndex + 1;
			}
			iNLIndex = tableContent.indexOf("\n", start);
			if (iNLIndex > 0) {
				llineFirst = tableContent.substring(start, iNLIndex).trim();
				try {
					colCount = Integer.parseInt(llineFirst, 16);
				} catch (Exception e) {
				}
				start = iNLIndex + 1;
			}
			if (rowCount > 0 && colCount > 0 && rowCount <= 50 && colCount <= 50) {
				strLen = rowCount * colCount;
				String[][] strValues = new String[rowCount][colCount];
				int[][] colors = new int[rowCount][colCount];
				String item = null;
				int strCount = 0;
				int x = 0;
				int y = 0;
				while (strCount < strLen) {
					iNLIndex = tableContent.indexOf("\n", start);
					if (iNLIndex > 0) {
						item = tableContent.substring(start, iNLIndex).trim();
						if (item != null) {
							// The literal text null is shown as a single space.
							item = "null".equals(item) ? " " : item;
							strValues[y][x] = item;
							start = iNLIndex + 1;
						}
					}
					iNLIndex = tableContent.indexOf("\t", start);
					if (iNLIndex > 0) {
						item = tableContent.substring(start, iNLIndex).trim();
						try {
							// The number is an index that AppFacade turns into a color; a bad
							// value leaves the cell color at 0, the default for a new int array.
							int iTemp = Integer.parseInt(item, 16);
							int keyColor = AppFacade.getColorByIndex(iTemp);
							colors[y][x] = keyColor;
						} catch (Exception e) {
						}
						start = iNLIndex + 1;
					}
					strCount++;
					x = strCount % colCount;
					y = strCount / colCount;
				}
				modelString = strValues;
				modelColor = colors;
				// Text, colors and counts are replaced together, and only after every cell has
				// been read.
				tableData.values = modelString;
				GearTable.setIndices(tableData, modelColor);
				tableData.columnCount = modelString[0].length;
				tableData.rowCount = modelString.length;
				if (tableData.values != null && tableData.values.length > 0 && tableData.values[0] != null) {
					tableData.rowCount = tableData.values.length;
					tableData.columnCount = tableData.values[0].length;
				}
			}
		}

	}

	/**
	 * An exact size is used as given, and any other mode takes its size from the column widths and
	 * row heights. When the found height equals the requested size, the base View measurement is
	 * used instead.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize;
		int heightSize;
		int foundWidth;
		int foundHeight;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			foundWidth = widthSize;
		} else {
			foundWidth = measureWidth(widthSize);
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			foundHeight = heightSize;
		} else {
			// Measure the height.
			foundHeight = measureHeight(heightSize);
		}
		if (foundHeight == heightSize) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(foundWidth, foundHeight);
		}

	}

	/**
	 * gets the width for the view
	 * 
	 * @param constraint width constraint
	 * @return the width needed by the columns, borders and padding
	 */
	public int measureWidth(int constraint) {
		int size = 0;
		if (null != columnWidths) {
			// One lineWidth per column, plus one for the closing edge, plus the horizontal
			// padding.
			size = columnWidths.length * lineWidth + lineWidth + getPaddingLeft() + getPaddingRight();
			for (int i = 0; i < columnWidths.length; i++) {
				size += columnWidths[i];
			}
		}
		return size;
	}

	public int measureHeight(int constraint) {
		int contentHeight = getContentHeight();
		return contentHeight;
	}

	protected int getContentHeight() {
		// Each row takes rowHeight plus a line, and one more line closes the bottom edge: 5 rows
		// of height 19 with lineWidth 1 give 5 × 20 + 1 = 101.
		return (tableData.getRowCount() * (rowHeight + lineWidth) + lineWidth);
	}

	/**
	 * Reloads the table data, then restores the full font size and refits, so the next draw starts
	 * from the default size.
	 */
	public void clear() {
		GearTable.reload(tableData);
		textPaint.setTextSize(getResources().getDimension(R.dimen.font_small));
		fitTextSize();
		invalidateTable();
	}


	/**
	 * Static accessors expose the private shadow flags to other classes.
	 */
	public static boolean isRightShadow(FiveGearsTable fiveGearsTable) {
		return fiveGearsTable.rightShadow;
	}

	public static boolean isLeftShadow(FiveGearsTable fiveGearsTable) {
		return fiveGearsTable.leftShadow;
	}

	/**
	 * Returns the shared static array itself, so every caller sees any change made through it.
	 */
	public static String[][] getSellLabels() {
		return SELL_LABELS;
	}

	public static String[][] getBuyLabels() {
		return BUY_LABELS;
	}

	public static String[][] getEmptyCells() {
		return EMPTY_CELLS;
	}

	public static int[][] getCellColors() {
		return CELL_COLORS;
	}
}
