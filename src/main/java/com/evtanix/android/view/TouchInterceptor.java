/*
 * A ListView whose rows can be dragged by a handle view and dropped at a new position, or removed.
 * On ACTION_DOWN inside the handle, onInterceptTouchEvent copies the row's drawing cache into a
 * floating image in its own window. onTouchEvent then moves that image, works out the insert slot,
 * reports slot changes to the DragListener and auto-scrolls near the edges. On release it calls
 * the DropListener or RemoveListener and restores the rows. The "deletemode" preference picks a
 * variant: 0 adds a fling detector and lets the image follow x, while 1 fades the image and
 * removes the row when it is released far right. Static accessors expose private state and the
 * stop and restore steps to other classes.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtanix.plat.androidTV.R;

import unnamed.AppLog;
import unnamed.DragListener;
import unnamed.FlingGestureListener;
import unnamed.DropListener;
import unnamed.RemoveListener;

/**
 * ListView that supports drag-and-drop.
 */
public class TouchInterceptor extends ListView {
	/**
	 * the dragged list item view
	 */
	private ImageView dragView;
	/**
	 * position the drag started from
	 */
	private int dragPosition;
	/**
	 * Besides removal, a non-null value is needed before the fling detector is created.
	 */
	private RemoveListener removeListener;
	private GestureDetector gestureDetector;
	private DragListener dragListener;
	private boolean flingHandled;
	private DropListener dropListener;
	private int dragPointOffset; // at what offset inside the item did the user grab it
	private int dragOffsetY; // the difference between screen coordinates and coordinates in this view
	/**
	 * -1, the value when the preference is unset, enables neither variant; only 0 and 1 are
	 * tested.
	 */
	private int deleteMode = -1;
	private android.view.WindowManager.LayoutParams windowParams;
	private WindowManager windowManager;
	/**
	 * normalHeight is one row's height from resources, and halfNormalHeight shifts the hit point
	 * in getInsertPosition.
	 */
	private int normalHeight;
	private int expandedHeight;
	private int halfNormalHeight;
	private Bitmap dragBitmap;

	private int touchSlop;

	private int srcPosition;

	/**
	 * A scratch rectangle shared by hit tests and drawing-rect reads, so its contents hold only
	 * right after each fill.
	 */
	private Rect dragRect = null;
	/**
	 * upperBound and lowerBound are the y values above and below which a drag scrolls the list.
	 */
	private int upperBound;

	private int lowerBound;

	private int listHeight;

	public static ImageView getDragView(TouchInterceptor interceptor) {
		return interceptor.dragView;
	}

	public static void restoreChildrenOf(TouchInterceptor interceptor, boolean needupdate) {
		interceptor.restoreChildren(needupdate);
	}

	public static Rect getDragRect(TouchInterceptor interceptor) {
		return interceptor.dragRect;
	}

	public static void setFlingHandled(TouchInterceptor interceptor, boolean handled) {
		interceptor.flingHandled = handled;
	}

	public static void stopDragOf(TouchInterceptor interceptor) {
		interceptor.stopDrag();
	}

	public static int getDragPosition(TouchInterceptor interceptor) {
		return interceptor.dragPosition;
	}

	public static RemoveListener getRemoveListener(TouchInterceptor interceptor) {
		return interceptor.removeListener;
	}

	public TouchInterceptor(Context context) {
		super(context);
		initialize(context);
	}

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public TouchInterceptor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		SharedPreferences pref = context.getSharedPreferences("Music",
				Context.MODE_PRIVATE);
		deleteMode = pref.getInt("deletemode", -1);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Resources res = getResources();
		normalHeight = res.getDimensionPixelSize(R.dimen.touchInterceptor_normal_height);
		halfNormalHeight = normalHeight / 2;
		expandedHeight = res.getDimensionPixelSize(R.dimen.touchInterceptor_expanded_height);
		
		dragRect = new Rect();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Created lazily on the first intercepted event, and only when a RemoveListener is set and
		// delete mode is 0.
		if (removeListener != null && gestureDetector == null) {
			if (deleteMode == 0) {
				gestureDetector = new GestureDetector(
						getContext(),
						new FlingGestureListener(this));
			}
			
		}
		if (dragListener != null || dropListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int itemnum = pointToPosition(x, y);
				if (itemnum == AdapterView.INVALID_POSITION) {
					return super.onInterceptTouchEvent(ev);
				}
				AppLog.logDebug("KOP", "TouchInterceptor itemnum" + itemnum);
				AppLog.logDebug("KOP", "TouchInterceptor getFirstVisiblePosition" + getFirstVisiblePosition());
				// pointToPosition gives an adapter position, and subtracting the first visible
				// position gives the child index. Rows must be ViewGroups that contain the handle
				// view.
				ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
				// A touch at y 230 on a row whose top is 200 gives 30; with raw y 530, dragOffsetY
				// is 300.
				dragPointOffset = y - item.getTop();
				dragOffsetY = (int) ev.getRawY() - y;
				View dragHandle = item.findViewById(R.id.view_touchinterceptor_dragger);
				dragHandle.getDrawingRect(dragRect);
				// A drag starts only when the touch is within the handle's horizontal bounds
				if (x > dragHandle.getLeft() && x < dragHandle.getRight()) {
					item.setDrawingCacheEnabled(true);
					// The cache is copied into a bitmap of the drag's own, which stopDrag
					// recycles.
					startDrag(Bitmap.createBitmap(item.getDrawingCache()), y);
					srcPosition = itemnum;
					dragPosition = srcPosition;
					listHeight = getHeight();
					int touchSlop = this.touchSlop;
					// With height 900, y 100 and slop 16, upperBound is min(84, 300) = 84 and
					// lowerBound is max(116, 600) = 600.
					upperBound = Math.min(y - touchSlop, listHeight / 3);
					lowerBound = Math.max(y + touchSlop, listHeight * 2 / 3);
					return false;
				}

				// A touch outside the handle ends any drag still showing.
				stopDrag();
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void clearChildDrawingCache() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup view = (ViewGroup) getChildAt(i);
			view.setAlwaysDrawnWithCacheEnabled(false);
			view.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Returns the adapter position of the last child whose hit rect holds (x, y), or -1. For y
	 * above the top it retries one normalHeight lower and takes the position before the hit. A hit
	 * at position 0 or no hit falls through to the plain search.
	 */
	private int findItemAt(int x, int y) {

		if (y < 0) {
			int ret = findItemAt(x, y + normalHeight);
			if (ret > 0) {
				return ret - 1;
			}
		}
		Rect frame = dragRect;
		int count = getChildCount();
		int ret = -1;
		for (int i = count - 1; i >= 0; i--) {
			View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				ret = i + getFirstVisiblePosition();
				break;
			}
		}

		return ret;
	}

	/**
	 * y is moved to half a row above the dragged image's top. A row at or above dragPosition gives
	 * the slot after it, a row below gives its own position, a point above the list gives 0, and
	 * -1 means no slot.
	 */
	private int getInsertPosition(int y) {
		y -= dragPointOffset + halfNormalHeight;
		int ret = findItemAt(0, y);
		if (ret >= 0) {
			if (ret <= dragPosition) {
				return ret + 1;
			}
		} else if (y < 0) {
			return 0;
		}

		return ret;
	}

	/**
	 * Once the finger reaches the fixed thirds, the bounds reset to them. With height 900, moving
	 * to y 300 changes upperBound from 84 to 300.
	 */
	private void updateScrollBounds(int y) {
		int topBound = listHeight / 3;
		int bottomBound = listHeight * 2 / 3;
		if (y >= topBound) {
			upperBound = topBound;
		}
		if (y <= bottomBound) {
			lowerBound = bottomBound;
		}
	}

	/**
	 * Gives every visible row its current height and makes it visible again. If a child is missing
	 * and needupdate is set, the adapter is set again and the first position and its top are
	 * restored. Layout is then requested, and the walk goes on if a child now exists at i.
	 */
	private void restoreChildren(boolean needupdate) {
		int i = 0;
		View child = getChildAt(i);
		while (true) {
			if (child == null) {
				if (needupdate) {
					int first = getFirstVisiblePosition();
					View firstChild = getChildAt(0);
					int top = firstChild.getTop();
					ListAdapter adapter = getAdapter();
					setAdapter(adapter);

					setSelectionFromTop(first, top);
				}

				requestLayout();
				child = getChildAt(i);
				if (child == null) {
					break;
				}
			}
			// 这里未涉及到高度的改变

			ViewGroup.LayoutParams lp = child.getLayoutParams();
			lp.height = child.getHeight();
			child.setLayoutParams(lp);
			child.setVisibility(View.VISIBLE);
			i++;
			child = getChildAt(i);
		}
	}

	/**
	 * Walks the visible rows. The row at dragPosition becomes INVISIBLE while srcPosition equals
	 * dragPosition, and every other row is shown at its current height.
	 */
	private void updateChildVisibility() {
		// 调整被改变的项
		int i2 = srcPosition;
		int i = i2 - getFirstVisiblePosition();
		if (i2 > dragPosition) {
			i++;
		}
		View underDragView = getChildAt(dragPosition - getFirstVisiblePosition());
		i2 = 0;
		View child = getChildAt(i2);
		while (true) {
			if (child == null) {
				return;
			}
			int height = child.getHeight();
			int visibility = View.VISIBLE;
			if (child.equals(underDragView)) {
				if (srcPosition == dragPosition) {
					visibility = View.INVISIBLE;
				}

			} else if (i2 == i) {
				if (srcPosition < getCount() - 1) {
					height = child.getHeight();
				}
			}

			ViewGroup.LayoutParams lp = child.getLayoutParams();
			lp.height = height;
			child.setLayoutParams(lp);
			child.setVisibility(visibility);
			i2++;
			child = getChildAt(i2);
		}
	}

	/**
	 * Each event goes to the fling detector first. While a drag image exists, the list consumes
	 * every event and does none of its own scrolling; otherwise it acts as a plain ListView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		if ((dragListener != null || dropListener != null) && dragView != null) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Rect frame = dragRect;
				dragView.getDrawingRect(frame);
				// 终止拖放
				stopDrag();
				// frame was read before stopDrag dropped the image. In mode 1, releasing past
				// three quarters of the image width removes the row at dragPosition instead of
				// dropping it.
				if (deleteMode == 1 && event.getX() > (frame.right) * 3 / 4) {
					if (this.removeListener != null) {
						removeListener.remove(dragPosition);
					}
					restoreChildren(true);
				} else {
					if (this.dropListener != null && srcPosition >= 0
							&& srcPosition < getCount()) {
						// drop gets the starting position first and the last insert slot second.
						dropListener.drop(dragPosition, srcPosition);
					}
					restoreChildren(false);
				}

				// Turns off the drawing caches used while dragging.
				clearChildDrawingCache();
				return true;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// 拖至边缘时自动滚动屏幕
				int x = (int) event.getX();
				int y = (int) event.getY();
				moveDragView(x, y);
				int newPosition = getInsertPosition(y);
				if (newPosition >= 0) {
					// drag is reported on the first event and on each slot change, with the old
					// and new slot.
					if (action == MotionEvent.ACTION_DOWN
							|| newPosition != srcPosition) {
						if (this.dragListener != null) {
							dragListener.drag(srcPosition, newPosition);

						}
						srcPosition = newPosition;
						updateChildVisibility();
					}
					updateScrollBounds(y);
					int scrollVerticalBy = 0;

					// Past the midpoint between lowerBound and the bottom the step is 16 px,
					// otherwise 4; with height 900 and lowerBound 600, y above 750 scrolls by 16.
					if (y > lowerBound) {
						// scroll the list up a bit
						scrollVerticalBy = y > (listHeight + lowerBound) / 2 ?
								16 : 4;
					} else if (y < upperBound) {
						// scroll the list down a bit
						scrollVerticalBy = y < upperBound / 2 ? -16 : -4;
					}
					if (scrollVerticalBy != 0) {
						// Scrolls by re-anchoring the row at mid-height with its top moved by the
						// step. If mid-height hits a divider or gap, it tries a divider plus 64 px
						// lower.
						int pos = pointToPosition(0, listHeight / 2);
						if (pos == AdapterView.INVALID_POSITION) {
							pos = pointToPosition(0,
									listHeight / 2 + getDividerHeight() + 64);
						}
						View v = getChildAt(pos - getFirstVisiblePosition());
						if (v != null) {
							int newPos = v.getTop() - scrollVerticalBy;
							setSelectionFromTop(pos, newPos);
						}
					}
				}
				break;
			}

			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Mode 1 fades the image once x passes its middle: alpha = (width - x) / (width / 2), so width
	 * 400 and x 300 give 0.5. Mode 0 lets the image follow x. y always keeps the grab offset, in
	 * screen coordinates.
	 */
	private void moveDragView(int x, int y) {
		if (deleteMode == 1) {
			int width = dragView.getWidth();
			if (x > (width / 2)) {
				float alpha = (float) (width - x) / (width / 2);
				windowParams.alpha = alpha;
			} else {
				windowParams.alpha = 1.0f;
			}
		}

		if (deleteMode == 0) {
			windowParams.x = x;
		}
		windowParams.y = y - dragPointOffset + dragOffsetY;
 
		windowManager.updateViewLayout(dragView, windowParams);
	}

	/**
	 * Shows the grabbed row's picture in a window of its own, which moveDragView then moves.
	 */
	private void startDrag(Bitmap bm, int y) {
		// Removes any earlier image first, so one floating window at most exists.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		windowParams.x = 0;
		windowParams.y = y - dragPointOffset + dragOffsetY;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window takes neither touch nor focus, so events keep reaching the list below.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.format = android.graphics.PixelFormat.TRANSLUCENT;
		ImageView v = new ImageView(getContext());
		v.setImageBitmap(bm);
		dragBitmap = bm;
		windowManager = (WindowManager) getContext()
				.getSystemService(android.content.Context.WINDOW_SERVICE);
		windowManager.addView(v, windowParams);
		dragView = v;
	}

	/**
	 * Does nothing when no drag is active. The view's drawable is cleared before the bitmap it
	 * showed is recycled.
	 */
	private void stopDrag() {
		if (dragView != null) {
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(android.content.Context.WINDOW_SERVICE);
			windowManager.removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}
}
