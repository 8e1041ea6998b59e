/*
 * Shows a ten-row sell/buy table whose upper five and lower five rows are split by a drawn line.
 * request sends a query for a fixed stock code under a registered client id. receive takes the
 * returned StringTable, fills the table with per-row strings and colours, then reshapes them into
 * ten rows of three cells: a row label followed by two values. initHandler supplies the keys used
 * to look up each row and the row labels.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.view.AndroidSelfDrawTable;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.StringTable;
import unnamed.TypedPayload;

public class AndroidHorizontalDivideTable extends AndroidSelfDrawTable
        implements PageComponent, PageDataReceiver {
	
	public static final int DIVIDE_LINE_COLOR = 0xFF4D4D4D;
	
	Paint linePaint = new Paint();

	public AndroidHorizontalDivideTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidHorizontalDivideTable(Context context) {
		super(context);
	}

	public AndroidHorizontalDivideTable(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public void drawGridLines(Canvas canvas, int maxIndex, int scrollOffset, int translateY) {
	    super.drawGridLines(canvas, maxIndex, scrollOffset, translateY);
        // With no headers, 10 rows, cell height 30 and border 1, lineY is 5 * 31 - 1 - 1 = 153;
        // headers shift it down by borderLineWidth + maxIndex. The line runs from just past the
        // border stroke to the x given by translateY.
        float strokeWidth = borderPaint.getStrokeWidth();
        linePaint.setStrokeWidth(0.5f);
        linePaint.setARGB(Color.alpha(DIVIDE_LINE_COLOR), Color.red(DIVIDE_LINE_COLOR), Color.green(DIVIDE_LINE_COLOR), Color.blue(DIVIDE_LINE_COLOR));
	    int baseX = 0;
	    int baseY = 0;
	    if(usingHeaders) {
	        baseY += borderLineWidth + maxIndex;
	    }
	    // divider between the sell half and the buy half of the rows
	    int lineY = baseY + (rowCount/2) * (defaultCellHeight + borderLineWidth) - borderLineWidth - 1;
	    canvas.drawLine(baseX + 1 + strokeWidth, lineY, translateY, lineY, linePaint);
    }

	@Override
	public void initHandler() {
	    super.initHandler();
	    // Twenty lookup keys for receive, read two per displayed row; the ten labels name the rows
	    // from top to bottom.
	    rowHeights = new int[] {
	            156, 157,
	            152, 153,
	            34, 35,
	            32, 33,
	            30, 31,
	            24, 25,
	            26, 27,
	            28, 29,
	            150, 151,
	            154, 155};
	    
		rowLabels = new String[] {
		        "卖⑤", "卖④", "卖③", "卖②", "卖①", "买①", "买②", "买③", "买④", "买⑤"
		};
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void request() {
		// If id allocation fails, the request is still sent with id -1.
		int idReturn = -1;
		try {
			idReturn = ClientIdRegistry.allocateId(this);
		} catch (RegisterException e) {
			e.printStackTrace();
		}
		String postString = "stockcode=600000";
		AppFacade.sendRequest(2205, 1211, idReturn, postString);
	}

	public int OnNotifyProcess(String action) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {
		
		
	}

	@Override
	public void onBackground() {
		
		
	}

	@Override
	public void onForeground() {
		
		
	}

	@Override
	public void onRemove() {
		
		
	}

	@Override
	public void onActivity() {
		
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void parseRuntimeParam(TypedPayload payload) {
		
	}

	
	@Override
    public void receive(CachedResult result) {
		if (result != null && result instanceof StringTable
				&& rowHeights != null) {
			// In the first pass, each of the twenty keys is mapped through getInt to an id whose
			// string and int arrays supply one entry per column. Rows whose arrays are missing
			// stay null and 0.
			int id = -1;
			StringTable table = (StringTable) result;
			int col = table.getCount();
			int row = rowHeights.length;
			int[][] data = new int[col][row];
			String[][] label = new String[col][row];
			String[] columnNames = table.getStrings();
			for (int i = 0; i < row && i < rowHeights.length; i++) {
				id = table.getInt(rowHeights[i]);
				String[] tempLabel = (String[]) table.getStringArray(id);
				int[] tempColor = table.getIntArray(id);
				if (tempLabel != null && tempColor != null) {
					for (int j = 0; j < col; j++) {
						label[j][i] = tempLabel[j];
						data[j][i] = tempColor[j];
					}
				}
			}
			setValues(label, data);
			setColumnNames(columnNames);
		}
		
		// Runs on every call, whatever was received, and reshapes the values currently held.
		// Output row i gets a label from rowLabels and data -1 in column 0, then flattened entries
		// 2i and 2i+1 in columns 1 and 2; row 4, for example, takes entries 8 and 9.
		int[][] data = new int[rowHeights.length / 2][3];
		String[][] label = new String[rowHeights.length / 2][3];
		if(getColors().length > 0 && getValues().length > 0) {
            // Colours are boxed into Integer so flatten, which takes Object[][], can walk them in
            // the same order as the labels.
            Integer[][] colors = new Integer[getColors().length][getColors()[0].length];
            for(int i = 0; i < colors.length; i++) {
                for(int j = 0; j < colors[i].length; j++) {
                    colors[i][j] = new Integer(getColors()[i][j]);
                }
            }
            List rawLabelList = flatten(getValues());
            List rawDataList = flatten(colors);
            int labelIndex = 0;
            int len = rowHeights.length / 2;
            for(int i = 0; i < len; i++ ) {
                for(int j = 0; j < 3; j++) {
                    if(j == 0) {
                        if(rowLabels != null && i < rowLabels.length) {
                            label[i][j] = rowLabels[i];
                        } else {
                            label[i][j] = "";
                        }
                        data[i][j] = -1;
                    } else {
                        label[i][j] = (String)rawLabelList.get(labelIndex);
                        data[i][j] = ((Integer)rawDataList.get(labelIndex)).intValue();
                        labelIndex++;
                    }
                }
            }
            setValues(label, data);
		}
	}
	
	/**
	 * Walks row-major: all of array[0] first, then array[1], and so on.
	 */
	private List flatten(Object[][] array) {
	    List resultList = new ArrayList();
	    for(int i = 0; i < array.length; i++) {
	        for(int j = 0; j < array[i].length; j++) {
	            resultList.add(array[i][j]);
	        }
	    }
	    return resultList;
	}

}
