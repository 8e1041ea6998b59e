/*
 * Keeps the horizontally scrollable part of every row in a vertical list, and a separate column
 * header, at one shared horizontal offset. Touch handling splits gestures: mostly-horizontal drags
 * move all rows directly through itemScrollBy, and everything else goes to the ListView. On
 * release a slow drag snaps to a column edge and a fast one flings. Both run on the Scroller,
 * which computeScroll steps each frame through computeItemsScroll; when it stops, computeScroll
 * snaps and updates the header arrows. Column width, counts and the current offset are all read
 * from the first row child that is a ColumnHeader.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColumnHeader;
import unnamed.StyleableIds;
import unnamed.TouchListener;

public class ColumnDragableListView extends ListView implements AbsListView.OnScrollListener {
	
	/**
	 * Separate header whose scrollable view follows the rows' horizontal offset; set through
	 * setListHeader and may be null.
	 */
	private ColumnHeader listHeader;

	/**
	 * Listeners given every touch event before this view handles it, unless touch is locked;
	 * created lazily and kept free of duplicates.
	 */
	private List touchListeners;

	int scrollDuration;
	
	/**
	 * Column a snap is heading for; -1 means no snap is pending.
	 */
	private int targetColumn = -1;
	private int currentColumn;
	/**
	 * Drives snaps and flings; computeScroll reads its position each frame.
	 */
	private Scroller scroller;
	boolean fastScrollEnabled;
	
	private Paint paint;
	
	private int scrollOffset;
	
	/**
	 * Vertical-drag bookkeeping written by the owning table's touch callback; -1 means no gesture
	 * in progress.
	 */
	int dragStartPosition;
	float dragStartY;
	/**
	 * 0 until the table decides a direction, then 1 or 2; reset to 0 when the finger lifts.
	 */
	int dragDirection;
	
	/**
	 * When true, onTouchEvent consumes every event and does nothing else, not even notifying
	 * listeners.
	 */
	private boolean touchLocked;
	
	// 1 when the finger last moved left, 2 when it moved right, 0 once a snap has started
	private int snapDirection;
	/**
	 * True once the current gesture counts as a horizontal drag; while set, move events are kept
	 * from the ListView.
	 */
	private boolean dragging;
	private float lastTouchX;
	private float downX;
	private float downY;
	/**
	 * Minimum horizontal travel in pixels before a gesture becomes a drag.
	 */
	private int touchSlop;
	
	private VelocityTracker velocityTracker;

	int dragStatus;

	int fixColumnCount;

	/**
	 * Turns on drawing-cache use for each row before an animated scroll; every child is cast to
	 * ViewGroup, so rows must be view groups.
	 */
	void enableChildrenCache() {
		for (int i = 0; i < getChildCount(); i++)  {
			final ViewGroup layout = (ViewGroup) getChildAt(i);
			layout.setAlwaysDrawnWithCacheEnabled(true);
		}
	}

	/**
	 * Undoes enableChildrenCache once a snap reaches its column.
	 */
	void disableChildrenCache() {
		for (int i = 0; i < getChildCount(); i++) {
			final ViewGroup layout = (ViewGroup) getChildAt(i);
			layout.setAlwaysDrawnWithCacheEnabled(false);
		}
	}

	public void computeItemsScroll() {
		// Applies the scroller's current position to all rows, Y included, but only its X to the
		// header, which keeps its own Y.
		if(scroller != null) {
			final int newX = scroller.getCurrX();
			final int newY = scroller.getCurrY();
			
			for(int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				if(!(child instanceof ColumnHeader)) {
					continue;
				}
				final ColumnHeader layout = (ColumnHeader) child;
				final View columnLayout = layout.getScrollableView();
				if(child != null) {
					columnLayout.scrollTo(newX, newY);
				}
			}

			if (listHeader != null) {
				View columnHeaders = listHeader.getScrollableView();
				columnHeaders.scrollTo(newX, columnHeaders.getScrollY());
			}

			// postInvalidate causes another draw pass, so computeScroll keeps running while the
			// scroller moves.
			scrollOffset = newX;
			postInvalidate();
		}
	}

	@Override
	public void computeScroll() {
		if(scroller != null) {
			// While the animation runs, each frame copies its position; the first call after it
			// ends falls into the else branch.
			if(scroller.computeScrollOffset()) {
				computeItemsScroll();
			} else {
				// Snaps only after a finger release; snapToColumn resets snapDirection to 0, so
				// the snap that follows does not start another when it finishes.
				if (dragging == false) {
					snapToColumnDestination();
				}
				
				// Commits the pending target once clamped to 0..childCount-1, then clears it and
				// releases the row caches.
				if (targetColumn != -1) {
					final int column = Math.max(0, Math.min(targetColumn, getChildCount() - 1));
					if(currentColumn != column) {
						currentColumn = column;
						targetColumn = -1;
						disableChildrenCache();
					}
				}
			}
			updateArrows();
		}
	}

	/**
	 * Reuses the vertical fling hook for horizontal motion: starts from the current offset and
	 * keeps X between 0 and getTotalScroll, with Y fixed at 0.
	 */
	@Override
	public void fling(int vX) {
		enableChildrenCache();
		scroller.fling(getCurrentScrollX(), 0, vX, 0, 0, getTotalScroll(), 0, 0);

		invalidate();
	}

	public ColumnHeader getListHeader() {
		return listHeader;
	}

	public void itemScrollBy(int dX, int dXfling) {
		// The base comes from the first row child, so any row out of step with it is pulled into
		// line; callers clamp dX so the offset stays within range.
		scrollOffset = getCurrentScrollX() + dX;
		for (int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);
			if (!(view instanceof ColumnHeader)) {
				continue;
			}
			final ColumnHeader layout = (ColumnHeader) view;
			final View columnLayout = layout.getScrollableView();
			if (columnLayout != null) {
				columnLayout.scrollTo(scrollOffset, columnLayout.getScrollY());
			}
		}

		if (listHeader != null) {
			View columnHeaders = listHeader.getScrollableView();
			columnHeaders.scrollTo(scrollOffset, columnHeaders.getScrollY());
		}
		
		postInvalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The constructors already created a scroller; this replaces it and restarts at column 0.
		scroller = new Scroller(getContext());
		currentColumn = 0;
		paint = new Paint();

		paint.setDither(false);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setFastScrollEnabled(fastScrollEnabled);
		
		// -1 marks that no vertical drag is in progress for the table's direction tracking.
		dragStartPosition = -1;
		dragStartY = -1;
		dragStatus = 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public ColumnDragableListView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public ColumnDragableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ColumnDragableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a;
		// Created before the attribute check so views built from code, without attributes, still
		// have a scroller.
		scroller = new Scroller(getContext());
		if(context == null || attrs == null) {
			return;
		}
		// Index 0 is fast scroll, 1 scroll duration, 2 fixed-column count, each falling back to
		// its default when missing.
		a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet22);
		fastScrollEnabled = a.getBoolean(0, false);
		scrollDuration = a.getInteger(1, 1500);
		fixColumnCount = a.getInteger(2, 1);
		a.recycle();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only growth triggers the check: a wider view can show past the last column, so
		// snapToWindowDestination pulls the offset back.
		if(w > oldw) {
			snapToWindowDestination();
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(touchLocked) {
    		return true;
    	}

		if (touchListeners != null) {
			for (TouchListener listener : (List<TouchListener>) touchListeners) {
				listener.onTouch(event);
			}
		}
    	
    	// One tracker is kept across events and released only when a drag ends with ACTION_UP.
    	if(velocityTracker == null) {
    		velocityTracker = VelocityTracker.obtain();
    	}
    	
    	velocityTracker.addMovement(event);
	    	
    	final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
    		
    	switch(action) {
    	case MotionEvent.ACTION_DOWN:
    		// A touch stops any running snap or fling where it is.
    		if(scroller.isFinished() == false) {
    			scroller.abortAnimation();
    		}
    		
    		dragging = false;
    		lastTouchX = x;
    		downX = x;
    		downY = y;
    		
    		break;
    		
    	case MotionEvent.ACTION_MOVE: {
			int deltaX;
    		final int disY = (int)Math.abs(y - downY);
    		final int disX = (int)Math.abs(x - downX);
    		
    		// A gesture becomes a drag only past the touch slop and at more than twice the
    		// vertical travel; with slop 16, dx 30 and dy 10 qualifies, while dx 30 and dy 20 does
    		// not. Once set, it stays set until up or cancel.
    		if(disX > touchSlop && disX > disY * 2) {
				dragging = true;
    		}

    		if(dragging) {
    			// The direction chosen here decides how snapToColumnDestination rounds on release.
    			if(x > lastTouchX) {
    				snapDirection = 2;
    			} else {
    				snapDirection = 1;
    			}
    			deltaX = (int)(lastTouchX - x);
    			lastTouchX = x;
    			if(deltaX < 0) {
    				// Clamped so the offset never drops below 0: at offset 20, deltaX -50 becomes
    				// -20 and lands at 0.
    				if(getCurrentScrollX() > 0) {
						itemScrollBy(Math.max(-getCurrentScrollX(), deltaX), 0);
    				}
    			} else if(deltaX > 0) {
    				// Movement to the right is capped by what the first row reports it can still
    				// scroll.
    				final int availableToScroll = getAvailableScroll();
    				if(availableToScroll > 0) {
    					itemScrollBy(Math.min(availableToScroll, deltaX), 0);
    				}
    			}
    		}

			break;
    	}
    		
    	case MotionEvent.ACTION_CANCEL:
    		dragging = false;
    		break;

    	case MotionEvent.ACTION_UP: {
			int initialVelocity;
    		if(dragging) {
				VelocityTracker tracker = velocityTracker;
				// Velocity is in pixels per second; under 500 either way the drag snaps to a
				// column, otherwise it flings with the sign flipped, because content moves against
				// the finger.
				tracker.computeCurrentVelocity(1000);
				initialVelocity = (int) tracker.getXVelocity();

                if (Math.abs(initialVelocity) < 500) {
                    snapToColumnDestination();
                } else {
                    fling(-initialVelocity);
                }
                
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

				dragging = false;
                // The list gets a cancel rather than an up, so a horizontal drag does not end as
                // an item click.
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(event);
                return true;
    		}
    		break;
    	}

    	}
    	
		// Non-drag events reach the ListView for vertical scrolling and clicks; the event is
		// always reported as handled.
		if(!dragging) {
			super.onTouchEvent(event);
		}
    		
    	return true;
    }

	public void removeDragableListViewTouchListener(TouchListener listener) {
		if (touchListeners != null) {
			touchListeners.remove(listener);
		}
	}

	public void setDragableListViewTouchListener(TouchListener listener) {
		if (touchListeners == null) {
			touchListeners = new ArrayList();
		}

		if (!touchListeners.contains(listener)) {
			touchListeners.add(listener);
		}
	}

	public void setListHeader(ColumnHeader header) {
		listHeader = header;
	}
	
	/**
	 * Clamps to 0..scrollColumnCount-1 and records the result as the target for computeScroll.
	 */
	public void snapToColumn(int column) {
		enableChildrenCache();
		column = Math.max(0, Math.min(column, getScrollColumnCount() - 1));
		targetColumn = column;
		final int columnWidth = getColumnWidth();
		int delta = (column * columnWidth) - getCurrentScrollX();
		
		// Left-moving (1) aligns the column's right edge with the right edge of the row's
		// scrollable area: with width 100, header width 300, offset 250 and column 5, delta is
		// 600-250-300 = 50. Right-moving (2), or no direction, aligns its left edge: column 3 from
		// 250 gives 50.
		switch(snapDirection) {
		case 1:
			delta = ((column + 1) * columnWidth) - getCurrentScrollX() - getHeaderWidth();
		break;
		
		case 2:
			delta = (column * columnWidth) - getCurrentScrollX();
		break;
		}
		
		snapDirection = 0;
		
		// Duration is two milliseconds per pixel, so a 50-pixel move takes 100 ms.
		scroller.startScroll(getCurrentScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}
	
	/**
	 * Picks the nearest column for the last direction, and does nothing with no direction or a
	 * zero column width. With width 100 and offset 250, direction 2 gives (250+50)/100 = 3;
	 * direction 1 with header width 300 gives (250+300+50)/100-1 = 5.
	 */
	public void snapToColumnDestination() {
		final int columnWidth = getColumnWidth();
		if(columnWidth > 0) {
			switch(snapDirection) {
			case 1:
				snapToColumn((getCurrentScrollX() + getHeaderWidth() + columnWidth / 2) / columnWidth - 1);
				break;
			
			case 2:
				snapToColumn((getCurrentScrollX() + columnWidth / 2) / columnWidth);
				break;
			}
		}
	}
	public void snapToWindowDestination() {
		int destination = getCurrentScrollX();
		// Visible width is the list width to the right of the row's scrollable area; total is the
		// non-fixed columns times the column width.
		final int visibleWidth = getVisibleScrollWidth();
		final int totalWidth = getMaxScrollX();
		
		// Content narrower than the view goes back to 0; an offset showing past the end is pulled
		// to total minus visible, so total 800, visible 300 and offset 600 become 500. Offset 0 is
		// kept.
		if(destination > 0) {
			if(visibleWidth > totalWidth) {
				destination = 0;
			} else if(destination + visibleWidth > totalWidth && totalWidth > visibleWidth) {
				destination = totalWidth - visibleWidth;
			}
		}

		enableChildrenCache();
		final int delta = destination - getCurrentScrollX();
		scroller.startScroll(getCurrentScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}
	/**
	 * Width of the first row's scrollable view, not the separate header's; 0 with no ColumnHeader
	 * child.
	 */
	private int getHeaderWidth() {
		ColumnHeader header = null;

		for(int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);
			if(view instanceof ColumnHeader) {
				header = (ColumnHeader) view;
				break;
			}
		}
		
		return (header != null) ? header.getScrollableView().getWidth() : 0;
	}

	private void updateArrows() {
		// Only headers of the extended type show arrows; the left one hides at offset 0 and the
		// right one at the header's total scroll.
		if ((listHeader != null) && (listHeader instanceof DragableListViewItemExt)) {
			DragableListViewItemExt headerExt = (DragableListViewItemExt)listHeader;

			if (getCurrentScrollX() == 0) {
				headerExt.setLeftArrowVisiable(false);

			} else {
				headerExt.setLeftArrowVisiable(true);
			}

			if (getCurrentScrollX() == headerExt.totalToScroll()) {
				headerExt.setRightArrowVisiable(false);
			} else {
				headerExt.setRightArrowVisiable(true);
			}
		}
	}

	private int getAvailableScroll() {
		ColumnHeader header = null;

		for(int i = 0; i < getChildCount(); i++) {
			final View view = getChildAt(i);
			if(view instanceof ColumnHeader) {
				header = (ColumnHeader) view;
				break;
			}
		}
		
		return (header != null) ? header.availableToScroll() : 0;
	}

	/**
	 * Like the getters below, reads the first ColumnHeader row child, not listHeader, and returns
	 * 0 when there is none, so flings then have no range and snaps do nothing.
	 */
	private int getTotalScroll() {
		final ColumnHeader header = findListHeader();
		if (header == null || header.getScrollableView() == null) {
			return 0;
		}
		return header.totalToScroll();
	}

	private int getScrollColumnCount() {
		final ColumnHeader header = findListHeader();
		if (header == null || header.getScrollableView() == null) {
			return 0;
		}
		return header.getScrollColumnCount();
	}

	private int getColumnWidth() {
		final ColumnHeader header = findListHeader();
		if (header == null || header.getScrollableView() == null) {
			return 0;
		}
		return header.getColumnWidth();
	}

	private int getVisibleScrollWidth() {
		final ColumnHeader header = findListHeader();
		if (header == null || header.getScrollableView() == null) {
			return 0;
		}
		return getWidth() - header.getScrollableView().getLeft();
	}

	private int getCurrentScrollX() {
		final ColumnHeader header = findListHeader();
		if (header == null || header.getScrollableView() == null) {
			return 0;
		}
		return header.getScrollableView().getScrollX();
	}

	private int getMaxScrollX() {
		final ColumnHeader header = findListHeader();
		if (header == null || header.getScrollableView() == null) {
			return 0;
		}
		// Fixed columns don't scroll, so only the remaining columns count toward the maximum
		// offset.
		return (header.getColumnCount() - header.getFixCount())
				* header.getColumnWidth();
	}

	/**
	 * Only currently attached rows are searched; returns null when none is a ColumnHeader.
	 */
	private ColumnHeader findListHeader() {
		final int count = getChildCount();
		ColumnHeader header = null;

		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			if (view instanceof ColumnHeader) {
				header = (ColumnHeader) view;
				break;
			}
		}

		return header;
	}
}
