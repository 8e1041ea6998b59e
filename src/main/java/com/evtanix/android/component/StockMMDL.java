/*
 * Renders the buy and sell queues for one security, with volume, average-per-trade and big-order
 * bars for each side. request sends a query for the security set by parseRuntimeParam. receive
 * splits the returned rows into a left or right side by a flag bit, fills the Queue and Graduation
 * children, and posts a MmdlRefreshTask to update the text views. onForeground and onBackground
 * track the page state and start or cancel the delayed MmdlPollTask. A clear made while the page
 * is in the background is held back until the next onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.Vector;

import unnamed.AppFacade;
import unnamed.CachedResult;
import unnamed.ClientIdRegistry;
import unnamed.MmdlPollTask;
import unnamed.MmdlRefreshTask;
import unnamed.PageComponent;
import unnamed.PageDataReceiver;
import unnamed.RegisterException;
import unnamed.SecurityInfo;
import unnamed.StringTable;
import unnamed.TypedPayload;

/**
 * 买卖队列&明细
 */
public class StockMMDL extends RelativeLayout implements PageComponent,
		PageDataReceiver {

	public static final int EX_MMDL_BIGCOUNT = 1;
	/**
	 * Table fields read in receive, in this order, so that row index i names a column: column 2 is
	 * the volume total, 3 is the trade count, 4 is the big count, and the last (34106) holds the
	 * flag word that picks the side.
	 */
	private final static int[] FIELDCODE = { 1, 10, 34103, 34104, 34105, 34106 };
	private Queue leftQueue, rightQueue;
	private Graduation leftGraduation, rightGraduation;
	private TextView separator, leftVolumeView, leftAverageView,
			rightVolumeView, rightAverageView;
	private String leftVolumeText, leftAverageText, rightVolumeText,
			rightAverageText;
	private SecurityInfo stock;
	// 1 = foreground, 3 = background, 2 = cleared while in background
	private int state;
	/**
	 * Starts true, so resetValues does not call refreshViews until onForeground has run.
	 */
	private boolean hidden = true;
	private Handler handler = new Handler();
	/**
	 * Posted 8000 ms after each onForeground and removed by onBackground.
	 */
	private Runnable refreshTask = new MmdlPollTask(this);

	// Accessors used by the polling and view-update runnables
	public static boolean accessHidden(StockMMDL mmdl) {
		return mmdl.hidden;
	}

	public static SecurityInfo accessStock(StockMMDL mmdl) {
		return mmdl.stock;
	}

	public static int accessMarketType(StockMMDL mmdl) {
		return mmdl.getMarketType();
	}

	public static Runnable accessRefreshTask(StockMMDL mmdl) {
		return mmdl.refreshTask;
	}

	public static Handler accessHandler(StockMMDL mmdl) {
		return mmdl.handler;
	}

	public static void accessRefreshViews(StockMMDL mmdl) {
		mmdl.refreshViews();
	}

	public StockMMDL(Context context) {
		this(context, null);
	}

	public StockMMDL(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StockMMDL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		leftVolumeView = (TextView) findViewById(R.id.volumn_left);
		leftAverageView = (TextView) findViewById(R.id.average_left);
		leftGraduation = (Graduation) findViewById(R.id.gra_left);
		rightVolumeView = (TextView) findViewById(R.id.volumn_right);
		rightAverageView = (TextView) findViewById(R.id.average_right);
		rightGraduation = (Graduation) findViewById(R.id.gra_right);
		leftQueue = (Queue) findViewById(R.id.left_queue);
		rightQueue = (Queue) findViewById(R.id.right_queue);
		separator = (TextView) findViewById(R.id.separator);
		super.onFinishInflate();
	}

	/**
	 * Returns the id that ClientIdRegistry.allocateId gives this component, or -1 if registration
	 * throws. request passes it to sendRequest, and onRemove releases it.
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

	/**
	 * The queues get ids 1 and 2 so the separator can be aligned to the bottom of the taller one.
	 * getHeight reflects the last layout pass, so on the first measure both heights are 0 and the
	 * tie goes to the right queue.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final LayoutParams lp = (LayoutParams) separator.getLayoutParams();
		leftQueue.setId(1);
		rightQueue.setId(2);
		if (leftQueue.getHeight() > rightQueue.getHeight()) {
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		} else {
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
		}
		requestLayout();
		postInvalidate();
	}

	@Override
	public void receive(CachedResult result) {
		if (result == null || !(result instanceof StringTable))
			return;
		final StringTable table = (StringTable) result;
		final int size = table.getCount();
		if (size <= 0)
			return;
		// The field-major table is turned into rows, keyValues[row][field]. A field with no values
		// or no colors is skipped, which leaves that column null in every row.
		final String[][] keyValues = new String[size][FIELDCODE.length];
		final int[][] bgColors = new int[size][FIELDCODE.length];
		for (int i = 0; i < FIELDCODE.length; i++) {
			final String[] values = table.getStringArray(FIELDCODE[i]);
			final int[] colors = table.getIntArray(FIELDCODE[i]);
			if (values == null || values.length <= 0 || colors == null
					|| colors.length <= 0)
				continue;
			for (int j = 0; j < size; j++) {
				keyValues[j][i] = values[j];
				bgColors[j][i] = colors[j];
			}
		}
		Vector leftValue = new Vector();
		int leftBigCount = 0;
		Vector rightValue = new Vector();
		int rightBigCount = 0;
		for (int i = 0; i < keyValues.length; i++) {
			int price = -1;
			try {
				// The last field is read as a flag word. A parse failure leaves -1, which has bit
				// 0x1000 set, so such a row lands on the right side. For example, 0x1001 goes
				// right and counts as big, while 0x0002 goes left and does not.
				price = Integer.parseInt(keyValues[i][FIELDCODE.length - 1]);
			} catch (Exception e) {
			}
			if ((price & 0x1000) == 0) {
				// Set for every left row, so the last left row's volume is the one shown.
				leftVolumeText = keyValues[i][2] + "手";
				try {
					final String[] value = new String[] { keyValues[i][4], "0" };
					final int total = Integer.parseInt(keyValues[i][2]);
					leftGraduation.setTotal(total);
					int tradeCount = Integer.parseInt(keyValues[i][3]);
					int bigCount = Integer.parseInt(keyValues[i][4]);
					// When the low two bits equal 1 the row is a big order: its big count is added
					// to the side total, and value[1] = "1" marks the entry for the Queue.
					if ((price & 0x3) == 1) {
						leftBigCount += bigCount;
						value[1] = "1";
					}
					leftValue.add(value);
					// The whole part is divided as integers and the remainder added as a float, so
					// 7 / 2 shows "3.5手/笔". A trade count of 0 throws, the catch swallows it, and
					// the row has already been added to the queue.
					leftAverageText = (total / tradeCount + (float) (total % tradeCount) / tradeCount) + "手/笔";
				} catch (Exception e) {
				}
			} else if ((price & 0x1000) == 0x1000) {
				rightVolumeText = keyValues[i][2] + "手";
				try {
					final String[] value = new String[] { keyValues[i][4], "0" };
					final int total = Integer.parseInt(keyValues[i][2]);
					rightGraduation.setTotal(total);
					int tradeCount = Integer.parseInt(keyValues[i][3]);
					int bigCount = Integer.parseInt(keyValues[i][4]);
					if ((price & 0x3) == 1) {
						rightBigCount += bigCount;
						value[1] = "1";
					}
					rightValue.add(value);
					rightAverageText = (total / tradeCount + (float) (total % tradeCount) / tradeCount) + "手/笔";
				} catch (Exception e) {
				}
			}
		}
		// This runs even when one side got no rows, so that side's queue is emptied. Its text
		// fields keep their previous values.
		leftQueue.setValues(leftValue);
		rightQueue.setValues(rightValue);
		leftGraduation.setBigCount(leftBigCount);
		rightGraduation.setBigCount(rightBigCount);
		// The text views are not set here; the update is posted to this view's message queue.
		post(new MmdlRefreshTask(this));
	}

	/**
	 * Each view is null-checked because this can run before onFinishInflate has bound them.
	 */
	private void refreshViews() {
		if (leftQueue != null)
			leftQueue.invalidate();
		if (rightQueue != null)
			rightQueue.invalidate();
		if (leftVolumeView != null)
			leftVolumeView.setText(leftVolumeText);
		if (leftAverageView != null)
			leftAverageView.setText(leftAverageText);
		if (leftGraduation != null)
			leftGraduation.invalidate();
		if (rightVolumeView != null)
			rightVolumeView.setText(rightVolumeText);
		if (rightAverageView != null)
			rightAverageView.setText(rightAverageText);
		if (rightGraduation != null)
			rightGraduation.invalidate();
	}

	@Override
	public void request() {
		// Nothing is sent without a security, with an empty name, or while this view is not
		// VISIBLE. A name of "600000" sends the body "\r\nstockcode=600000".
		if (stock != null && super.getVisibility() == View.VISIBLE) {
			final String stockcode = stock.name;
			if (stockcode != null && !"".equals(stockcode)) {
				StringBuilder sb = new StringBuilder();
				sb.append("\r\nstockcode=");
				sb.append(stockcode);
				AppFacade.sendRequest(2205,
						1276, getMarketType(), sb.toString());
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
		state = 3;
		handler.removeCallbacks(refreshTask);
		hidden = true;
	}

	@Override
	public void onForeground() {
		// A reset that clear deferred while in the background (state 2) is applied before polling
		// resumes.
		hidden = false;
		if (state == 2) {
			resetValues();
		}
		state = 1;
		handler.postDelayed(refreshTask, 8000L);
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
		// Only SecurityInfo values replace the stock; no request is sent from here.
		if (arg0 != null) {
			final Object obj = arg0.getValue();
			if (obj instanceof SecurityInfo) {
				stock = (SecurityInfo) obj;
			}
		}
	}

	/**
	 * State 1 resets at once, state 3 becomes 2 so onForeground resets later, and state 0 or 2
	 * does nothing.
	 */
	public void clear() {
		if (state == 1) {
			resetValues();
		} else if (state == 3) {
			state = 2;
		}
	}

	/**
	 * Unlike refreshViews, this does not null-check the children, so it needs onFinishInflate to
	 * have run.
	 */
	private void resetValues() {
		leftQueue.setValues(null);
		rightQueue.setValues(null);
		leftVolumeText = "--";
		leftAverageText = "--";
		rightVolumeText = "--";
		rightAverageText = "--";
		leftGraduation.setBigCount(0);
		leftGraduation.setTotal(0);
		rightGraduation.setBigCount(0);
		rightGraduation.setTotal(0);
		if (!hidden) {
			refreshViews();
		}
	}

}
