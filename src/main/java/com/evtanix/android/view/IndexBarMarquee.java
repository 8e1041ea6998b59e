/*
 * Shows each row of an IndexBarData model as one centered TextView inside a ViewFlipper and cycles
 * through the rows on a timer. setModel stores the model, rebuilds or rewrites the row views,
 * takes the flip interval from the model and starts flipping when allowed. Flipping runs only
 * while the flipping flag is true and the lock flag is false, and setFlipping and setLock both
 * re-check that pair. As a stock listener, a changed stock code jumps the flipper to the row whose
 * field 4 holds that code.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.IndexBarData;
import unnamed.StockInfoListener;

public class IndexBarMarquee extends ViewFlipper implements StockInfoListener {
	private IndexBarData model;
	/**
	 * Row TextViews in row order, so views.get(i) shows model row i; null until the first
	 * non-empty model arrives.
	 */
	private List views;
	private boolean flipping = true;
	private boolean locked = false;

	/**
	 * Reused for every row's markup; refreshItems clears it before each row.
	 */
	private StringBuffer textBuffer;

	public IndexBarMarquee(Context context) {
		this(context, null);
	}

	public IndexBarMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBuffer(context);
	}

	private final void initBuffer(Context context) {
		textBuffer = new StringBuffer();
	}

	public void setMoveInterval(int milliSec) {
		setFlipInterval(milliSec);
	}

	/**
	 * A null model is ignored, leaving the current rows, interval and flip state unchanged.
	 */
	public void setModel(IndexBarData data) {
		if (null != data) {
			model = data;
			refreshItems();
			setMoveInterval(model.getTimeout());
			if (flipping && !locked) {
				startFlipping();
			}
		}
	}

	private void refreshItems() {
		if (model == null)
			return;
		String[][] strings = model.getTexts();
		int[][] clors = model.getValues();
		// Only rows present in both the text and value tables are shown, e.g. 5 text rows and 4
		// value rows give 4 rows.
		int rows = Math.min(strings != null ? strings.length : 0, clors != null ? clors.length : 0);
		if (rows == 0)
			return;
		// Views are rebuilt only when the row count changes; with the same count the existing
		// views are rewritten in place.
		boolean createViews = false;
		if (views == null) {
			views = new ArrayList(rows);
			createViews = true;
		} else if (views.size() != rows) {
			views.clear();
			this.removeAllViews();
			createViews = true;
		}
		TextView tmpView;
		int[] noShows = model.getIds();
		for (int i = 0; i < rows; i++) {
			textBuffer.setLength(0);
			String[] texts = strings[i];
			int[] colors = clors[i];
			int itemLen = Math.min(texts.length, colors.length);
			if (itemLen == 0)
				continue;
			int lastItemIndex = itemLen - 1;
			String label;
			int color;
			// Each item becomes a font element whose color is the int appended in decimal, and
			// items are joined by a non-breaking space entity, so texts A and B give two font
			// elements with one separator between them.
			for (int j = 0; j < itemLen; j++) {
				// item id 4 is the stock code, which is not shown
				if (noShows != null && noShows[j] == 4) {
					continue;
				}
				label = texts[j];
				color = colors[j];
				textBuffer.append("<font color=\"").append(color).append("\">").append(label).append("</font>");
				if (j != lastItemIndex) {
					textBuffer.append("&nbsp;");
				}
			}
			String soureString = textBuffer.toString();
			if (createViews) {
				tmpView = new TextView(getContext());
				tmpView.setGravity(Gravity.CENTER);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				addView(tmpView, lp);
				views.add(tmpView);
			} else {
				tmpView = (TextView) views.get(i);
			}
			float textSize = 15;
			tmpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			tmpView.setText(Html.fromHtml(soureString));
		}

	}

	public void setMoveType(int type) {
		Animation ani_in = null;
		Animation ani_out = null;
		// Type 0 slides left, 2 slides up, and any other value, including 1, fades.
		switch (type) {
		case 0: { // move left
			ani_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
			ani_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		}
			break;
		case 2: { // move up
			ani_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
			ani_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
		}
			break;
		default: {
			ani_in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
			ani_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		}
			break;
		}

		setInAnimation(ani_in);
		setOutAnimation(ani_out);
	}

	public IndexBarData getEqModel() {
		return model;
	}

	public void setLock(boolean lock) {
		locked = lock;
		updateFlipState();
	}

	public void setFlipping(boolean flip) {
		flipping = flip;
		updateFlipState();
	}

	private void updateFlipState() {
		if (flipping && !locked) {
			startFlipping();
		} else {
			stopFlipping();
		}
	}

	/**
	 * Returns the field-4 text of the model row at the flipper's displayed child index, or null
	 * when no model is set.
	 */
	public String getCurrentDisplayedStock() {
		int index = getDisplayedChild();
		String nextStockCode = null;
		if (model != null) {
			nextStockCode = model.findText(index, 4);
		}
		return nextStockCode;
	}

	/**
	 * Scans from the last row down, so when a code appears in several rows the highest index wins;
	 * returns -1 for a null code, no model or no match.
	 */
	private int findStockIndex(String stockCode) {
		int result = -1;
		if (model != null && stockCode != null) {
			String tempCode;
			for (int i = model.getRowCount() - 1; i >= 0; i--) {
				tempCode = model.findText(i, 4);
				if (stockCode.equals(tempCode)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void stockInfoChanged(String stockCode) {
		int index;
		if (stockCode != null) {
			index = findStockIndex(stockCode);
			// index may be -1 when the code is not in the model; the displayed row is then kept.
			if (index >= 0) {
				setDisplayedChild(index);
			}
		}
	}
}
