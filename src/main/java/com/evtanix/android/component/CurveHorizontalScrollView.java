package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import unnamed.CurveScrollHandler;
import unnamed.CurveScrollListener;
import unnamed.ScrollListener;

public class CurveHorizontalScrollView extends HorizontalScrollView
{
	/**
	 * The touchSlop.
	 */
	private int touchSlop = 0;
	/**
	 * The onScrollToListener.
	 * 
	 * @see CurveScrollListener
	 */
	private CurveScrollListener onScrollToListener;
	/**
	 * The onFlingListener.
	 * 
	 * @see ScrollListener
	 */
	private ScrollListener onFlingListener;
	private boolean pointerDown;
	private float lastTouchX;
	private float downX;
	private Handler handler;
	private boolean touchLocked;
	/**
	 * The suppressListeners.
	 */
	private boolean suppressListeners;

	// Accessor used by the handler of this view
	public static boolean storeTouchLocked(CurveHorizontalScrollView view, boolean touchLocked)
	{
		view.touchLocked = touchLocked;
		return touchLocked;
	}

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public CurveHorizontalScrollView(Context context)
	{
		super(context, null);
		initScrollHelpers();
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CurveHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScrollHelpers();
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CurveHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initScrollHelpers();
	}

	private void initScrollHelpers()
	{
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		handler = new CurveScrollHandler(this);
	}

	@Override
	public void fling(int velocity)
	{
		super.fling(velocity);
		notifyFling(velocity);
	}

	/**
	 * Intercepts the touch events once a horizontal drag moves beyond the
	 * touch slop, unless the touch is locked or a second pointer is down.
	 * 
	 * @param event
	 * @return
	 * @see #onTouchEvent(MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		float x = event.getX();

		switch (action & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			downX = x;
			handler.removeMessages(2);
			handler.sendEmptyMessageAtTime(2, event.getDownTime() + 600);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touchLocked && !pointerDown)
			{
				int dx = (int) (downX - x);
				if (Math.abs(dx) > touchSlop)
				{
					return true;
				}
				lastTouchX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			lastTouchX = x;
			touchLocked = false;
			handler.removeMessages(2);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerDown = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pointerDown = false;
			break;
		}

		return false;
	}

	/**
	 * Scrolls horizontally by the drag distance within the child's bounds and
	 * always consumes the event.
	 * 
	 * @see #onInterceptTouchEvent(MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
		{
			float x = event.getX();
			int dx = (int) (lastTouchX - x);
			if (Math.abs(dx) > touchSlop)
			{
				if (dx < 0)
				{
					if (getScrollX() > 0)
					{
						scrollBy(dx, 0);
					}
				} else if (dx > 0)
				{
					int width = getWidth() - getPaddingRight();
					View child = getChildAt(0);
					int right = child.getRight();
					int scrollx = right - getScrollX() - width;
					if (scrollx > 0)
					{
						scrollBy(Math.min(scrollx, dx), 0);
					}
				}
				lastTouchX = x;
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	@Override
	public void scrollBy(int dx, int dy)
	{
		super.scrollBy(dx, dy);
		notifyScroll(dx, dy);
	}

	private void notifyFling(int velocity)
	{
		if (onFlingListener != null)
		{
			if (!suppressListeners)
			{
				onFlingListener.onScrolled(this, velocity);
			}
		}
	}

	private void notifyScroll(int dx, int dy)
	{
		if (onScrollToListener != null)
		{
			if (!suppressListeners)
			{
				onScrollToListener.onScrollChanged(this, dx, dy);
			}
		}
	}

	/**
	 * Fling with the given velocity without notifying the listeners.
	 * 
	 * @param velocity
	 */
	public void receiveFling(int velocity)
	{
		suppressListeners = true;
		fling(velocity);
		suppressListeners = false;
	}

	/**
	 * Scroll by the given pixels without notifying the listeners.
	 * 
	 * @param dx
	 * @param dy
	 */
	public void receiveScroll(int dx, int dy)
	{
		suppressListeners = true;
		scrollBy(dx, dy);
		suppressListeners = false;
	}

	public void receiveKlineMoveScroll(int dx, int dy)
	{
		suppressListeners = true;
		scrollTo(dx, dy);
		suppressListeners = false;
	}

	/**
	 * Set the on fling listener.
	 * 
	 * @param listener
	 *            ScrollListener
	 */
	public void setOnFlingListener(ScrollListener listener)
	{
		onFlingListener = listener;
	}

	/**
	 * Set the on scroll to listener.
	 * 
	 * @param listener
	 *            CurveScrollListener
	 */
	public void setOnScrollToListener(CurveScrollListener listener)
	{
		this.onScrollToListener = listener;
	}
}
