/*
 * A row of TextView tabs in a RelativeLayout, with one selected index drawn in a highlight colour
 * and an image indicator placed over the selected tab. setItems rebuilds the tabs and picks the
 * indicator drawable. onDraw creates the indicator lazily once a tab is selected, and removes it
 * after lostFocus. Clicks, setButtonFocusByIndex and setSelectIndex recolour the old and new tabs
 * and move the indicator; only setSelectIndex reports to the OnSelectionChangeListener. The
 * indicator is found again by its "move" tag, so showMoveIndicator must have added it before it
 * can move.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.OnSelectionChangeListener;
import unnamed.StyleableIds;

public class TextViewBar extends RelativeLayout implements View.OnClickListener {
	// 当前选中项的索引
	protected int selectedIndex = -1;
	// 标签项间的距离
	protected int tabMargin;
	protected String[] items;
	/**
	 * Holds every TextView made by setItems, including a trailing invisible spacer, so its size is
	 * items.length + 1.
	 */
	protected ArrayList tabViews;
	// 指示图片资源
	private int indicatorResId = -1;
	// 选中的文字颜色
	protected int selectedTextColor;
	private boolean indicatorShown;
	private float textSize;
	private ImageView moveIndicator;
	private Bitmap indicatorBitmap;
	private boolean animating = false;
	// 是否失去焦点
	private boolean focusLost = false;
	/**
	 * moveStartOffset is the x where the indicator was laid out. Translations are measured from it
	 * because the view's layout position never moves.
	 */
	private int moveStartOffset;
	private int moveTargetX;
	protected OnSelectionChangeListener selectedChangeListener;

	public TextViewBar(Context context) {
		this(context, null);
	}

	public TextViewBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		tabMargin = 25;
		// Only index 2 of the styled set is read, giving the tab text size in pixels, or 0 when
		// absent.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.attrSet13);
		textSize = a.getDimension(2, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Opaque yellow in ARGB, the highlight colour; other methods repeat the literal rather
		// than read this field.
		selectedTextColor = 0xffffff00;
	}

	/**
	 * 清除自身的子view
	 */
	public void removeChildView() {

		// Walks backwards so removals don't shift indexes still to visit. Only TextViews go, so
		// other children such as the indicator image stay attached.
		int childCount = getChildCount();
		for (int i = childCount - 1; i >= 0; i--) {
			View view = (View) getChildAt(i);
			if (view instanceof TextView) {
				removeView(view);
			}

		}
		indicatorShown = false;
		moveIndicator = null;
	}

	private void updateIndicatorImage() {
		float width = 0;
		if (items != null) {
			Paint paint = new Paint();
			// The width of a fixed reference string in a default Paint, not in the tabs' textSize.
			// Any item at least this wide switches to the wider drawable xuanfu2; otherwise
			// xuanfu1 stays.
			float maxWidth = paint.measureText("神奇电波");
			indicatorResId = R.drawable.xuanfu1;
			for (int i = 0; i < items.length; i++) {

				if (items[i] == null) {
					continue;
				}
				width = paint.measureText(items[i]);
				if (width >= maxWidth) {
					indicatorResId = R.drawable.xuanfu2;
					break;
				}
			}
		} else {
			indicatorResId = R.drawable.xuanfu1;
		}

		if (moveIndicator != null) {
			moveIndicator = null;
		}
		if (indicatorResId != -1) {
			indicatorBitmap = BitmapFactory.decodeResource(getResources(),
					indicatorResId);
		}
	}

	public void setItems(String[] items) {
		// Clears every child, the indicator included, and the selection. A null or empty array
		// returns here and leaves items and tabViews as they were.
		this.removeAllViews();
		selectedIndex = -1;// 重置选中项
		if (items == null || items.length == 0) {
			return;
		}
		this.items = items;
		updateIndicatorImage();// 更新指示图片
		if (tabViews == null) {
			tabViews = new ArrayList();
		} else {
			tabViews.clear();
		}
		int count = items.length;
		// The loop runs to count inclusive; the extra view at index count is an invisible spacer.
		// Ids run 1..count+1, so each RIGHT_OF rule can chain a view to the one before it.
		for (int i = 0; i <= count; i++) {
			TextView view = new TextView(this.getContext());
			view.setGravity(Gravity.CENTER);
			view.setClickable(true);
			view.setTextColor(Color.WHITE);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (i == count) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setText(items[i]);
			}
			view.setId(i + 1);
			tabViews.add(view);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			// 设置标签的位置
			if (i == 0) {
				params.addRule(CENTER_VERTICAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF,
						((TextView) tabViews.get(i - 1)).getId());
				// The last real tab is vertically centred like the first; tabs in between only
				// chain to their left neighbour.
				if (i == (count - 1)) {
					params.addRule(CENTER_VERTICAL);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			}

			// 设置间距
			if (i < count) {
				// 25 px on each side puts adjacent tab texts 50 px apart, the spacing that
				// getChildWidth adds up.
				params.leftMargin = (int) tabMargin;
				params.rightMargin = (int) tabMargin;
			} else {
				if (i == count)
				{
					params.leftMargin = 5;
					params.rightMargin = 15;
				}
			}

			// 添加到父视图
			this.addView(view, params);

			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		if (!(v instanceof TextView)) {
			return;
		}
		if (tabViews == null || items == null) {
			return;
		}
		int index = tabViews.indexOf(v);
		if (index >= 0) {
			focusLost = false;// 获得焦点
			// Turns the previous tab white before setSelectIndex recolours it again.
			if (tabViews.size() > selectedIndex && selectedIndex != -1) {
				((TextView) tabViews.get(selectedIndex))
						.setTextColor(Color.WHITE);
			}
			setSelectIndex(index);
		}
	}

	/**
	 * Only sets the flag; the next onDraw turns the selected tab white and removes the indicator.
	 */
	public void lostFocus() {
		focusLost = true;
	}

	/**
	 * Centres the indicator on v: targetX = left + (textWidth - indicatorWidth) / 2, so left 100,
	 * width 80 and indicator 40 give 120. The delta is taken from moveStartOffset; an indicator
	 * laid out at 120 and sent to a target of 300 translates by 180.
	 */
	private void moveIndicatorTo(TextView v) {

		moveIndicator = (ImageView) findViewWithTag("move");
		if (moveIndicator != null) {
			int indicatorWidth = moveIndicator.getWidth();
			int textWidth = v.getWidth();
			int targetX = v.getLeft() + (textWidth - indicatorWidth) / 2;
			this.moveTargetX = targetX - moveStartOffset;
			// Both ends of the translation are the same delta, so the indicator appears at the
			// target, and fillAfter keeps it there after 250 ms.
			TranslateAnimation translate = new TranslateAnimation(moveTargetX,
					targetX - moveStartOffset, 0, 0);
			translate.setDuration(250);
			translate.setFillAfter(true);
			moveIndicator.bringToFront();
			moveIndicator.startAnimation(translate);
		}
	}
	
	/**
	 * 将当前选中项设为选中颜色
	 */
	public void setsetButtonFocusByDefault(){
		// Recolours the stored selection without changing it or moving the indicator.
		if(tabViews != null && selectedIndex != -1 && selectedIndex <= tabViews.size()){
			focusLost = false;// 获得焦点
			// 原来选中的
			((TextView) tabViews.get(selectedIndex)).setTextColor(0xffffff00);
		}
	}

	// 设置第几个按钮得到焦点
	public void setButtonFocusByIndex(int selectedIndex) {

		// -1 becomes 0, so passing -1 selects the first tab.
		if (selectedIndex == -1) {
			selectedIndex++;
		}
		if (tabViews != null && tabViews.size() > selectedIndex && selectedIndex != -1) {

			focusLost = false;// 获得焦点
			// 原来选中的
			if (tabViews.size() > this.selectedIndex
					&& this.selectedIndex != -1 && this.selectedIndex != selectedIndex) {
				((TextView) tabViews.get(this.selectedIndex))
						.setTextColor(Color.WHITE);
				if (selectedIndex == -1) {
					this.selectedIndex = -1;
					this.invalidate();
					return;
				}
			}

			// 获得焦点
			TextView view = (TextView) tabViews.get(selectedIndex);
			if (view != null) {
				// Unlike setSelectIndex, this path notifies no listener.
				this.selectedIndex = selectedIndex;
				view.setTextColor(0xffffff00);
				moveIndicatorTo(view);
			}
		}
	}

	// 获取指定项的右偏移量
	public int getChildWidth(int index) {
		// Adds each earlier tab's width plus 2 * tabMargin, then one more 2 * tabMargin. Index 2
		// with widths 60 and 80 and margin 25 gives 60+50+80+50+50 = 290. No tabs or an
		// out-of-range index gives 50.
		int width = 0;
		if (tabViews != null && tabViews.size() > index && index > -1) {
			for (int i = 0; i < index; i++) {
				width += ((TextView) tabViews.get(i)).getWidth();
				width += (tabMargin * 2);
			}
		}
		width += tabMargin * 2;
		return width;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Drawing runs after layout, so tabs have real positions by the time showMoveIndicator creates
	 * or removes the indicator here.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		TextView currentTab = null;
		if (tabViews != null && tabViews.size() > 0
				&& selectedIndex < tabViews.size() && selectedIndex >= 0) {
			currentTab = (TextView) tabViews.get(selectedIndex);
			showMoveIndicator(currentTab);
		}
	}

	/**
	 * When focus is lost, the tab turns white and the indicator is removed. Otherwise the
	 * indicator is created once, centred on v using the bitmap's size, and its x becomes both
	 * moveTargetX and moveStartOffset.
	 */
	private void showMoveIndicator(TextView v) {
		if (focusLost) {
			if (v != null) {
				v.setTextColor(Color.WHITE);
			}
			if (moveIndicator != null) {
				this.removeView(moveIndicator);
				moveIndicator = null;
			}
		} else {
			// Needs indicatorBitmap, so nothing is shown before setItems has run.
			if (moveIndicator == null && indicatorBitmap != null) {
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				params.leftMargin = v.getLeft()
						+ (v.getWidth() - indicatorBitmap.getWidth()) / 2 - 1;
				params.topMargin = v.getTop()
						+ (v.getHeight() - indicatorBitmap.getHeight()) / 2;
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				moveIndicator = new ImageView(getContext());
				moveIndicator.setTag("move");
				moveIndicator.setBackgroundResource(indicatorResId);
				moveIndicator.setLayoutParams(params);
				addView(moveIndicator, params);
				moveIndicator.bringToFront();
				moveIndicator.setVisibility(View.VISIBLE);
				moveIndicator.setDrawingCacheEnabled(true);
				moveTargetX = v.getLeft()
						+ (v.getWidth() - indicatorBitmap.getWidth()) / 2;
				moveStartOffset = moveTargetX;
			}
		}
	}

	/** 设置选中的项 */
	public void setSelectIndex(int selectIndex) {
		// Recolours the old tab, tells the listener (own id, old index, new index), then
		// highlights the new one. With no listener set, only the old tab's colour changes and
		// selectedIndex stays. -1 clears the selection without recolouring.
		String tabTag = null;// 选中项的标签
		if (selectIndex == -1) {
			selectedIndex = -1;
			return;
		}

		if (tabViews.size() > selectedIndex && selectedIndex != -1) {
			TextView tabText = (TextView) tabViews.get(selectedIndex);
			if (selectedIndex != selectIndex) {
				tabText.setTextColor(Color.WHITE);
			} else {
				tabText.setTextColor(0xffffff00);
			}
		}

		// selectIndex must lie within items; a null entry stops both the notification and the
		// change.
		tabTag = items[selectIndex];

		// 通知监听器
		if (selectedChangeListener != null) {
			// First selection: the old index is reported as -1. selectedIndex is set before
			// highlightTab, because highlightTab checks that selectedIndex is in range.
			if (selectedIndex == -1 && tabTag != null) {
				selectedChangeListener.onSelectedChange(this.getId(), -1,
						selectIndex);
				selectedChangeListener.onSelectedIdChange(selectIndex);
				selectedIndex = selectIndex;
				highlightTab(selectIndex);
				return;
			} else if (selectedChangeListener != null && tabTag != null
					&& items[selectedIndex] != null) {
				selectedChangeListener.onSelectedChange(this.getId(),
						selectedIndex, selectIndex);
				selectedChangeListener.onSelectedIdChange(selectIndex);
				// Here selectedIndex still holds the old, valid index while highlightTab runs; the
				// update follows it.
				highlightTab(selectIndex);
				selectedIndex = selectIndex;
			}
		}
	}

	/**
	 * Checks the stored selectedIndex, not index, so a valid selection must already be in place.
	 */
	private void highlightTab(int index) {
		if (tabViews != null && selectedIndex >= 0
				&& selectedIndex < tabViews.size()) {
			TextView view = (TextView) tabViews.get(index);
			view.setTextColor(0xffffff00);
			moveIndicatorTo(view);
		}
	}

	public OnSelectionChangeListener getSelectedChangeListener() {
		return selectedChangeListener;
	}

	public void setSelectedChangeListener(
			OnSelectionChangeListener selectedChangeListener) {
		this.selectedChangeListener = selectedChangeListener;
	}
}
