/*
 * Draws the series attached by setModel through an IndexedCurveModel whose start and end mark the
 * visible bars. layoutAxis computes one x position per visible bar, stores them in the CurveData
 * under the zoom level, sets the window and recalculates the value ranges. onDraw reads those
 * positions at the CurveCtrl's zoom index, so layout and the control must agree on the level.
 * Touches start a long-press timer (message 2 on CurveGraphHandler); a drag past the slop scrolls
 * by whole bar pitches in K-line mode, and an untouched press ends as a click.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import unnamed.CurveData;
import unnamed.CurveGraphHandler;
import unnamed.CurveGraphLine;
import unnamed.CurveModel;
import unnamed.CurveModelControl;
import unnamed.CurveSeries;
import unnamed.CurveSetting;
import unnamed.CurveUnitDesc;
import unnamed.IndexedCurveModel;

/**
 * The drawing area of a CurveUnit: draws each shown line of the current series with the painters
 * of CurveGraphLine over the visible window [start, end) of the data, and turns presses, long
 * presses and drags into cursor and scroll calls on the CurveCtrl.
 */
public class CurveGraph extends View implements CurveModelControl {
    /** Line types (linetype in curve.xml) and their painters. */
    public static final int LINE = 1;
    public static final int COLUMN = 2;
    public static final int HISTOGRAM = 3;
    public static final int RED_GREEN = 4;
    public static final int BAR = 5;
    public static final int SAR = 6;
    public static final int HISTOGRAM_PATH = 7;
    public static final int BOOL_LINE = 8;
    public static final int SQDB = 9;
    public static final int DPQYB = 10;
    public static final int CANDLESTICK = 102;

    /**
     * Until setCurveCtrl is called, onDraw draws nothing and touches get the default View
     * handling.
     */
    private CurveCtrl curveCtrl;
    private CurveSeries series;
    /**
     * Holds the visible window [start, end); null whenever the model is not a CurveSeries.
     */
    private IndexedCurveModel renderer;
    private boolean upUnit;
    /**
     * One paint is shared by every line painter.
     */
    private final Paint paint = new Paint();
    /**
     * Message 2 is the long-press timer; it is sent on each down and removed on a drag, up or
     * cancel.
     */
    private final CurveGraphHandler handler;
    /**
     * Cleared on each down and set from outside through setLongPressed; while true, moves report
     * the cursor rather than scroll.
     */
    private boolean longPressed;
    /**
     * Once set by a drag past the slop it stays set until the next down, so the finger may come
     * back inside the slop and still scroll.
     */
    private boolean moved;
    private int touchDownX;
    private int touchDownY;
    /**
     * Updated only when a scroll step is taken, so moves smaller than one bar pitch add up until
     * they reach it.
     */
    private int lastX;
    private int touchSlop;

    public CurveGraph(Context context) {
        this(context, null);
    }

    public CurveGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new CurveGraphHandler(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setAntiAlias(false);
        paint.setStrokeWidth(1);
    }

    /**
     * Static accessors expose the private touch state and the control to code outside the class.
     */
    public static void setLongPressed(CurveGraph graph, boolean longPressed) {
        graph.longPressed = longPressed;
    }

    public static CurveCtrl getCurveCtrl(CurveGraph graph) {
        return graph.curveCtrl;
    }

    public static int getTouchDownX(CurveGraph graph) {
        return graph.touchDownX;
    }

    public static int getTouchDownY(CurveGraph graph) {
        return graph.touchDownY;
    }

    @Override
    public void setUpUnit(boolean upUnit) {
        this.upUnit = upUnit;
    }

    @Override
    public void createModel(List params, CurveSeries series) {
        // Builds the renderer and attaches it to the series but does not make it this graph's
        // model; setModel does that.
        IndexedCurveModel model = new IndexedCurveModel();
        series.setRenderer(model);
        model.setTimeRange(series.getDataSource());
    }

    @Override
    public void setModel(CurveModel model) {
        if (model instanceof CurveSeries) {
            series = (CurveSeries) model;
            renderer = series.getRenderer();
        } else {
            // Both are cleared together, so onDraw and layoutAxis stop at their null checks.
            series = null;
            renderer = null;
        }
        invalidate();
    }

    @Override
    public CurveModel getModel() {
        // Returns the renderer, not the series that was passed to setModel.
        return renderer;
    }

    @Override
    public void updateModel() {
        invalidate();
    }

    @Override
    public void updateModelData(int index, CurveData data, int x, int y, int zoomIndex) {
    }

    @Override
    public void forceUpdate() {
        invalidate();
    }

    @Override
    public void setCurveCtrl(CurveCtrl ctrl) {
        this.curveCtrl = ctrl;
    }

    @Override
    public void clearModel(boolean keepRealTimeData) {
        invalidate();
    }

    public int getVisibleScreenStart() {
        // The window reads as 0..0 when there is no renderer.
        return renderer != null ? renderer.getStart() : 0;
    }

    public int getVisibleScreenEnd() {
        return renderer != null ? renderer.getEnd() : 0;
    }

    public void setVisibleScreenStart(int start) {
        // Only the start moves here; the ranges are recalculated in setVisibleScreenEnd, so
        // callers set the start first.
        if (renderer != null) {
            renderer.setStart(start);
        }
    }

    /**
     * The end closes a window move, so the value ranges follow the new window.
     */
    public void setVisibleScreenEnd(int end) {
        if (renderer != null) {
            renderer.setEnd(end);
            CurveData data = series.getDataSource();
            if (data != null) {
                // Uses the renderer's current start, which is why the start must already be in
                // place.
                data.recalculate(renderer.getStart(), end, series.getPoints());
            }
        }
    }

    public int getVisibleWidth() {
        // getWidth includes the padding.
        return getWidth();
    }

    /**
     * The graph never moves its content: a scroll moves the window of bars instead.
     */
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Neither scroll method calls super, so the view's own scroll offset stays zero and only a
        // redraw happens.
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        invalidate();
    }

    /**
     * Puts the window on the newest bars at the current zoom level.
     */
    public void requestAxisPos() {
        // Without a control the layout uses zoom level 0; keepEnd false puts the window's end on
        // the last bar.
        int level = curveCtrl != null ? curveCtrl.getZoomIndex() : 0;
        layoutAxis(level, false);
        postInvalidate();
    }

    /**
     * Lays the bars out at a new zoom level, keeping the newest visible bar; false when there is
     * nothing to lay out.
     */
    public boolean requestAxisPos(boolean zoomIn, int level) {
        // keepEnd true keeps the current window end when the zoom level changes.
        boolean done = layoutAxis(level, true);
        postInvalidate();
        return done;
    }

    private boolean layoutAxis(int level, boolean keepEnd) {
        CurveData data = series != null ? series.getDataSource() : null;
        int width = getWidth();
        // Before the first layout the width is 0, so nothing is laid out; the level must also
        // index ZOOM_WIDTHS.
        if (data == null || renderer == null || width <= 0 || level < 0 || level >= CurveData.ZOOM_WIDTHS.length) {
            return false;
        }
        int count = data.getDataCount();
        int start;
        int end;
        int[] axis;
        // In time-sharing mode the axis covers every slot of the session evenly, and the bars so
        // far fill its left part; e.g. width 480 and 240 slots put slot k at 2k.
        if (curveCtrl != null && curveCtrl.isFenshi()) {
            int slots = data.getSlotCount();
            axis = new int[slots];
            for (int k = 0; k < slots; k++) {
                // The long cast keeps k*width from overflowing int.
                axis[k] = (int) ((long) k * width / slots);
            }
            start = 0;
            end = count;
        } else {
            // Example: width 480 and pitch 8 give 60 visible bars; with 100 bars and keepEnd
            // false, end is 100 and start 40.
            int pitch = CurveData.ZOOM_WIDTHS[level];
            int visible = Math.max(1, width / pitch);
            // With keepEnd, a previous end of 0 means no window yet, so the end falls back to the
            // bar count.
            end = keepEnd && renderer.getEnd() > 0 ? Math.min(renderer.getEnd(), count) : count;
            start = Math.max(0, end - visible);
            // The end is set again after the start is clamped; e.g. previous end 20, 60 visible
            // and 100 bars give start 0 and end 60, so the window fills forward.
            end = Math.min(count, start + visible);
            // the window's bars span the width, as the time scale labels its first and last bar
            visible = Math.max(1, end - start);
            axis = new int[visible];
            for (int k = 0; k < visible; k++) {
                axis[k] = (int) ((long) k * width / visible);
            }
        }
        // Stored under the given level; onDraw looks it up by the control's zoom index.
        data.setAxisPositions(level, axis);
        renderer.setStart(start);
        renderer.setEnd(end);
        renderer.setTimeRange(data);
        data.recalculate(start, end, series.getPoints());
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout waits for a real width; the parent's updateModel is posted so it runs after this
        // size pass.
        if (w > 0) {
            requestAxisPos();
            if (getParent() instanceof CurveUnit) {
                final CurveUnit unit = (CurveUnit) getParent();
                post(new Runnable() {
                    public void run() {
                        unit.updateModel();
                    }
                });
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CurveData data = series != null ? series.getDataSource() : null;
        // Nothing is drawn until the series, renderer and control are all set.
        if (data == null || renderer == null || curveCtrl == null) {
            return;
        }
        int zoom = curveCtrl.getZoomIndex();
        int start = renderer.getStart();
        int end = Math.min(renderer.getEnd(), data.getDataCount());
        int[] axis = data.getAxisPositions(zoom);
        if (axis == null || start < 0 || end <= start) {
            return;
        }
        // Clamped to the axis length, so every index drawn has an x position; e.g. start 40, end
        // 100 and 60 positions keep end at 100.
        end = Math.min(end, start + axis.length);
        // Painters get the padded height, and the translate gives them the padded area's top-left
        // as their origin.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        List settings = series.getPoints();
        for (int i = 0; settings != null && i < settings.size(); i++) {
            CurveSetting setting = (CurveSetting) settings.get(i);
            CurveUnitDesc desc = setting.getSettings();
            // Settings whose isEnabled() returns true, or that have no description, are skipped.
            if (setting.isEnabled() || desc == null) {
                continue;
            }
            // Reset on each line so a style left by the previous painter does not carry over.
            paint.setStyle(Paint.Style.FILL);
            switch (desc.getType()) {
                case LINE:
                    CurveGraphLine.drawDotToLine(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case COLUMN:
                    CurveGraphLine.drawButtomColumn(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case HISTOGRAM:
                    CurveGraphLine.drawHistogram(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case RED_GREEN:
                    CurveGraphLine.drawRedGreen(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case BAR:
                    CurveGraphLine.drawBar(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case SAR:
                    CurveGraphLine.drawSAR(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case HISTOGRAM_PATH:
                    CurveGraphLine.drawHistogramPath(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case BOOL_LINE:
                    CurveGraphLine.drawBoolLine(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case SQDB:
                    CurveGraphLine.drawSQDB(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case DPQYB:
                    CurveGraphLine.drawDPQYB(canvas, paint, desc, data, zoom, start, end, height);
                    break;
                case CANDLESTICK:
                    // The candlestick painter alone also gets the control's shared graph data.
                    CurveGraphLine.drawCandlestick(canvas, paint, desc, data, zoom,
                            curveCtrl.getCurveGraphSharingData(), start, end, height);
                    break;
                // Unknown line types draw nothing.
                default:
                    break;
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (curveCtrl == null) {
            return super.onTouchEvent(event);
        }
        // Touch coordinates use the same padded origin as drawing.
        int x = (int) event.getX() - getPaddingLeft();
        int y = (int) event.getY() - getPaddingTop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                lastX = x;
                longPressed = false;
                moved = false;
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, ViewConfiguration.getLongPressTimeout());
                // Returning true on down is what keeps the later move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    curveCtrl.onGraphClickOrLongPress(x, y, 0, 0, 0);
                } else if (moved || Math.abs(x - touchDownX) > touchSlop) {
                    moved = true;
                    handler.removeMessages(2);
                    // Only K-line mode scrolls; in time-sharing a drag only cancels the long-press
                    // timer.
                    if (curveCtrl.isKline()) {
                        int deltaX = lastX - x;
                        int pitch = CurveData.ZOOM_WIDTHS[curveCtrl.getZoomIndex()];
                        // Example: pitch 8 and lastX 200; a move to 195 (delta 5) does nothing,
                        // and a move to 190 (delta 10) scrolls by 10 and sets lastX to 190.
                        if (Math.abs(deltaX) >= pitch) {
                            CurveData data = series != null ? series.getDataSource() : null;
                            if (deltaX < 0 && renderer != null && renderer.getStart() == 0
                                    && data != null && data.isNeedLoadHistoryData()) {
                                // A drag right at the first bar asks for older bars from the
                                // current count; the flag is cleared first, so only one request
                                // goes out until it is set again.
                                data.setNeedLoadHistoryData(false);
                                curveCtrl.requestHistory(data.getDataCount());
                            }
                            curveCtrl.onGraphsScrollBy(deltaX, 0);
                            lastX = x;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(2);
                // Only an up with no drag and no long press is a click; a cancel never clicks.
                if (!moved && !longPressed && event.getAction() == MotionEvent.ACTION_UP) {
                    curveCtrl.onGraphClickOrLongPress(x, y, 0, 0, 0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
