/*
 * Draws a grid of straight lines inside the view's padding: rows plus one horizontal lines and
 * columns plus one vertical lines, evenly spaced, plus an optional horizontal line across the
 * middle at its own stroke width. Settings come from styled XML attributes read once in the
 * constructor chain. Each onDraw goes through drawGrid, which calls drawSolidGrid for GRID_SOLID
 * or drawDottedGrid for the three dashed types. Both routines draw nothing unless rows and columns
 * are positive, and both use one shared Paint.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import unnamed.StyleableIds;

/**
 * 自绘制的网格View
 */
public class CurveGrid extends View {

    /**
     * paint 定义
     */
    protected Paint paint;

    /**
     * 实线网格
     */
    public static final int GRID_SOLID = 0;

    /**
     * 虚线网格
     */
    public static final int GRID_DOTTED = 1;

    /**
     * 横虚线，竖实线
     */
    public static final int GRID_SOLID_DOTTED_H = 2;

    /**
     * 横实线，竖虚线
     */
    public static final int GRID_SOLID_DOTTED_V = 3;

    // ///////////////////////////////////////动态参数//////////////////////////////////////////////////
    private int gridType;// 网格类型
    /**
     * Number of cells stacked vertically; the drawing loops run i from 0 to rows inclusive, so 3
     * rows give 4 horizontal lines.
     */
    private int rows;// 横向格子数
    private int columns;// 纵向格子数
    /**
     * Pixel shift for each line: the first line moves down or right by it, the last moves up or
     * left by it, and inner lines get it added after truncation to a whole pixel.
     */
    private float lineOffset;// 网格偏移间距
    private int dashLength;// 虚线长度
    private int dashGap;// 虚线间距
    private int lineColor;// 网格线颜色
    /**
     * Index from 0 to columns of the vertical line to skip; -1 matches no index, so every line is
     * drawn.
     */
    private int hiddenColumn;// 隐藏的column
    private int hiddenRow;// 隐藏的row

    /**
     * When true, an extra horizontal line is drawn at half the content height with
     * referenceLineWidth as its stroke width.
     */
    private boolean referenceLine;// 是否有分隔线
    private float referenceLineWidth;// 分隔线宽度


    public CurveGrid(Context context) {
        this(context, null);
    }

    public CurveGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化画笔和xml中给定的参数值
     * 
     * @param context
     * @param attrs
     */
    private final void initAttributes(Context context, AttributeSet attrs) {
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // 画笔设置
        paint.setStyle(Paint.Style.STROKE);
        // Grid lines use this width; the reference line swaps in its own width and restores this
        // one afterwards.
        paint.setStrokeWidth(0.8f);
        // 初始化动态参数
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet12);
            rows = a.getInteger(0, 0);
            columns = a.getInteger(1, 0);
            // Attribute indices follow the order of StyleableIds.attrSet12; reordering that array
            // shifts every value read here.
            gridType = a.getInt(4, GRID_SOLID);
            dashGap = a.getInteger(2, 2);
            dashLength = a.getInteger(3, 2);
            // getDimension converts the XML dimension to pixels; the 0.5 fallback is already in
            // pixels.
            lineOffset = a.getDimension(5, 0.5f);
            referenceLine = a.getBoolean(6, false);
            referenceLineWidth = a.getFloat(7, 1f);
            lineColor = a.getColor(8,
                    getResources().getColor(R.color.red));
            hiddenColumn = a.getInteger(9, -1);
            hiddenRow = a.getInteger(10, -1);
            a.recycle();
        } else {
            // Without attributes rows and columns stay 0, so both drawing routines return at once;
            // setRow can change rows but columns has no setter.
            lineOffset = 0.5f;
            gridType = GRID_SOLID;
            hiddenColumn = -1;
            hiddenRow = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    /**
     * 网格线绘制 类型为GRID_SOLID和GRID_DOTTED 需要设置rows和columns
     */
    private void drawGrid(Canvas canvas) {
        paint.setColor(lineColor);
        // A gridType other than the four constants matches no case, so nothing is drawn.
        switch (gridType) {
            case GRID_SOLID:// 实线网格
                drawSolidGrid(canvas);
                break;
            case GRID_DOTTED:// 虚线网格
            case GRID_SOLID_DOTTED_H:// 横虚线，竖实线
            case GRID_SOLID_DOTTED_V:// 横实线，竖虚线
                drawDottedGrid(canvas);
                break;
        }
    }

    /**
     * 实线网格，rows和columns必传
     * 
     * @param canvas
     */
    private void drawSolidGrid(Canvas canvas) {
        // 行和列须大于0
        if (rows <= 0 || columns <= 0) {
            return;
        }

        float startX = getPaddingLeft();
        float startY = getPaddingTop();
        // 获取自身画布的实际尺寸
        float endX = getMeasuredWidth() - getPaddingRight();
        float endY = getMeasuredHeight() - getPaddingBottom();

        // 线段总长度
        float lineX = endX - startX;
        float lineY = endY - startY;
        // 每个格子的宽、高
        float unitX = lineX / columns;
        float unitY = lineY / rows;
        float startXUnit = startX;
        float startYUnit = startY;
        float endXUnit = endX;
        float endYUnit = endY;
        // 绘制横线
        for (int i = 0; i <= rows; i++) {
            if (i == hiddenRow) {
                continue;
            }
            // 首尾线向内偏移，中间的线取整后偏移
            startYUnit = startY + i * unitY;
            if (i == 0) {
                startYUnit = startYUnit + lineOffset;
            } else if (i == rows) {
                // The last line is placed from endY rather than from startY + rows * unitY, so it
                // sits lineOffset inside the bottom edge.
                startYUnit = endY - lineOffset;
            } else {
                // Inner lines are truncated to a whole pixel before the offset, e.g. startY 10,
                // unitY 33.3 and i 1 give 43.3, cut to 43, plus offset 0.5 gives 43.5.
                startYUnit = (int) startYUnit + lineOffset;
            }
            // 横线绘制
            canvas.drawLine(0 + startX, startYUnit, endXUnit, startYUnit, paint);
        }

        // 绘制竖线
        for (int i = 0; i <= columns; i++) {
            if (i == hiddenColumn) {
                continue;
            }
            startXUnit = startX + i * unitX;
            if (i == 0) {
                startXUnit = startXUnit + lineOffset;
            } else if (i == columns) {
                startXUnit = endX - lineOffset;
                // endYUnit changes only here, on the last column, so every earlier vertical line
                // ends at endY and only the last one reaches lineOffset past it.
                endYUnit = endY + lineOffset;
            } else {
                startXUnit = (int) startXUnit + lineOffset;
            }
            // 竖线绘制
            canvas.drawLine(startXUnit, startY, startXUnit, endYUnit, paint);
        }
        if (referenceLine) {
            float lineWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(referenceLineWidth);
            // The reference line sits at the middle of the content height, e.g. startY 10 and
            // lineY 200 give y 110; it is drawn after the grid so it lies on top.
            canvas.drawLine(startX, startY + ((lineY) / 2), endX, startY + ((lineY) / 2), paint);
            paint.setStrokeWidth(lineWidth);
        }
    }

    /**
     * 虚线网格，rows和columns必传
     * 
     * @param canvas
     */
    private void drawDottedGrid(Canvas canvas) {
        // 行和列须大于0
        if (rows <= 0 || columns <= 0) {
            return;
        }
        float startX = getPaddingLeft();
        float startY = getPaddingTop();
        float endX = this.getMeasuredWidth() - getPaddingRight();
        float endY = getMeasuredHeight() - getPaddingBottom();
        float startXUnit = startX;
        float startYUnit = startY;
        float endXUnit = endX;
        float endYUnit = endY;
        // 线段总长度
        float lineX = endX - startX;
        float lineY = endY - startY;
        // 每个格子的宽、高
        float unitX = lineX / columns;
        float unitY = lineY / rows;

        // 首尾两条线画实线，其余的线按网格类型画虚线或实线

        // 绘制horizontal
        boolean isDrawHorizontalDotted = this.gridType == GRID_DOTTED;
        // 每段虚线的长度加间距
        int dotted = dashLength + dashGap;
        // 横线虚线条数
        int dottedWidthCount = (int) (endX - startX) / (dotted);
        for (int i = 0; i <= rows; i++) {
            if (i == hiddenRow) {
                continue;
            }
            startYUnit = startY + i * unitY;
            if (i == 0) {
                startYUnit = startYUnit + lineOffset;
            } else if (i == rows) {
                startYUnit = endY - lineOffset;
            } else {
                startYUnit = (int) startYUnit + lineOffset;
            }
            // 第一跟和最后一跟绘制实线
            if (i == 0 || i == rows || !isDrawHorizontalDotted) {
                canvas.drawLine(0 + startX, startYUnit, endXUnit, startYUnit, paint);
            } else {
                float tempoStartX = startX;
                float tempoEndX = 0;
                // Draws count dashes of dashLength, each starting one period after the last,
                // beginning at startX without lineOffset.
                while (dottedWidthCount > 0) {
                    tempoEndX = tempoStartX + dashLength;
                    canvas.drawLine(tempoStartX, startYUnit, tempoEndX, startYUnit, paint);
                    tempoStartX = tempoStartX + dotted;
                    dottedWidthCount--;
                }
                // 处理剩下的线段
                if (tempoStartX < endX) {
                    tempoEndX = Math.min(tempoStartX + dashLength, endX);
                    canvas.drawLine(tempoStartX, startYUnit, tempoEndX, startYUnit, paint);
                }
            }
            // 重置虚线条数
            dottedWidthCount = (int) (endX - startX) / (dotted);
            // A hidden row is skipped by continue before this toggle, so the solid and dashed
            // alternation shifts by one after it.
            if (gridType == GRID_SOLID_DOTTED_H) {
                isDrawHorizontalDotted = !isDrawHorizontalDotted;
            }
        }

        // 绘制竖线
        boolean isDrawVerticalDotted = this.gridType == GRID_DOTTED;
        // 竖线虚线条数
        int dottedHeightCount = (int) (endY - startY) / (dotted);
        for (int i = 0; i <= columns; i++) {
            if (i == hiddenColumn) {
                continue;
            }
            startXUnit = startX + i * unitX;
            if (i == 0) {
                startXUnit = startXUnit + lineOffset;
            } else if (i == columns) {
                startXUnit = endX - lineOffset;
                endYUnit = endY + lineOffset;
            } else {
                startXUnit = (int) startXUnit + lineOffset;
            }
            // 第一跟和最后一跟绘制实线
            if (i == 0 || i == columns || !isDrawVerticalDotted) {
                canvas.drawLine(startXUnit, 0 + startY, startXUnit, endYUnit, paint);
            } else {
                float tempoStartY = startY;
                float tempoEndY = 0;
                while (dottedHeightCount > 0) {
                    tempoEndY = tempoStartY + dashLength;
                    canvas.drawLine(startXUnit, tempoStartY, startXUnit, tempoEndY, paint);
                    tempoStartY = tempoStartY + dotted;
                    dottedHeightCount--;
                }
                if (tempoStartY < endY) {
                    tempoEndY = Math.min(tempoStartY + dashLength, endY);
                    // 竖线绘制
                    canvas.drawLine(startXUnit, tempoStartY, startXUnit, tempoEndY, paint);
                }
            }
            dottedHeightCount = (int) (endY - startY) / (dotted);
            if (gridType == GRID_SOLID_DOTTED_V) {
                isDrawVerticalDotted = !isDrawVerticalDotted;
            }
        }
        if (referenceLine) {
            float lineWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(referenceLineWidth);
            canvas.drawLine(startX, startY + ((lineY) / 2), endX, startY + ((lineY) / 2), paint);
            paint.setStrokeWidth(lineWidth);
        }
    }

    /**
     * 设置网格类型
     * 
     * @param gridType
     */
    public void setGridType(int gridType) {
        // Takes effect at the next draw; this setter, like setReferenceLine, does not call
        // invalidate.
        this.gridType = gridType;
    }

    public void setReferenceLine(boolean referenceLine) {
        this.referenceLine = referenceLine;
    }

    public String getReqStr() {
        return "";
    }

    public void setRow(int row) {
        // Unlike the other setters, this one requests a redraw; columns must also be positive for
        // anything to appear.
        rows = row;
        this.invalidate();
    }

}
