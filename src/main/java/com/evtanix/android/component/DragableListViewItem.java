/*
 * Lays out one row of a draggable list as two strips: the first fixColumnCount values go into a
 * fixed header strip and the rest into a horizontally scrollable content strip. Cells are
 * TextViews reused by index or inflated on demand, sized from styled attributes read at
 * construction. availableToScroll and totalToScroll measure how far the content strip can still
 * move, using the column width times the scrollable column count. onFinishInflate must run before
 * setValues, since it binds both strips and the inflater.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import unnamed.ColumnHeader;
import unnamed.StyleableIds;

public class DragableListViewItem extends LinearLayout implements
		ColumnHeader, Checkable {

	protected int columnCount = 0;

	protected int fixColumnCount = 1;

	protected int columnWidth = 125;

	protected int headerColumnWidth = 60;

	protected int cellHeight = 50;

	protected boolean checked = false;

	protected LayoutInflater layoutInflater;

	protected LinearLayout headerView;

	public LinearLayout contentView;

	protected ImageView leftArrow;

	protected ImageView rightArrow;

	protected TextView checkText;

	public DragableListViewItem(Context context) {
		super(context);
	}

	public DragableListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	/**
	 * Attribute indexes 0 to 3 hold column width, cell height, header column width and fixed
	 * column count. Missing ones fall back to the defaults given here, and dimensions are
	 * truncated to whole pixels.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.attrSet20, 0, 0);
		cellHeight = (int) a.getDimension(1, 50);
		columnWidth = (int) a.getDimension(0, 125);
		headerColumnWidth = (int) a.getDimension(2, 60);
		fixColumnCount = a.getInteger(3, 1);
		a.recycle();
	}

	@Override
	public int availableToScroll() {
		int over = 0;
		if (contentView != null)
			over = (columnCount - fixColumnCount) * columnWidth
					- contentView.getScrollX() - contentView.getWidth();
		return over;
	}

	private void updateCheckVisibility(boolean checked) {
		if (checkText != null)
			checkText.setVisibility(checked ? VISIBLE : INVISIBLE);
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public int getColumnWidth() {
		return columnWidth;
	}

	@Override
	public int getFixCount() {
		return fixColumnCount;
	}

	@Override
	public int getScrollColumnCount() {
		return columnCount - fixColumnCount;
	}

	@Override
	public LinearLayout getScrollableView() {
		return contentView;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headerView = (LinearLayout) findViewById(R.id.item_header);
		contentView = (LinearLayout) findViewById(R.id.item_content);
		leftArrow = (ImageView) findViewById(R.id.item_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.item_right_arrow);
		checkText = (TextView) findViewById(R.id.item_check);
		layoutInflater = LayoutInflater.from(getContext());
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		updateCheckVisibility(this.checked);
	}

	public void setColumnCount(int columns) {
		columnCount = columns;
	}

	/**
	 * Both arrow setters always show the arrow; the flag picks the normal image when true and the
	 * click image otherwise.
	 */
	public void setLeftArrowVisiable(boolean visiable) {
		leftArrow.setVisibility(View.VISIBLE);
		if (visiable) {
			leftArrow.setImageResource(R.drawable.horizon_left_normal);
		} else {
			leftArrow.setImageResource(R.drawable.horizon_left_click);
		}
	}

	public void setRightArrowVisiable(boolean visiable) {
		rightArrow.setVisibility(View.VISIBLE);
		if (visiable) {
			rightArrow.setImageResource(R.drawable.horizon_right_normal);
		} else {
			rightArrow.setImageResource(R.drawable.horizon_right_click);
		}
	}

	/**
	 * Reuses the cell already at this index, or else inflates one and appends it, so columns must
	 * be filled in ascending order to land at their index. Content cells are centered at
	 * columnWidth; cells of any other group are left aligned at headerColumnWidth.
	 */
	public void setValue(ViewGroup group, int column, String value, int color) {
		TextView cell;
		if (group.getChildCount() > column) {
			cell = (TextView) group.getChildAt(column);
		} else {
			cell = (TextView) layoutInflater.inflate(
					R.layout.column_dragable_list_item_cell, null);
			LinearLayout.LayoutParams lp;
			if (group == contentView) {
				cell.setGravity(Gravity.CENTER);
				lp = new LinearLayout.LayoutParams(columnWidth, cellHeight);
			} else {
				cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				lp = new LinearLayout.LayoutParams(headerColumnWidth, cellHeight);
			}
			group.addView(cell, lp);
		}
		cell.setText(value);
		cell.setTextColor(color);
	}

	/**
	 * Does nothing unless both arrays are present and equally long. A change in length clears only
	 * the content strip. Example: with one fixed column and 17 values, value 0 goes to header cell
	 * 0 and values 1 to 16 go to content cells 0 to 15.
	 */
	public void setValues(String[] values, int[] colors) {
		if (values != null && colors != null && colors.length == values.length) {
			if (columnCount != values.length) {
				contentView.removeAllViews();
				columnCount = values.length;
			}
			for (int i = 0; i < columnCount; i++) {
				if (i < fixColumnCount)
					setValue(headerView, i, values[i], colors[i]);
				else
					setValue(contentView, i - fixColumnCount, values[i],
							colors[i]);
			}
		}
	}

	@Override
	public void toggle() {
		this.checked = !checked;
		updateCheckVisibility(checked);
	}

	@Override
	public int totalToScroll() {
		int over = 0;
		if (contentView != null)
			over = (columnCount - fixColumnCount) * columnWidth
					- contentView.getWidth();
		return over >= 0 ? over : 0;
	}
}
