/*
 * Draws ten quote rows, five above a separator line and five below, each with a label, a coloured
 * price and a quantity. parseRuntimeParam stores the SecurityInfo whose name request sends as the
 * stockcode. receive copies a StringTable reply into parallel value and colour arrays, holding a
 * pair of entries per row, and then invalidates. onDraw sizes the price and quantity columns from
 * the widest texts. refreshState lets clear reset the rows to "--" at once in the foreground, or
 * defer that reset to the next onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class StockWDMM extends View implements PageComponent, PageDataReceiver {

    // 价格、数量字段 id，按卖5到买5两两成对
    private static final int[] fieldIds = { 
    		156, 157, 152, 153, 34, 35, 32, 33, 30, 31,
    		24, 25, 26, 27, 28, 29, 150, 151, 154, 155
    	};

    /**
     * Row i reads its price from index 2*i and its quantity from index 2*i+1 of the cell arrays,
     * so fieldIds needs twenty entries for these ten labels.
     */
    private static final String[] fieldLabels = {
            "卖5", "卖4", "卖3", "卖2", "卖1",
            "买1", "买2", "买3", "买4", "买5"};

    /**
     * Set only when a payload carries a SecurityInfo; request and requestOnClickToVisible send its
     * name as the stockcode.
     */
    private SecurityInfo stockData;
    /**
     * Parallel to fieldIds. Both arrays stay null until the first receive or resetData, and onDraw
     * draws nothing while either is null.
     */
    private String[][] cellValues;
    private int[][] cellColors;
    // 1: 前台, 2: 后台时已请求清空, 3: 后台
    private int refreshState;
    
    private Paint paint;
    
    public StockWDMM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    public StockWDMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    public StockWDMM(Context context) {
        super(context);
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    /**
     * On RegisterException the trace is printed and 0 is returned; each send calls this method
     * separately.
     */
    private int getSessionId() {
        int tempSessionId = 0;
        try {
            tempSessionId = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return tempSessionId;
    }
    
    @Override
    public void receive(CachedResult result) {
    	// Other result types are ignored, and both arrays are rebuilt from scratch on every reply.
    	if (result instanceof StringTable) {
            final StringTable table = (StringTable) result;
            final int count = fieldIds.length;
            
            if (cellValues != null) {
                cellValues = null;
            }
            
            if (cellColors != null) {
            	cellColors = null;
            }
            
            cellValues = new String[count][];
            cellColors = new int[count][];
            for (int i = 0; i < count; i++) {
                // Example: i = 0 reads field 156 as the first row's price, and i = 1 reads field
                // 157 as its quantity.
                cellValues[i] = table.getStringArray(fieldIds[i]);
                cellColors[i] = table.getIntArray(fieldIds[i]);
            }
            // postInvalidate may be called off the UI thread; the reply size is logged afterwards.
            postInvalidate();
            AppLog.logSpeed(2205, 1211, result.getSize(),
                    10, "COMPONENT_SHOW_ENTILY");
        }
    }

    @Override
    public void request() {
        // Nothing is sent while the view is hidden, no security is set or its name is empty. The
        // body is "\r\nstockcode=" followed by the name.
        if (this.getVisibility() == View.VISIBLE && this.stockData != null) {
            final String stockCode = stockData.name;

            if (stockCode != null && !"".equals(stockCode)) {
                StringBuilder sb = new StringBuilder();
                sb.append("\r\nstockcode=").append(stockCode);
                AppFacade.sendRequest(2205, 1269, getSessionId(), sb.toString());
            }
        }
    }

    /**
     * Sends the same body twice, as a data request and as an order request, each with its own
     * getSessionId call.
     */
    public void requestOnClickToVisible() {
        if (this.getVisibility() == View.VISIBLE && this.stockData != null) {
            final String stockCode = stockData.name;

            if (stockCode != null && !"".equals(stockCode)) {
                StringBuilder sb = new StringBuilder();
                sb.append("\r\nstockcode=").append(stockCode);
                AppFacade.sendRequest(2205, 1269, getSessionId(), sb.toString());
                AppFacade.sendOrderRequest(2205, 1269, getSessionId(), sb.toString());
            }
        }
    	
    }
    
    public void removeRequestStruct() {
		AppFacade.sendCommand(2205, 1269, getSessionId());
    }
    
    @Override
    public void onPageFinishInflate() {
        
    }
    
    public int OnNotifyProcess(String message) {
        return 0;
    }
    
    @Override
    public void onBackground() {
        refreshState = 3;
    }
    
    @Override
    public void onForeground() {
        // A clear that arrived while in the background (state 2) is applied now, before the state
        // returns to 1.
        if (refreshState == 2) {
            resetData();
        }
        refreshState = 1;
    }
    
    @Override
    public void onRemove() {
        ClientIdRegistry.releaseId(this);
    }
    
    @Override
    public void onActivity() {
        // Each onActivity clears the rows, subject to refreshState.
        this.clear();
    }
    
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(TypedPayload payload) {
        if (payload != null) {
            Object data = payload.getValue();
            if (data instanceof SecurityInfo) {
                this.stockData = (SecurityInfo) data;
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas c) {
        try {
			if (cellValues == null || cellColors == null) {
				return;
			}
			final int paddingLeft = getPaddingLeft();
			final int paddingTop = getPaddingTop();
			final int textWidth = getWidth() - paddingLeft - getPaddingRight();
			final int textHeight = getHeight() - paddingTop - getPaddingBottom();

			// The paint is created once and keeps its antialiasing and text size across draws;
			// only its colour and alignment change per row.
			if (paint == null) {
				paint = new Paint();
				paint.setAntiAlias(true);
				float textSize = getResources().getDimension(
						R.dimen.font_gg_price_fenshi_wd_content);
				paint.setTextSize(textSize);
			}
			
			paint.setColor(0xff323232);
			
			final int right_x = paddingLeft + textWidth;
			
			final int buy_x = textWidth - 2;
			
			final int left_x_begin = paddingLeft + 1;
			
			// Rows share the inner height minus 2 equally; for example, a text area 202 px high
			// gives (202 - 2) / 10 = 20 px per row.
			final int top_y = paddingTop + 1;
			
			// 每一档占一行
			final int oneLineHeight = (textHeight - 2) / fieldLabels.length;
			
            if (cellValues.length < 2) {
				return;
			}
            // The widest price and quantity start empty; null or empty rows are skipped.
            String leftStringPrice = "";
            String leftStringPrice_end = "";
			// 分别找出价格列和数量列中最宽的文字
			for (int k = 0; k < fieldLabels.length; k++) {
				String[] prices = cellValues[2 * k];
                if (prices != null && prices.length > 0 && prices[0] != null && paint.measureText(prices[0]) > paint.measureText(leftStringPrice)) {
                	leftStringPrice = prices[0];
                }
                
                String[] numbers = cellValues[2 * k + 1];
                if (numbers != null && numbers.length > 0 && numbers[0] != null && paint.measureText(numbers[0]) > paint.measureText(leftStringPrice_end)) {
                	leftStringPrice_end = numbers[0];
                }
            }
			
			
			// widthSplit example: a widest price of 60, a widest quantity of 40, buy_x of 200 and
			// a first label 20 wide give 40 * 180 / 100 = 72, so prices end at x 128 and
			// quantities at x 200. If both widths are 0, the float division yields NaN, which the
			// cast turns into 0.
			int price_xposition = (int)(paint.measureText(leftStringPrice)); // 价格 位置  
			int number_xposition = (int)(paint.measureText(leftStringPrice_end));    // 手数书写的位置
			// 按价格和数量的最大宽度比例分配数量列的宽度
			int widthSplit = (int) (number_xposition * (buy_x - paint.measureText(fieldLabels[0]))
					/ (price_xposition + number_xposition));
			
			// The first baseline sits half of the text height plus the row height below top_y; for
			// example, a text height of 16 and a row of 20 give top_y + 18.
			int height = (getTextHeight(paint) + oneLineHeight) / 2 + top_y;
			for (int i = 0; i < fieldLabels.length; i++) {
				
				paint.setColor(0xffbdbebd);
				paint.setTextAlign(Paint.Align.LEFT);
				c.drawText(fieldLabels[i], left_x_begin + 2, height, paint);
				
				paint.setTextAlign(Paint.Align.RIGHT);
				String[] prices = cellValues[2 * i];
				int[] colors = cellColors[2 * i];
				// A missing or empty value or colour array skips that cell. The quantity colour
				// array is only checked, and the quantity is drawn in a fixed colour.
				if (prices != null && prices.length > 0 && colors != null && colors.length > 0) {
					paint.setColor(colors[0]);
					c.drawText(prices[0], buy_x - widthSplit, height, paint);
				}
				
				String[] numbers = cellValues[2 * i + 1];
				int[] colors_number = cellColors[2 * i + 1];
				if (numbers != null && numbers.length > 0 && colors_number != null && colors_number.length > 0) {
					paint.setColor(-16588044);
					c.drawText(numbers[0], buy_x, height, paint);
				}
				
				// 在卖一和买一之间画一条分隔线
				if (i == 4) {
					// After the fifth row, a line is drawn a quarter row below that row's
					// baseline, reaching 4 px past the right padding edge, using a new Paint on
					// each draw.
					Paint temPaint = new Paint();
					temPaint.setAntiAlias(true);
					temPaint.setTextSize(getResources().getDimension(R.dimen.font_large));
					temPaint.setColor(0xff4b4b4b);
					temPaint.setFakeBoldText(true);
					int line_y = oneLineHeight / 4 + height;
					c.drawLine(left_x_begin, line_y, right_x + 4, line_y, temPaint);
				}
				
				height += oneLineHeight;
			}
		} catch (Exception e) {
			// Any exception ends the draw with only the rows drawn so far, and its trace is
			// printed.
			e.printStackTrace();
		}
    }
    
    /**
     * Text height is descent minus top, rounded up, plus 2.
     */
    private int getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}
    
    public void clear() {
        // State 1 resets now, state 3 marks a deferred reset (state 2), and states 0 and 2 leave
        // everything unchanged.
        if (refreshState == 1) {
            resetData();
        } else if (refreshState == 3) {
            refreshState = 2;
        }
    }
    
    private void resetData() {
    	// Every cell becomes "--" with colour -1 (0xFFFFFFFF as an ARGB int), so prices draw in
    	// that colour until a reply arrives.
    	cellValues = new String[][]{ 
    			{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    			,{ "--" },  { "--" }
    	};
        cellColors = new int[][]{ 
    			{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    			,{ -1 },  { -1 }
    	};
        postInvalidate();
    }
}
