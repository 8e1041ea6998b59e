/*
 * Shows a ten-row order-book panel for one security, five sell levels above five buy levels, each
 * row with two value columns, and lets the user pick a row by touch. request() sends a query keyed
 * by the name given to setStockInfo. receive() copies twenty text and color slots out of the
 * StringTable reply and schedules a redraw, and onDraw lays them out. A touch stores
 * selectedIndex, and notifySelectPrice passes that row's first-slot text to each non-null
 * registered listener. clearData puts "--" placeholders back after inflation and when real-time
 * data is stopped.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StockWDMMSelectChangeListener;
import unnamed.StringTable;

public class StockWDMMView extends View implements PageDataReceiver {

    /**
     * Field ids read from the reply, in pairs: entries 2i and 2i+1 fill row i. The first is drawn
     * in the middle column and the second at the right edge, so twenty ids feed ten rows.
     */
    private static final int[] fieldIds = { 156, 157, 152, 153, 34, 35,
            32, 33, 30, 31, 24, 25, 26, 27, 28, 29, 150, 151, 154, 155 };
    /**
     * Row labels, from the fifth sell level down to the first, then the first to fifth buy level.
     * The array length sets the row count used by both drawing and touch hit-testing.
     */
    private static final String[] sellBuyLabels = { "卖⑤", "卖④", "卖③", "卖②", "卖①",
            "买①", "买②", "买③", "买④", "买⑤" };
    /**
     * Index of the touched row, or -1 when nothing is selected. clearData, setStockInfo and
     * touches made without data reset it.
     */
    private int selectedIndex = -1;
    /**
     * Becomes true only after a reply is received; while false, touches select no row.
     */
    private boolean hasData = false;
    private ArrayList listeners;
    private SecurityInfo stockInfo;
    /**
     * state is read only in clear(). rowHeight is computed in onDraw and reused by onTouchEvent to
     * map a y coordinate to a row, so it is zero until the first draw.
     */
    private int state,rowHeight;
    /**
     * One slot per field id, in the same order as fieldIds; only element 0 of each slot is shown
     * or reported.
     */
    private String[][] cellTexts;
    private Paint paint;
    /**
     * ARGB colors slot for slot alongside cellTexts.
     */
    private int[][] cellColors;

    public StockWDMMView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockWDMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockWDMMView(Context context) {
        super(context);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Placeholders are set here so the first draw shows "--" before any reply arrives.
        clearData();
    }

    // /////////////////////////////////////////////////////////
    // PageDataReceiver

    private int getRequestId() {
        // The view registers itself to get a request id. If registration throws, the trace is
        // printed and 0 is sent as the id.
        int id = 0;
        try {
            id = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return id;
    }

    public void receive(CachedResult cachedresult) {
        // Only StringTable replies are used; any other result leaves the current display
        // unchanged.
        if (cachedresult instanceof StringTable) {
            StringTable stringtable = (StringTable) cachedresult;
            int columnsize = fieldIds.length;
            if (cellTexts != null) {
                cellTexts = null;
            }
            if (cellColors != null){
                cellColors = null;
            }
            // New arrays get one slot per field id, filled with whatever the table returns for
            // that id. onDraw and notifySelectPrice check each slot for null and empty.
            cellTexts = new String[columnsize][];
            cellColors = new int[columnsize][];
            for (int column = 0; column < columnsize; column++) {
                cellTexts[column] = stringtable
                        .getStringArray(fieldIds[column]);
                cellColors[column] = stringtable
                        .getIntArray(fieldIds[column]);
            }
            hasData = true;
            // postInvalidate requests the redraw whether or not receive runs on the UI thread.
            postInvalidate();
            AppLog.logSpeed(2205, 1211, cachedresult.getSize(), 10, "COMPONENT_SHOW_ENTILY");
        }
    }

    public void request() {
        // Nothing is sent without a security or with a null or empty name. The body is CRLF
        // followed by stockcode=<name>, e.g. "\r\nstockcode=ABC".
        if (stockInfo != null) {
            String s = stockInfo.name;
            if (s != null && !"".equals(s)) {
                StringBuilder buffer = new StringBuilder();
                buffer.append("\r\n");
                buffer.append("stockcode");
                buffer.append('=');
                buffer.append(s);
                AppFacade.sendFlaggedRequest(
                        2205,
                        1211,
                        getRequestId(), buffer.toString(), true, false);
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both arrays exist. Any exception during drawing is printed and
        // leaves the frame partly drawn.
        try {
            if (cellTexts != null && cellColors != null) {
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                int paintWidth = getWidth() - paddingLeft - getPaddingRight();
                int paintHeight = getHeight() - paddingTop - getPaddingBottom();
                // The Paint is created once, lazily, and reused on every draw; its text size comes
                // from a dimension resource.
                if (paint == null) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    Resources res = getResources();
                    paint.setTextSize(res.getDimension(R.dimen.font_smallest));
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xff323232);
                int frameRight = paddingLeft + paintWidth;
                // The outer frame reaches 4 px past the right edge of the content area.
                canvas.drawRect(paddingLeft, paddingTop, frameRight + 4, paddingTop + paintHeight, paint);//first rect
                paint.setStyle(Paint.Style.FILL);
                // The inner area shrinks by one pixel on each side so text stays inside the frame
                // line.
                paddingTop++;
                paddingLeft++;
                paintWidth -= 2;
                paintHeight -= 2;

                // 绘制五档行情
                int paintBottom = sellBuyLabels.length;
                // The inner height is split evenly across the ten rows and the remainder stays
                // blank. For example, a 202 px tall view with no padding has an inner height of
                // 200, giving rowHeight 20.
                rowHeight = paintHeight / paintBottom;
                if (cellTexts != null && cellTexts.length >= 2) {
                    int i = 0;
                    int j = sellBuyLabels.length;
                    // Starts from empty strings and finds the widest value in each column.
                    String s = "";
                    String s1 = "";
                    // s1 ends up holding the widest first-slot text and s the widest second-slot
                    // text.
                    for (i = 0; i < j; i++) {
                        // Entries that are null or empty are skipped when measuring.
                        String as1[] = cellTexts[i * 2];
                        if (as1 != null && as1.length > 0 && as1[0] != null && paint.measureText(as1[0]) > paint
                                .measureText(s1))
                            s1 = as1[0];
                        as1 = cellTexts[i * 2 + 1];
                        if (as1 != null && as1.length > 0 && as1[0] != null && paint.measureText(as1[0]) > paint
                                .measureText(s))
                            s = as1[0];
                    }

                    int sellTextWidth = (int) paint.measureText(s1);
                    int buyTextWidth = (int) paint.measureText(s);
                    float panelRight = paintWidth - paint.measureText(sellBuyLabels[0]);
                    // The space to the right of the label is split between the two value columns
                    // in proportion to their widest text. With inner width 300, label 40, sell 60
                    // and buy 40, panelRight is 260 and columnTwoRight is 260*40/100 = 104, so the
                    // middle column is right-aligned at x 196.
                    int columnTwoRight = (int) (panelRight * buyTextWidth / (sellTextWidth + buyTextWidth));
                    // The first baseline centres text of getTextHeight's height in the first row;
                    // each pass of the loop then moves it down one row.
                    int textBaseline = (rowHeight + getTextHeight(paint)) / 2 + paddingTop;
                    int columnOneRight = paddingLeft +  3;

                    for (i = 0; i < paintBottom; i++) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(0xffbdbebd);
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(sellBuyLabels[i], columnOneRight, textBaseline, paint);

                        paint.setTextAlign(Paint.Align.RIGHT);
                        String sellName[] = cellTexts[i * 2];
                        int sellColor[] = cellColors[i * 2];
                        // The first slot is right-aligned at the middle column in its own color; a
                        // null or empty slot is skipped.
                        if (sellName != null && sellName.length > 0 && sellColor != null && sellColor.length > 0) {
                            paint.setColor(sellColor[0]);
                            canvas.drawText(sellName[0], paintWidth - columnTwoRight, textBaseline, paint);
                        }
                        String buyName[] = cellTexts[i * 2 + 1];
                        int buyColor[] = cellColors[i * 2 + 1];
                        if (buyName != null && buyName.length > 0 && buyColor != null && buyColor.length > 0) {
                            // The second slot is right-aligned at the inner width in a fixed
                            // color; its color entry is only checked for presence.
                            paint.setColor(0xff02e2f4);
                            canvas.drawText(buyName[0], paintWidth, textBaseline, paint);
                        }

                        // separator between the sell rows and the buy rows
                        if (i == sellBuyLabels.length / 2 - 1) {
                            // Runs after row 4, the last sell row, and draws a line a quarter row
                            // below that row's baseline across the full frame width.
                            Paint buyLinePaint = new Paint();
                            buyLinePaint.setAntiAlias(true);
                            buyLinePaint.setTextSize(getResources().getDimension(R.dimen.font_large));
                            buyLinePaint.setColor(0xff4b4b4b);
                            buyLinePaint.setFakeBoldText(true);
                            canvas.drawLine(paddingLeft, textBaseline + rowHeight /4, frameRight + 4, textBaseline + rowHeight /4, buyLinePaint);
                        }

                        // Outlines the selected row around its baseline with 5 px of slack. The
                        // STROKE style set here is switched back to FILL at the start of the next
                        // row.
                        if (selectedIndex != -1 && i == selectedIndex ) {
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setColor(0xffffffff);
                            //rect
                            canvas.drawRect(paddingLeft + 1,
                                    textBaseline - rowHeight/2 - 5,
                                    frameRight - 1,
                                    textBaseline + 5, paint);
                        }

                        textBaseline += rowHeight;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int getTextHeight(Paint paint) {
        Paint.FontMetrics fontmetrics = paint.getFontMetrics();
        // Descent minus top, rounded up, plus 2 px; used only to centre the baseline within a row.
        return ((int) Math.ceil(fontmetrics.descent - fontmetrics.top)) + 2;
    }

    public void clear() {
        // What happens depends on state: 1 resets to placeholders, 3 becomes 2, and any other
        // value does nothing.
        if (state == 1) {
            clearData();

        } else if (state == 3) {
            state = 2;
        }

    }

    public void clearData() {
        hasData = false;
        selectedIndex = -1;
        // Twenty placeholder slots, one per field id, each "--" with color -1, which as ARGB is
        // opaque white.
        cellTexts = new String[][]{{"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"},
                {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}, {"--"}};
        cellColors = new int[][]{{-1}, {-1}, {-1}, {-1}, {-1}, {-1}, {-1}, {-1},
                {-1}, {-1}, {-1}, {-1}, {-1}, {-1}, {-1}, {-1}, {-1}, {-1}, {-1}, {-1}};
        postInvalidate();
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        // Without data the selection is cleared and the event gets View's default handling.
        if (!hasData) {
            selectedIndex = -1;
            return super.onTouchEvent(motionevent);
        }

        switch (motionevent.getAction()) {
        // Cases 0 and 2 are ACTION_DOWN and ACTION_MOVE. The row is (y minus top padding) /
        // rowHeight, clamped to 0..9; for example, y 55 with top padding 5 and rowHeight 20 gives
        // row 2.
        case 0:
        case 2:
            int cnt = sellBuyLabels.length;
            int currentIndex = (int) ((motionevent.getY() - getPaddingTop()) / rowHeight);
            AppLog.logDebug("KOP", "onTouchEvent currentIndex" + currentIndex);
            if (currentIndex <= 0)
                currentIndex = 0;
            else if (currentIndex >= cnt)
                currentIndex = cnt - 1;
            // A redraw is requested only when the row changes.
            if (currentIndex != selectedIndex) {
                selectedIndex = currentIndex;
                postInvalidate();
            }
            // falls through: the selected price is also reported while pressing and moving
        case 1:
            // Case 1 is ACTION_UP, which also reports the selection, so a single tap notifies
            // listeners on both down and up.
            AppLog.logDebug("KOP", "MotionEvent.ACTION_UP");
            notifySelectPrice();
        break;
        default:
            break;

        }
        // Once data exists every event is consumed, so later move and up events keep arriving at
        // this view.
        return true;
    }

    public void notifySelectPrice() {
        // Reports cellTexts[2*selectedIndex][0]; for row 5, the first buy row, slot 10 is used.
        // Nothing is sent without a selection or when that slot is null or empty.
        if (cellTexts != null && cellTexts.length > 0 && selectedIndex >= 0 && selectedIndex * 2 < cellTexts.length) {
            String[] selectedString = cellTexts[selectedIndex * 2];
            if (listeners != null && listeners.size() > 0) {
                for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                    StockWDMMSelectChangeListener stockwdmmselectchangelistner = (StockWDMMSelectChangeListener) iterator
                            .next();
                    if (stockwdmmselectchangelistner != null && selectedString != null && selectedString.length > 0) {
                        stockwdmmselectchangelistner.onSelectPriceChanged(selectedString[0]);
                    }
                }

            }
        }
    }

    public void setStockInfo(SecurityInfo s) {
        // Changing the security drops the selection and marks data as absent. The values on screen
        // stay until clearData or the next reply.
        hasData = false;
        selectedIndex = -1;
        stockInfo = s;
    }

    public void addStockWDMMSelectChangeListner(
            StockWDMMSelectChangeListener stockwdmmselectchangelistner) {
        // The list is created on first add. Adding the same listener twice makes it notified
        // twice.
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(stockwdmmselectchangelistner);
    }

    public void removeStockWDMMSelectChangeListner(
            StockWDMMSelectChangeListener stockwdmmselectchangelistner) {
        if (listeners != null) {
            listeners.remove(stockwdmmselectchangelistner);
        }
    }

    public void requestStopRealTimeData() {
        // Sends selection -1 for the same service number that request uses, then shows
        // placeholders.
        AppFacade.sendSelection(2205,-1);

        clearData();
    }
}
