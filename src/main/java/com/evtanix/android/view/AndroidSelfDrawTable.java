/*
 * Draws a grid of strings straight onto a Canvas as a custom View, with an optional header row,
 * per-cell text colours, per-row separator lines, and optional grid and border lines. Callers pass
 * a rectangular String[][] to setValues, which checks row lengths, stores the arrays and posts a
 * HANDLER_UPDATE message to a TableHandler. Column widths are worked out separately by
 * computeColWidths, which runs through relayoutTable or the padding, border and values-font
 * setters. onDraw then runs drawHeaders, drawValues and drawGridLines in that order, and the last
 * one depends on the currentRow and defaultCellHeight that drawValues leaves behind. Rows step by
 * defaultCellHeight plus borderLineWidth and columns by their width plus borderLineWidth, and
 * measuring, drawing and grid lines all use that same arithmetic.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppUtils;
import unnamed.StyleableIds;
import unnamed.TableHandler;

public class AndroidSelfDrawTable extends View
{
    /**
     * The message code that sendRefresh puts on each message it posts to the TableHandler.
     */
    public static final int HANDLER_UPDATE = 1;

    /**
     * Alignment codes read by alignX; 0 is also what getAlign returns for a cell outside the data.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Header text per column; headers are drawn only when this array is non-null and non-empty, a
     * test that computeColWidths copies into usingHeaders.
     */
    protected String[] columnNames;
    /**
     * Cell text indexed [row][column]; checkValues rejects null rows and rows whose length differs
     * from row 0.
     */
    protected String[][] values;
    /**
     * Text colour per cell, parallel to values and read with the same rowCount/columnCount bounds;
     * when null, every cell uses the values paint colour.
     */
    protected int[][] colors;
    protected int[][] aligns;
    /**
     * Per-row flag: 1 puts a separator line below that row in drawValues, with half of rowPadding
     * on each side of it.
     */
    protected int[] lines;


    public int[] rowHeights;
    public String[] rowLabels;

    /**
     * Pixel width of each column, not counting borders, rebuilt by computeColWidths; onDraw draws
     * nothing unless its length equals columnCount.
     */
    int[] colWidths;

    /**
     * One border plus each column's width and border; set to the view width when spare space has
     * been spread over the columns.
     */
    protected int totalColWidth;

    /**
     * Height of a row's text area, not counting the border line; updateMetrics only ever raises
     * it, and drawValues may stretch it.
     */
    public int defaultCellHeight;

    /**
     * Narrowest column allowed: the width of "X" in the values paint plus padding on both sides.
     */
    private int minColWidth;

    /**
     * Constant added to the header offset of the first horizontal grid line.
     */
    private final int ADJUEST_CELL_WIDTH = 0;
    /**
     * colPadding and rowPadding each have a doubled copy that their setters keep in step; the
     * initializers compute the doubles from these defaults.
     */
    int colPadding = 2;
    int doubleColPadding = colPadding * 2;
    int rowPadding = 10;

    int doubleRowPadding = rowPadding * 2;
    /**
     * Serves as the stroke width and as the pixel gap counted between every row and column.
     */
    public int borderLineWidth = 1;
    /**
     * Set by checkValues and computeColWidths; the cell getters bound indices by these counts, not
     * by array lengths.
     */
    public int rowCount = 0;
    protected int columnCount = 0;

    /**
     * Refreshed only inside computeColWidths, so calling setColumnNames alone shows no header
     * until widths are recomputed.
     */
    public boolean usingHeaders = false;

    /**
     * Both default to false here, but the constructor's attribute defaults turn both on.
     */
    boolean showHorizontalTableLines = false;
    boolean showVerticalTableLines = false;
    Paint headersPaint = null;
    Paint valuesPaint = null;

    public Paint borderPaint = null;

    Paint auxPaint = null;


    private boolean showLeftBorder = false;
    private boolean showTopBorder = false;
    Paint bgPaint = null;;

    private int requestRows = 0;
    private boolean showLeftAngle = false;
    private boolean showRightAngle = false;


    private boolean verticalDecile = false;
	
    /**
     * Lower bound for the header band height in onDraw; computeTableHeight does not apply it.
     */
    private int headerMinHeight;

    /**
     * Must run before setValues, since sendRefresh posts through this handler; the constructor
     * calls it first.
     */
    public void initHandler(){
        this.handler = new TableHandler(AndroidSelfDrawTable.this);
    }

    private TableHandler handler;

    /**
     * The paints must exist before the constructor's attribute setters run, because those setters
     * write straight into them.
     */
    private void initPaints(){
        this.valuesPaint = new Paint();
        this.valuesPaint.setAntiAlias(true);
        this.valuesPaint.setTextSize((float) 16);
        this.valuesPaint.setColor(Color.WHITE);

        this.headersPaint = new Paint();
        this.headersPaint.setAntiAlias(true);
        this.headersPaint.setTextSize((float) 16);
        this.headersPaint.setColor(Color.WHITE);


        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float) borderLineWidth);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(0xFF333333);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setTextSize((float) 16);
        bgPaint.setColor(Color.BLACK);

        // measureWidth adds this one-pixel padding, and the left and top border lines are drawn at
        // it.
        setPadding(1, 1, 1, 1);
    
	}
	

    /**
     * Index of the first column and row drawn; nothing in this class changes them from 0.
     */
    int firstColumn;
    /**
     * Last column and row reached by the most recent draw; drawGridLines sizes its lines from
     * currentRow.
     */
    private int currentColumn;

    int firstRow;
    private int currentRow;

    /**
     * Recomputed at the start of every onDraw as totalColWidth <= view width.
     */
    boolean tableFitsHorizontally = true;

    public AndroidSelfDrawTable(Context context) {
        this(context, null);
    }

    /**
     * Creates a new spreadsheet view for simple data types.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */

    public AndroidSelfDrawTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new spreadsheet view for simple data types.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     *
     * @param defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public AndroidSelfDrawTable(Context context, AttributeSet attrs,
            int defStyle) {
        // Order matters: the handler and paints come first because the setters below use them, and
        // updateMetrics runs after every attribute so that minColWidth and defaultCellHeight
        // reflect the final font sizes and padding.
        super(context, attrs, defStyle);

        initHandler();

        initPaints();
        // Each attribute index read below feeds the setter on its own line; the second argument is
        // the value used when the XML leaves that attribute out.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet19);

        this.setHeadersColor(a.getColor(3, Color.WHITE));
        this.setValuesColor(a.getColor(11, Color.WHITE));
        this.setBorderLineColor(a.getColor(5, 0xFF333333));
        this.setShowHorizontalTableLines(a.getBoolean(8,true));
        this.setShowVerticalTableLines(a.getBoolean(7, true));
        this.setShowLeftBorder(a.getBoolean(9, true));
        this.setShowTopBorder(a.getBoolean(10,true));
        this.setRowPadding(a.getInteger(14, this.rowPadding));
        this.setColPadding(a.getInteger(13, this.colPadding));
        this.setBorderLineWidth(a.getInteger(6, this.borderLineWidth));
        this.setRequestRows(a.getInteger(16, this.requestRows));
        this.setBgColor(a.getColor(17, Color.BLACK));

        this.setShowLeftAngle(a.getBoolean(18, false));
        this.setShowRightAngle(a.getBoolean(19, false));
        this.setVerticalDecile(a.getBoolean(20, false));

        // A size of 0 means the attribute was absent, so the paint keeps its text size of 16.
        int headersSize = a.getDimensionPixelOffset(4, 0);
        if (headersSize > 0) {
            this.setHeadersFontSize(headersSize);
        }

        int valuesSize = a.getDimensionPixelOffset(12, 0);
        if (valuesSize > 0) {
            this.setValuesFontSize(valuesSize);
        }

        // A TypedArray must be recycled once it has been read; nothing reads from it after this.
        a.recycle();

        updateMetrics();

        setHorizontalFadingEdgeEnabled(true);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(5);
    }

    public int[] getColWidths() {
        return colWidths;
    }

    public void setColWidths(int[] colWidths) {
        this.colWidths = colWidths;
    }

    /**
     * Columns are counted from row 0, and only when rowCount, set by checkValues, is positive;
     * checkValues has already made every row the same length.
     */
    public int getColumnCount() {
        return rowCount > 0 ? this.values[0].length : 0;
    }

    public int getRowCount() {
        return this.values != null ? this.values.length : 0;
    }

    public String getColumnName(int col) {
        return this.columnNames != null && col < columnNames.length ? this.columnNames[col] : null;
    }

    /**
     * Cells outside 0..rowCount-1 by 0..columnCount-1 give white here, null from getValue and
     * ALIGN_LEFT from getAlign, so draw loops can ask for any index.
     */
    public int getColor(int col, int row) {
        return this.colors != null && row >= 0 && row < this.rowCount && col >= 0
                && col < this.columnCount ? this.colors[row][col] : Color.WHITE;
    }

    public String getValue(int col, int row) {
        return this.values != null && row >= 0 && row < this.rowCount && col >= 0
                && col < this.columnCount ? this.values[row][col] : null;
    }

    public int getAlign(int col, int row) {
        return this.aligns != null && row >= 0 && row < this.rowCount && col >= 0
                && col < this.columnCount ? this.aligns[row][col] : 0;
    }

    /**
     * Bounded by the length of lines itself, so lines may be shorter than values; rows past its
     * end read as 0, meaning no separator.
     */
    public int getLine(int row) {
        return this.lines != null && row >=0 && row < lines.length ? this.lines[row] : 0;
    }

    public int[] getLines() {
        return this.lines;
    }

    public int[][] getAligns() {
        return this.aligns;
    }

    public String[][] getValues() {
        return values;
    }

    public int[][] getColors() {
        return colors;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Keeps the current rowHeights.
     */
    public void setValues(String[][] values, int[][] colors) {
        setValues( values, colors, rowHeights );
    }

    /**
     * checkValues throws before any array is stored, so a rejected call leaves values, colors and
     * rowHeights as they were. The refresh message does not recompute column widths here; until
     * computeColWidths runs for data with a new column count, the colWidths length check in onDraw
     * stops drawing.
     */
    public void setValues(String[][] values, int[][] colors, int[] rowHeights ) {
        checkValues(values);
        this.values = values;
        this.colors = colors;
        this.rowHeights = rowHeights;
        sendRefresh();
    }

    /**
     * Only posts a HANDLER_UPDATE message to the handler; this method recomputes and invalidates
     * nothing.
     */
    private void sendRefresh() {
        Message msg=new Message();
        msg.what=HANDLER_UPDATE;
        this.handler.sendMessage(msg);
    }
    /**
     * Widths come first, then the redraw, because onDraw reads colWidths and totalColWidth.
     */
    private void updateLayout() {
        computeColWidths();
        invalidateTable();
    }

    /**
     * A null array changes nothing. An empty array sets rowCount to 0 but leaves columnCount from
     * earlier data; onDraw's rowCount check then draws nothing.
     */
    private void checkValues(String[][] values){
        if (values != null) {
            rowCount = values.length;
            if (rowCount > 0) {
                columnCount = values[0].length;
            }
            for (int i = 0; i < values.length; i++) {
                String[] row = values[i];
                if (row == null) {
                    throw new IllegalArgumentException(
                            "Data cannot contain null rows (row " + i + ").");
                } else if (values[0].length != row.length) {
                    throw new IllegalArgumentException(
                            "Data cannot contain different row lengths (row " +
                            i + ").");
                }
            }
        }
    }
    /**
     * Example: 3 rows with defaultCellHeight 40 and border 1 give 3*41+1 = 124; with headers, a
     * text height of 20 and rowPadding 10 add 20+20+1, for 165.
     */
    protected int computeTableHeight(){
        int h=(rowCount * ( defaultCellHeight + borderLineWidth)) + borderLineWidth;

        if (usingHeaders) {
            h += AppUtils.getTextHeight(this.headersPaint) + doubleRowPadding + borderLineWidth;
        }
        return h;
    }

    /**
     * The spec size is ignored; the height is always the full table height.
     */
    public int measureHeight(int h){
        return computeTableHeight();
    }
    /**
     * w is overwritten and not used. Returns 0 when colWidths is null; otherwise it returns one
     * border plus left and right padding plus each column's width and border. For example, padding
     * 1+1, border 1 and widths 50 and 60 give 1+2+51+61 = 115.
     */
    public int measureWidth(int w){
        w = getWidth();

        int mw = 0;

        if (colWidths != null) {

            mw = borderLineWidth
                    + getPaddingLeft() + getPaddingRight();

            for (int i = 0; i < colWidths.length; i++) {
                mw += borderLineWidth + colWidths[i];

            }
        }
        return mw;
    }
    /**
     * Centres each header over its column, starting at firstColumn, with the text top rowPadding
     * below the band top; it stops after the column whose right edge passes w. Returns false in
     * every case, and onDraw passes that to drawValues as flg.
     */
    boolean drawHeaders(Canvas canvas,int h,int w,int itemHeight){
        boolean next=false;
        if (usingHeaders) {
            // The baseline offset is the negated ascent, so y marks where the top of the glyphs
            // lands.
            int baseline = -(int)headersPaint.ascent();

            int x = borderLineWidth;
            int y = rowPadding + h + borderLineWidth;
            int i = firstColumn;

            for (i = firstColumn; i < columnCount; i++) {

                this.currentColumn = i;

                String header = getColumnName(i);
                int colWidth = colWidths[i];
                if (header != null) {
                    headersPaint.setTextAlign(Align.CENTER);
                    canvas.drawText(header.toString(), x + (colWidth / 2), y
                            + baseline, this.headersPaint);
                }

                x += borderLineWidth + colWidth ;
                if (x > w) {
                    break;
                }
            }

            h = borderLineWidth + itemHeight + h;


        }
        return next;

    }
    /**
     * When verticalDecile is set and the rows fit in the height below the header band,
     * defaultCellHeight is stretched so the rows fill it. For example, with no headers, height 310
     * with 10 rows and border 1 gives 310/10-1 = 30. This
     * overwrites the field for later layout as well. Returns flg unchanged.
     */
    boolean drawValues(Canvas canvas,int h,int height, boolean next,int w,boolean flg,int itemHeight){
        // The values paint colour is saved because per-cell colours overwrite it; it is restored
        // after the loop.
        int baseline = -(int)this.valuesPaint.ascent();
        int valuesColor = this.valuesPaint.getColor();
        int i = 0;
        if( rowCount*(defaultCellHeight + borderLineWidth) < (height - itemHeight) && verticalDecile )
            defaultCellHeight = ((height - itemHeight)/rowCount) - borderLineWidth;

        for (i = firstRow; i < rowCount; i++) {
            currentRow = i;

            // x starts one border plus colPadding in from the left edge; the left edge of column j
            // is then x minus colPadding.
            int x = borderLineWidth + this.colPadding;
            // y is the top of the text area, rowPadding below the row's top border.
            int y = rowPadding + h + borderLineWidth;

            // x advances by each column's width plus border, and alignX offsets it within that
            // column.
            for (int j = firstColumn; j < columnCount; j++) {
                this.currentColumn = j;

                int color = getColor(j, i);
                String text = getValue(j, i);
                int align = getAlign(j, i);

                // The alignment read from aligns is replaced: column 0 is always left-aligned and
                // every other column right-aligned. Text takes its colour from colors when given,
                // otherwise the values paint colour.
                align = (j == 0) ? ALIGN_LEFT : ALIGN_RIGHT;
                // alignX also sets the paint's text alignment, so it must run before drawText uses
                // the same paint.
                int tempX = alignX(x, j, this.valuesPaint, align);

                if (text != null) {
                    int tempY = y + baseline;
                    this.valuesPaint.setColor(this.colors != null ? color : valuesColor);
                    canvas.drawText(text.toString(), tempX, tempY, this.valuesPaint);
                }
                x += borderLineWidth + this.colWidths[j];
            }

            // The row step uses defaultCellHeight after any stretch above, and drawGridLines later
            // reads the same field.
            h += defaultCellHeight + borderLineWidth;

            // Example: with rowPadding 10 the drawing moves down 5, draws a full-width line, then
            // moves down 5 more; an odd 11 adds only 10, because each half rounds down.
            if (getLine(i) == 1) {
                h += rowPadding/2;
                canvas.drawLine(0, h, getWidth(), h, this.borderPaint);
                h += rowPadding/2;
            }

            // The check comes after the row is drawn, so the last row may be cut off at the
            // bottom; currentRow then names that row.
            if (h > height) {
                break;
            }
        }

        this.valuesPaint.setColor(valuesColor);
        return flg;
    }
    /**
     * x arrives as the column's left edge plus colPadding. Example: left edge 1, width 50, border
     * 1 and colPadding 2 make x = 3; right alignment gives 3+50-3 = 50, centre gives 3+25-3 = 25,
     * and left keeps 3. An unknown code leaves both x and the paint's alignment unchanged.
     */
    int alignX(int x, int col, Paint paint, int align) {

        switch (align) {
        case ALIGN_LEFT:
            paint.setTextAlign(Align.LEFT);
            break;
        case ALIGN_CENTER:
            paint.setTextAlign(Align.CENTER);
            x += ((this.colWidths[col]+borderLineWidth) / 2) - (borderLineWidth + this.colPadding );
            break;
        case ALIGN_RIGHT:
            paint.setTextAlign(Align.RIGHT);
            x += this.colWidths[col] - (borderLineWidth + this.colPadding );
            break;
        }
        return x;
    }

    /**
     * onDraw passes the header band height as top, and the view width as both left and right.
     */
    public void drawGridLines(Canvas canvas, int top, int left, int right) {

        int i = 0;

        if (isShowHorizontalTableLines() || isShowVerticalTableLines()) {

            // hr is the bottom of the drawn rows: the rows from firstRow to currentRow at
            // defaultCellHeight plus border each, plus the band and one border when headers show.
            // For example, 5 rows, cell 40, border 1 and band 40 give 5*41+40+1 = 246.
            int lastRowDrawn = currentRow - this.firstRow + 1;
            int hr = (lastRowDrawn * (defaultCellHeight + this.borderLineWidth));
            if (this.usingHeaders) {
                hr +=  top + this.borderLineWidth;
            }

            if (isShowVerticalTableLines()) {
                // Each vertical line sits on a column's right border and runs from the top of the
                // view down to hr; the loop stops once x reaches left, so the last line drawn may
                // lie past it.
                int x = 0;

                for (i = this.firstColumn; i < columnCount; i++) {
                    if (x < left) {
                        x += this.colWidths[i] + borderLineWidth;
                        // the remaining lines end at the last vertical line drawn
                        right = x;
                        canvas.drawLine(x, 0, x, hr, this.borderPaint);
                    } else {
                        break;
                    }
                }
            }

            if (isShowHorizontalTableLines()) {

                // Horizontal lines start below the header band and repeat every cell plus border
                // while y stays within hr, so there are at most rowCount+1 of them. They span from
                // 0 to right, which is still the view width when vertical lines are off.
                int y = 0;
                if (this.usingHeaders) {
                    y += top + borderLineWidth + ADJUEST_CELL_WIDTH;
                }
                for (i = 0; i <= rowCount; i++) {
                    if (y <= hr) {
                        canvas.drawLine(0, y, right, y, this.borderPaint);
                        y += this.defaultCellHeight + borderLineWidth;
                    } else {
                        break;
                    }
                }
            }

            // With both kinds of line on, the left and top edges are also drawn at the padding
            // offsets; the border flags below can draw the same lines again.
            if (isShowHorizontalTableLines() && isShowVerticalTableLines()) {
                canvas.drawLine(this.getPaddingLeft(), 0, this.getPaddingLeft(), hr, this.borderPaint);//left line
                canvas.drawLine(0, this.getPaddingTop(), right, this.getPaddingTop(), this.borderPaint);//top line
            }

        }
        // The left and top borders do not depend on the grid flags, and hr is recomputed here the
        // same way.
        if (this.showLeftBorder || this.showTopBorder) {
            int lastRowDrawn = currentRow - this.firstRow + 1;
            int hr = (lastRowDrawn * (defaultCellHeight + this.borderLineWidth));
            if (this.usingHeaders) {
                hr += top + this.borderLineWidth;
            }
            if(this.showLeftBorder){
                canvas.drawLine(this.getPaddingLeft(), 0, this.getPaddingLeft(), hr, this.borderPaint);//left line
            }
            if( this.showTopBorder){
                canvas.drawLine(0, this.getPaddingTop(), right, this.getPaddingTop(), this.borderPaint);//top line
            }
        }
    }

    /**
     * Drawing needs data, non-zero row and column counts, and colWidths matching columnCount;
     * otherwise only the superclass draws. Headers, values and grid run in that order because
     * drawValues sets currentRow and may stretch defaultCellHeight before drawGridLines reads
     * both.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        tableFitsHorizontally = totalColWidth <= w;
        boolean next = false;

        final int right = w-1;

        // Header band height is the header text height plus rowPadding above and below, but no
        // less than headerMinHeight; it is 0 when there are no headers.
        int itemHeight = usingHeaders	? Math.max(headerMinHeight, AppUtils.getTextHeight(this.headersPaint)+doubleRowPadding)
                : 0;

        if (values != null && rowCount != 0 && columnCount != 0
                && colWidths != null && colWidths.length == columnCount) {
            int colsWidth = 0;
            if (this.currentColumn >= this.columnCount - 1) {
                for (int i = this.firstColumn; i <= this.currentColumn
                        && i < columnCount; i++) {
                    colsWidth += this.colWidths[i];
                }

            }

            // The background is painted only when its colour is not black, which is the
            // constructor default, and one of the angle flags is set. The diagonal gradient runs
            // from the top-left when showLeftAngle is on, otherwise from the bottom-left. A
            // rounded rectangle with radius 12 fills the view, then a 12-pixel strip squares the
            // corners on one side: with only showRightAngle the left corners become square, with
            // only showLeftAngle the right ones do, and with both set all four stay round.
            if( bgPaint.getColor() != Color.BLACK && (showLeftAngle || showRightAngle ) ) {
                Shader s = null;
                if( showLeftAngle )
                    s = new LinearGradient( 0, 0, w, h, 0xFF8E8E8E, 0xFFC1C1C1, Shader.TileMode.CLAMP );
                else if( showRightAngle ) {
                    s = new LinearGradient( 0, h, w, 0, 0xFFC1C1C1, 0xFF8E8E8E, Shader.TileMode.CLAMP );
                }
                bgPaint.setShader( s );
                canvas.drawRoundRect(new RectF( 0, 0, w, h), 12, 12, bgPaint);
                if( !showLeftAngle )
                    canvas.drawRect( 0, 0, 12, h, bgPaint );
                else if( !showRightAngle )
                    canvas.drawRect( w - 12, 0, w, h, bgPaint );
            }


            next=drawHeaders(canvas, 0, w, itemHeight);
            // Values start just below the header band, one border down.
            next = drawValues(canvas, 0 + (borderLineWidth + itemHeight), h, true, w, next, itemHeight);
            this.drawGridLines(canvas, itemHeight, getWidth(), w);
        }

        super.onDraw(canvas);
    }
    

    /**
     * Only redraws; column widths are not recomputed on resize, and that includes the spare-width
     * spread, which depends on getWidth.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.invalidateTable();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Counts come from values; null values clears the counts, the widths and usingHeaders. Each
     * column's width is the widest of minColWidth, its cell texts and its header, with each text
     * measured in its own paint plus padding on both sides. Example: "X" at 10 px with colPadding
     * 2 gives a floor of 14; cells of 30 and 45 px raise it to 49; a 60 px header raises it to 64.
     */
    void computeColWidths() {
        if (this.values != null) {
            this.rowCount = getRowCount();
            this.columnCount = getColumnCount();
        } else {
            this.columnCount = 0;
            this.rowCount = 0;
            this.usingHeaders = false;
        }

        if (this.columnCount == 0) {
            this.colWidths = null;
        } else {
            this.colWidths = new int[this.columnCount];
            for (int i = 0; i < this.columnCount; i++) {
                this.colWidths[i] = this.minColWidth;
            }
            if (this.values != null) {
                int colCount = this.columnCount;
                int rCount = this.rowCount;
                for (int i = 0; i < colCount; i++) {
                	int max = 0;
                    for (int j = 0; j < rCount; j++) {
                        String text = getValue(i, j);
                        if (text != null) {
                            int textWidth = AppUtils.getTextWidth(this.valuesPaint, text.toString())+ this.doubleColPadding;
                            if(textWidth >max)
                            	max = textWidth;
                        }
                    }
                    if(max > this.colWidths[i] )
                    	this.colWidths[i] = max;
                }
                
                this.usingHeaders = this.isUsingHeaders();

                if (this.isUsingHeaders()) {
                    for (int i = 0; i < colCount; i++) {
                        String text = getColumnName(i);
                        if (text != null) {
                            int textWidth = AppUtils.getTextWidth(this.headersPaint, text.toString())+ this.doubleColPadding;
                            if(textWidth > this.colWidths[i])
                            	this.colWidths[i] = textWidth;
                        }
                    }
                }
            }

            totalColWidth = borderLineWidth;

            for (int i = 0; i < this.colWidths.length; i++) {
                totalColWidth += this.colWidths[i] + borderLineWidth;
            }

            // Spreading happens only when the view already has a width. Example: view width 400,
            // total 391 and 4 columns give each column 9/4 = 2 more pixels; totalColWidth becomes
            // 400, and the remaining 1 pixel goes to no column.
            if (totalColWidth < getWidth()) {
                // spread the spare width evenly over all columns
                int diffPerCol = (getWidth() - totalColWidth) / this.columnCount;
                for (int i = 0; i < this.colWidths.length; i++) {
                    this.colWidths[i] += diffPerCol;
                }
                totalColWidth = getWidth();
            }
        }
    }

    /**
     * Depends only on columnNames, not on usingHeaders, which caches this result.
     */
    public boolean isUsingHeaders() {
        return this.columnNames != null && this.columnNames.length > 0;
    }

    /**
     * defaultCellHeight takes the larger of the text-based height and its current value, so it
     * never shrinks here. Example: a text height of 19 with rowPadding 10 gives 39, but a current
     * value of 50 stays 50.
     */
    void updateMetrics() {
        this.minColWidth = AppUtils.getTextWidth(this.valuesPaint, "X") + doubleColPadding;

        this.defaultCellHeight = Math.max(AppUtils.getTextHeight(this.valuesPaint) + this.doubleRowPadding, this.defaultCellHeight);
    }

    /**
     * Skips the invalidate while the view has no size, as during construction when the setters
     * call it.
     */
    public void invalidateTable() {

        if( getWidth() > 0 && getHeight() > 0 ) {

            invalidate();
        }
    
    }

    /**
     * Modes other than EXACTLY use the computed table size. When the height comes out equal to the
     * spec size, View's default measurement decides both dimensions and the computed width is not
     * used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = measureWidth(widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = measureHeight(heightSize);
        }

        if (height == heightSize) {
            // Must call this to set measured width and height
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    public boolean isShowHorizontalTableLines() {
        return showHorizontalTableLines;
    }

    /**
     * These boolean setters redraw only when the value actually changes.
     */
    public void setShowHorizontalTableLines(boolean showHorizontalTableLines) {
        if( this.showHorizontalTableLines != showHorizontalTableLines ) {
            this.showHorizontalTableLines = showHorizontalTableLines;
            invalidateTable();
        }
    }

    public boolean isShowVerticalTableLines() {
        return showVerticalTableLines;
    }

    public void setShowVerticalTableLines(boolean showVerticalTableLines) {
        if( this.showVerticalTableLines != showVerticalTableLines ) {
            this.showVerticalTableLines = showVerticalTableLines;
            invalidateTable();
        }
    }
    public void setShowLeftBorder(boolean show){
        if(this.showLeftBorder != show){
            this.showLeftBorder = show;
            invalidateTable();
        }
    }

    public void setShowTopBorder(boolean show){
        if(this.showTopBorder != show){
            this.showTopBorder = show;
            invalidateTable();
        }
    }


    public void setShowLeftAngle( boolean show ) {
        if( this.showLeftAngle != show ) {
            this.showLeftAngle = show;
            invalidateTable();
        }
    }

    public void setShowRightAngle( boolean show ) {
        if( this.showRightAngle != show ) {
            this.showRightAngle = show;
            invalidateTable();
        }
    }

    public void setVerticalDecile( boolean show ) {
        if( this.verticalDecile != show ) {
            this.verticalDecile = show;
            invalidateTable();
        }
    }

    public void setRequestRows( int rows ) {
        this.requestRows = rows;
    }

    /**
     * Cell text widths and row height depend on this paint, so the metrics and widths are rebuilt;
     * a non-positive or unchanged size does nothing.
     */
    public void setValuesFontSize(float size) { 
        if( size > 0 && valuesPaint.getTextSize() != size ) {
            this.valuesPaint.setTextSize(size);
            this.updateMetrics();
            this.computeColWidths();
            this.invalidateTable();
        }
    }

    /**
     * Only redraws; column widths sized from header text keep their values until computeColWidths
     * next runs.
     */
    public void setHeadersFontSize(float size) {
        if( size > 0 && headersPaint.getTextSize() != size ) {
            this.headersPaint.setTextSize(size);
            this.invalidateTable();
        }
    }

    /**
     * The colour setters do not invalidate; the change appears at the next draw.
     */
    public void setHeadersColor(int color) {
        this.headersPaint.setColor(color);
    }

    public void setBgColor(int color) {
        this.bgPaint.setColor(color);
    } 

    public void setValuesColor(int color) {
        this.valuesPaint.setColor(color);
    }

    public void setBorderLineColor(int color) {
        this.borderPaint.setColor(color);
    }

    public int getColPadding() {
        return colPadding;
    }

    /**
     * minColWidth and every column width include padding, so both are recomputed.
     */
    public void setColPadding(int colPadding) {
        this.colPadding = colPadding;
        this.doubleColPadding = colPadding * 2;

        updateMetrics();
        computeColWidths();
        invalidateTable();
    }
    public int getRowPadding() {
        return rowPadding;
    }
    /**
     * Row height counts rowPadding twice, but updateMetrics only raises defaultCellHeight, so a
     * smaller padding does not shorten rows.
     */
    public void setRowPadding(int rowPadding) {

        this.rowPadding = rowPadding;
        this.doubleRowPadding = rowPadding * 2;
        updateMetrics();
        computeColWidths();
        invalidateTable();
    }

    public int getBorderLineWidth() {
        return borderLineWidth;
    }

    /**
     * totalColWidth counts one border per column plus one, so the widths are recomputed;
     * defaultCellHeight is left as it is.
     */
    public void setBorderLineWidth(int borderLineWidth) {

        this.borderLineWidth = borderLineWidth;
        this.borderPaint.setStrokeWidth( (float)borderLineWidth );
        computeColWidths();
        invalidateTable();
    }

    public boolean isTableFitsHorizontally() {
        return tableFitsHorizontally;
    }
    /**
     * Distance from the top of one row to the top of the next, the same step that drawValues and
     * the grid use.
     */
    public int getCellHeight(){
    	return this.defaultCellHeight+borderLineWidth;
    }
    
    /**
     * updateMetrics raises the result to at least the text height plus both row paddings; for
     * example, 30 with a 39 minimum becomes 39.
     */
    public void setDefaultCellHeight( int height ) {
        this.defaultCellHeight = height;
        updateMetrics();
    }

    public int getTotalColWidth() {
        return totalColWidth;
    }

    public int getADJUEST_CELL_WIDTH() {
        return ADJUEST_CELL_WIDTH;
    }

    /**
     * Public route to the private updateLayout: it recomputes the widths from the current data,
     * then redraws.
     */
    public static void relayoutTable( AndroidSelfDrawTable table ) {
        table.updateLayout();
    }
    
}
