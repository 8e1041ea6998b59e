/*
 * A horizontally paging container that lays its ViewGroup children side by side, one display width
 * apart, and lets the user drag or fling between them. onInterceptTouchEvent decides when a
 * horizontal drag starts, onTouchEvent scrolls the content and on release picks a neighbour from
 * the fling velocity, snapToScreenAnimate starts a Scroller animation, and computeScroll advances
 * it and commits currentScreen once it ends. At either edge, wrapChildren moves the current child
 * to the other end so paging loops, and viewIndexMap keeps the first order so the listener and the
 * page indicator always see indices from that order. initWorkspace must run before the first draw
 * or touch, because it creates the Scroller and reads the touch slop that those paths use.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import java.util.HashMap;

import unnamed.BaseUiManager;
import unnamed.ViewStateListener;
import unnamed.ScrollerRunnable;
import unnamed.ScrollerHandler;
import unnamed.ScrollerState;
import unnamed.AppFacade;
import unnamed.StyleableIds;

/**
 *
 * ViewScroller控件.
 *
 */
public class ViewScroller extends ViewGroup {

    /**
     * Sentinel for targetScreen meaning no snap is pending.
     */
    private static final int INVALID_SCREEN = -1;
    
    /**
     * Created in initWorkspace, not in the constructors.
     */
    private Scroller scroller;
    /**
     * Obtained lazily by the first touch event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private float lastTouchX;
    private ViewStateListener viewChangeListener;
    /**
     * Position in the current child order, which changes after wrapChildren; getOrderedIndex maps
     * it back to the first order.
     */
    private int currentScreen;
    /**
     * Consumed by the first onLayout, so the starting screen appears without animation and later
     * layouts keep the scroll position.
     */
    private boolean needsInitialScroll = true;
    /**
     * Set by snapToScreenAnimate; computeScroll commits it when the animation ends, and
     * dispatchDraw uses it to choose which children to draw.
     */
    private int targetScreen = INVALID_SCREEN;
    
    /**
     * 0 means idle and 1 means a horizontal drag or snap is in progress; no other value is
     * assigned.
     */
    private int touchState = 0;
    /**
     * Zero until initWorkspace reads it from ViewConfiguration.
     */
    private int touchSlop;
    
    private boolean allowLongPress;
    /**
     * While true, both touch handlers consume every event and do nothing else.
     */
    private boolean locked;    
    private Handler handler;
    private float lastTouchY;
    /**
     * Set by a second pointer going down and cleared when it goes up; while set, drag detection is
     * skipped.
     */
    private boolean multiTouch;
    /**
     * Reset on every ACTION_DOWN and set through the static setIgnoreMoves; while true, moves
     * never start a drag.
     */
    private boolean ignoreMoves;
    
    /**
     * Message code sent to handler 600 ms after each ACTION_DOWN; any earlier pending one is
     * removed first.
     */
    private static final int REQUEST_STOCK_SELECTOR_MESSAGE = 2;

    /**
     * Gates finger movement to the left (deltaX > 0), which scrolls toward higher positions; the
     * fling to the next screen is gated too.
     */
    private boolean ableMoveToLeft = true;
    /**
     * Gates finger movement to the right (deltaX < 0), which scrolls toward lower positions, and
     * the fling to the previous screen.
     */
    private boolean ableMoveToRight = true;
    
    final Rect visibleRect = new Rect();
    final Rect bounds = new Rect();
    
    /**
     * Becomes true on the first wrap and never goes back; from then on indices are translated
     * through viewIndexMap.
     */
    private boolean reordered;
    
    private boolean skipAnimation = false;
    private boolean animateOnChange = true;
    private long animationDuration = 2000L;
    private PageIndex pageIndicator = null;
    /**
     * Maps each child view to its position before the first wrap; keys are views, so entries stay
     * valid however the children are reordered.
     */
    private HashMap viewIndexMap = new HashMap();

    /**
     * Read from styled attribute 1, default true.
     */
    private boolean showPageIndicator = true;
    /**
     * Read from styled attribute 0, then overwritten by initWorkspace.
     */
    private int defaultScreen;
    
    /**
     * Static accessors give code holding an instance access to private state.
     */
    public static int currentScreenOf(ViewScroller vs) {
        return vs.currentScreen;
    }
    
    public static void moveToScreen(ViewScroller vs, int screen) {
        vs.moveToScreenInternal(screen);
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setIgnoreMoves(ViewScroller vs, boolean state) {
        vs.ignoreMoves = state;
        return state;
    }
    
    /**
     * 
     * @param context		
     * @param attrs			属性
     * @param defStyle		样式控件
     */
    public ViewScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 of the styleable array gives the default screen and index 1 the page indicator
        // flag.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet4, defStyle, 0);
        defaultScreen = a.getInt(0, 0);
        showPageIndicator = a.getBoolean(1, true);
        a.recycle();
        // Receives the delayed message scheduled in onInterceptTouchEvent.
        handler = new ScrollerHandler(this);//延迟启动监听
    }

    public ViewScroller(Context context) {
        this(context, null);
    }
 
    public ViewScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * 初始化
     * @param defaultScreen
     */
    public void initWorkspace(int defaultScreen){

        // Call before the first draw or touch; it also sends the first screen to the listener,
        // mapped through getOrderedIndex.
        scroller = new Scroller(getContext());
        this.defaultScreen = defaultScreen;
        currentScreen = defaultScreen;
        notifyViewChange(currentScreen);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        
    }

    /**
     * @see android.view.ViewGroup#addView(android.view.View, int, android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only ViewGroup children are accepted because enableChildDrawingCache and
        // disableChildDrawingCache cast every child to ViewGroup; each addView overload repeats
        // this check.
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, index, params);
    }

    /**
     * @see android.view.ViewGroup#addView(android.view.View)
     */
    @Override
    public void addView(View child) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                "A Workspace can only have ViewGroup children.");
        }
        super.addView(child);
    }

    /**
     * @see android.view.ViewGroup#addView(android.view.View, int)
     */
    @Override
    public void addView(View child, int index) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, index);
    }

    /**
     * @see android.view.ViewGroup#addView(android.view.View, int, int)
     */
    @Override
    public void addView(View child, int width, int height) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, width, height);
    }

    /**
     * @see android.view.ViewGroup#addView(android.view.View, android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void addView(View child, LayoutParams params) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, params);
    }

    /**
     * @return the ableMoveToLeft
     */
    public boolean isAbleMoveToLeft() {
        return ableMoveToLeft;
    }

    /**
     * @param ableMoveToLeft
     *            the ableMoveToLeft to set
     */
    public void setAbleMoveToLeft(boolean ableMoveToLeft) {
        this.ableMoveToLeft = ableMoveToLeft;
    }

    /**
     * @return the ableMoveToRight
     */
    public boolean isAbleMoveToRight() {
        return ableMoveToRight;
    }

    /**
     * @param ableMoveToRight
     *            the ableMoveToRight to set
     */
    public void setAbleMoveToRight(boolean ableMoveToRight) {
        this.ableMoveToRight = ableMoveToRight;
    }
    
    /**
     * 
     * @return
     */
	private int getCurrentScreen() {
		return currentScreen;
	}

	/**
     * Sets the current screen.
     *
     * @param whichScreen
     */
    private void moveToScreenInternal(int whichScreen) {
        // Clamps to the valid range, e.g. 7 with 3 children gives 2; with no children min gives -1
        // and max raises it to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        final int oldScreen = currentScreen;
        final int newScreen = whichScreen;
        final boolean screenChanged = (newScreen != oldScreen);
        // Focus is cleared from the page being left so it does not stay on a page that scrolls
        // off.
        final View focusedView = getFocusedChild();
        if (focusedView != null && screenChanged &&
                focusedView == getChildAt(oldScreen)) {
            focusedView.clearFocus();
        }

        currentScreen = whichScreen;

        // Jumps without animation, e.g. screen 2 with a 1080 px display gives scrollX 2160.
        scrollTo(currentScreen * getScreenWidth(), 0);
        invalidate();
        notifyViewChange(currentScreen);
    }

    /**
     * Posts a ScrollerRunnable to the UI queue only while the current screen is not the last
     * child.
     */
    public void onScreenChange(int currentScreen) {
        if (this.currentScreen < getChildCount() - 1)
            post(new ScrollerRunnable(this));
    }


    /**
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        // Called during drawing; while the Scroller runs, the scroll follows it and postInvalidate
        // asks for the next frame.
        if (scroller.computeScrollOffset()) {
        	//视图锁定
        	notifyViewLocked(true);
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (targetScreen != INVALID_SCREEN) {
        	//页面跳转
        	final int whichScreen = Math.max(0, Math.min(targetScreen, getChildCount() - 1));
            if (currentScreen != whichScreen) {
                currentScreen = whichScreen;
                targetScreen = INVALID_SCREEN;
                notifyViewChange(currentScreen);
                disableChildDrawingCache();  //增加关闭图层缓存机制，节省内存
            }
            // Reports a lock only while a drag is still in progress.
            notifyViewLocked(touchState != 0);
    	}
    }
    
    /**
     * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final long startTime = System.currentTimeMillis();
        // During a drag or snap, two adjacent pages are drawn when the target is a direct
        // neighbour; otherwise every child is drawn.
        if (touchState == 1 || targetScreen != INVALID_SCREEN) {
            // E.g. current 1 and target 2 draws only children 1 and 2; current 0 and target 2
            // draws all of them.
            if (targetScreen >= 0 && targetScreen < getChildCount() && Math.abs(currentScreen - targetScreen) == 1) {
                drawChild(canvas, getChildAt(currentScreen), drawingTime);
                drawChild(canvas, getChildAt(targetScreen), drawingTime);
            } else {
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    System.currentTimeMillis();
                    drawChild(canvas, getChildAt(i), drawingTime);
                }
            }
        } else {
        	// When idle only the current page is drawn, since the others lie outside the visible
        	// area.
        	drawChild(canvas, getChildAt(currentScreen), drawingTime);
        } 
        
        // Drawn after the children so the indicator sits on top of them.
        drawPageIndicator(canvas);	
    }


    /**
     * Skipped when disabled or when there is only one page; the indicator is created on first use.
     */
    private void drawPageIndicator(Canvas canvas) {
        if (!showPageIndicator)
            return;
        final int pages = getChildCount();
        if (pages <= 1)
            return;
        if (pageIndicator == null)
            pageIndicator = new PageIndex(getContext());
        pageIndicator.setCount(pages);
        // Shows the index in the first order, so the dots do not jump when wrapChildren reorders
        // children.
        pageIndicator.setCurrentIndex(getOrderedIndex(currentScreen));
        final int newX = getScrollX();
        // 95 percent down the view, e.g. a height of 800 gives y 760.
        final int newY = (int) (getHeight() * 0.95);
        // Shifting by scrollX keeps the indicator fixed in view while the content scrolls; the
        // second translate restores the canvas.
        canvas.translate(newX, newY);
        pageIndicator.draw(canvas);
        canvas.translate(-newX, -newY);
    }
    
    /**
     * @see android.view.View#measure(int, int)
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 	
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY is required because each child is measured with the parent's own specs, so every
        // page gets the container's full size.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
        }

        // The children are given the same width and height as the workspace
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    
    }

    
    
    /**
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed in a row at display-width steps, e.g. 1080 px puts three children at
        // 0, 1080 and 2160; GONE children are skipped and take no slot.
        int childLeft = 0;
        final int count = getChildCount();
        int screenWidth = getScreenWidth();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, 0, childLeft + screenWidth, child.getMeasuredHeight());
                childLeft += screenWidth;
            }
        }
        // Only the first layout scrolls to currentScreen.
        if (needsInitialScroll) {
            scrollTo(currentScreen * screenWidth, 0);
            needsInitialScroll = false;
        }
    }
    

    /**
     * @see android.view.ViewGroup#requestChildRectangleOnScreen(android.view.View,
     *      android.graphics.Rect, boolean)
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Returns true when the child is not the current screen or a snap is still animating,
        // false otherwise; it never scrolls.
        int screen = indexOfChild(child);
        if (screen != currentScreen || !scroller.isFinished()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus goes to the pending target when a snap is running, else to the current page; the
        // method always returns false.
        int focusableScreen;
        if (targetScreen != INVALID_SCREEN) {
            focusableScreen = targetScreen;
        } else {
            focusableScreen = currentScreen;
        }
        View v = getChildAt(focusableScreen);
        if (v != null) {
            v.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // When arrow-key focus leaves a page edge, snaps to the neighbouring screen; at the first
        // or last screen the move falls through to super.
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentScreen() > 0) {
                snapToScreenAnimate(getCurrentScreen() - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentScreen() < getChildCount() - 1) {
                snapToScreenAnimate(getCurrentScreen() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }
    
    /**
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent eventIntercept) {
    	// Locked means every event is intercepted and then ignored by onTouchEvent.
    	if(locked)
            return true;

        // Once a drag has started, all moves go straight to onTouchEvent without further checks.
        if ((eventIntercept.getAction() == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(eventIntercept);

        final float x = eventIntercept.getX();
        final float y = eventIntercept.getY();

        // Masking is needed so pointer down and up events match even when they carry a pointer
        // index.
        switch (eventIntercept.getAction() & MotionEvent.ACTION_MASK) {
        default:
        	break;
        case MotionEvent.ACTION_MOVE:
            if (ignoreMoves || multiTouch) {
                return false;
            }
            // Distances are measured from the ACTION_DOWN point; e.g. with slop 16, dx 40 and dy
            // 15 start a drag (40 > 30), while dx 40 and dy 25 do not.
            final int xDiff = (int) Math.abs(x - lastTouchX);
            final int yDiff = (int) Math.abs(y - lastTouchY);
            final boolean xMoved = xDiff > touchSlop;
            final boolean yMoved = yDiff > touchSlop;

            if (xMoved || yMoved) {
            	if (xMoved && (xDiff > yDiff * 2)) {
                    touchState = 1;
                    //视图锁定
                    notifyViewLocked(true);
                    enableChildDrawingCache(); 
                }
                // Any movement past the slop, in either direction, cancels a pending long press on
                // the current page.
                if (allowLongPress) {
                    allowLongPress = false;
                    // 在滑动时如果有长按点击,应禁止长按事件.
                    final View childAt = getChildAt(currentScreen);
                    childAt.cancelLongPress();
                }
            }
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
        	multiTouch = true;
        	return false;
        case MotionEvent.ACTION_POINTER_UP:
        	multiTouch = false;
        	return false;
        case MotionEvent.ACTION_DOWN:
            lastTouchX = x;
            lastTouchY = y;

            allowLongPress = true;  //启动长时间触摸行为监听
            // The message time is the down time plus 600 ms, both in uptime, so it fires 600 ms
            // after the press unless the next ACTION_DOWN removes it first.
            MotionEvent copyEvent = MotionEvent.obtain(eventIntercept);
            ignoreMoves = false;
            handler.removeMessages(REQUEST_STOCK_SELECTOR_MESSAGE);
            handler.sendEmptyMessageAtTime(REQUEST_STOCK_SELECTOR_MESSAGE, copyEvent.getDownTime() + 600L);
            // If a snap is still animating, a new press is treated as a drag at once.
            touchState = scroller.isFinished() ? 0 : 1;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the gesture: tracker recycled, caches off, state idle,
                // unlocked.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                disableChildDrawingCache();
                touchState = 0;
                allowLongPress = false;
                //视图锁定
                notifyViewLocked(false);                
            break;
        }
        // Intercepts only while a drag is in progress.
        return touchState != 0;
    }
    
    /**
     * Caching is switched on for a snap and off by computeScroll after a screen change or by a
     * touch up or cancel.
     */
    void enableChildDrawingCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(true);
            layout.setDrawingCacheEnabled(true);
        }
    }
    
    void disableChildDrawingCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
        	ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(false);
            layout.setDrawingCacheEnabled(false);
        }
    }

    /**
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent eventTouch) {
    	// Always returns true, so this view keeps every event it receives.
    	if(locked)
            return true;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(eventTouch);

        final int action = eventTouch.getAction();

        final float x = eventTouch.getX();

        // Uses the raw action, so pointer down and up events fall to the default case.
        switch (action) {
        default:
        	break;        
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
            	//若插件未完成,取消动画.
                scroller.abortAnimation();
            }
            lastTouchX = x;
            break;

        case MotionEvent.ACTION_MOVE:
            if (touchState == 1) {
                // Positive when the finger moves left, e.g. last 300 and x 280 gives 20 px toward
                // higher positions.
                final int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                // Wrapping comes first, so at position 0 with scrollX 0 a page now exists to the
                // left before scrolling.
                if (deltaX < 0) {
                    if (ableMoveToRight) {    
                    	wrapChildren(true);
                    	if (getScrollX() > 0) {
                            // Caps the move at the left edge, e.g. scrollX 10 and deltaX -25
                            // scrolls by -10.
                            scrollBy(Math.max(-getScrollX(), deltaX), 0);
                            //视图锁定
                            notifyViewLocked(true);
                        }
                    }
                } else if (deltaX > 0) {
                    if (ableMoveToLeft) {
                    	wrapChildren(false);
                    	// Room left before the last child's right edge, e.g. right 3240, scrollX
                    	// 2000 and width 1080 gives 160, so a deltaX of 200 scrolls only 160.
                    	final int availableToScroll = getChildAt(getChildCount() - 1).getRight()
                                - getScrollX() - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                            //视图锁定
                            notifyViewLocked(true);                            
                        }
                    }
                }
            } else {
            	//视图锁定
                notifyViewLocked(false);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        	//视图锁定
        	notifyViewLocked(false);
        	touchState = 0;
         break;
            
        case MotionEvent.ACTION_UP:
            if (touchState == 1) {
            	final VelocityTracker velocityTracker = this.velocityTracker;
                // Units of 100 give pixels per 100 ms, so the threshold of 50 equals 500 px per
                // second; positive velocity means a flick to the right, toward the previous
                // screen.
                velocityTracker.computeCurrentVelocity(100);
                final int velocityX = (int) velocityTracker.getXVelocity();
                // A flick in a direction that is turned off settles on the nearest screen instead.
                if (velocityX > 50 && currentScreen > 0) {
                    if (!this.isAbleMoveToRight()) {
                        snapToNearestScreen();
                    } else {
                        snapToScreenAnimate(currentScreen - 1);
                    }
                } else if (velocityX < -50 && currentScreen < getChildCount() - 1) {
                    if (!this.isAbleMoveToLeft()) {
                        snapToNearestScreen();
                    } else {
                        snapToScreenAnimate(currentScreen + 1);
                    }
                } else {
                    snapToNearestScreen();
                }
                if (this.velocityTracker != null) {
                	this.velocityTracker.recycle();
                	this.velocityTracker = null;
                }
            } else {
            	//视图锁定
                notifyViewLocked(false);
            }
            // Any up resets the touch state, drag or not.
            touchState = 0;
            break;
        }
        
        return true;
    }

    /**
     * 如果到达边界，复用View，实现左右循环。
     * 
     * @param edgeLeft
     *            true，到达左边界，false，到达右边界
     */
    private void wrapChildren(boolean edgeLeft) {
        // Left edge: the current first child moves to the end and the view jumps to it, so the old
        // last child is now directly to its left.
        if (edgeLeft && getScrollX() <= 0 && currentScreen == 0) {

        	// The map is built only before the first reorder, so it keeps the first order through
        	// later wraps.
        	if(!reordered){
        		rebuildIndexMap();
        	}
        	reordered = true;

        	View preLeft = getChildAt(0); //顶部左边的View
        	removeView(preLeft);
        	addView(preLeft);
            
            currentScreen = getChildCount() - 1;       
            scrollTo(currentScreen * getScreenWidth(), 0);
            requestLayout();
        } else if (!edgeLeft && getCurrentScreen() == getChildCount() - 1) {

        	if(!reordered){
        		rebuildIndexMap();
        	}
        	reordered = true;

            // Right edge: the current last child moves to position 0 and the view jumps there, so
            // the old first child is now directly to its right.
            View preRight = getChildAt(getChildCount() - 1); //底部右边的View
            removeView(preRight);
            addView(preRight, 0);
              
            currentScreen = 0;       
            scrollTo(currentScreen * getScreenWidth(), 0);
            requestLayout();
        }
    }

    /**
     * Records each child's current position under its view.
     */
    private void rebuildIndexMap(){    	
    	viewIndexMap.clear();
    	for(int i = getChildCount() - 1; i >= 0 ; i--){
    		viewIndexMap.put(getChildAt(i), i);
    	}
	}

    /**
     * 获取转换后的指定View索引值。
     * @param index
     * @return 转换后的索引值
     */
	private int getOrderedIndex(int index) {    	

		// Maps a current position to its first-order index, e.g. A,B,C wrapped to B,C,A maps
		// position 2 (A) to 0; without a match the input is returned.
		if(reordered && viewIndexMap.size() > 0){
			View targetView = getChildAt(index);
			Integer newIndex = (Integer)viewIndexMap.get(targetView);
			if(newIndex != null)
				return newIndex.intValue();
		}
		
		return index;
	}

	/**
     * 获取指定view在新序列中的位置。
     * @param index 指定的索引值
     * @return 新序列中的位置
     */
    public int getScreenByIndex(int index) {

    	// Inverse of getOrderedIndex: in the same example index 0 gives position 2; the input
    	// comes back unchanged if nothing matches or no wrap has happened.
    	if(reordered && viewIndexMap.size() > 0){
    		final int count = getChildCount();
    		for(int i = count - 1; i >= 0; i--){
    			View targetView = getChildAt(i);
    			Integer newIndex = (Integer)viewIndexMap.get(targetView);
    			if(newIndex != null && index == newIndex.intValue()){
    				index = i;
    				break;
    			}
    		}
    	}

        return index;
    }
    
    /**
     * 重新校准位置
     */
    private void snapToNearestScreen() {
        // Rounds to the nearest page, e.g. scrollX 1700 and width 1080 gives (1700 + 540) / 1080 =
        // 2.
        final int screenWidth = getWidth();
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        snapToScreenAnimate(whichScreen);  //滑动完成后需要重新校准位置
    }
    
    /**
     * 设置当前View
     * @param index
     */
    public void setCurrentView(int index) {
        // Takes an index in the first order, clamps it, converts it to the current position,
        // cancels any pending snap and jumps without animation.
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        index = getScreenByIndex(index);
        targetScreen = INVALID_SCREEN;
    	moveToScreenInternal(index);

    }
    
    /**
     * 选族页面绘制时,直接切换后临近的View,其他的不启动.
     * @param whichScreen
     */
    public void snapToScreenAnimate(int whichScreen) {
    	    	
        // 页面切换时,打开View的缓存机制--隐藏页面背景。
        enableChildDrawingCache();
        
        // Clamped like moveToScreenInternal; currentScreen changes only later, when computeScroll
        // sees the animation end.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        
        final boolean changingScreens = whichScreen != currentScreen;

        targetScreen = whichScreen;
        
        final View focusedChild = getFocusedChild();
        if (focusedChild != null && changingScreens &&
                focusedChild == getChildAt(currentScreen)) {
            focusedChild.clearFocus();
        }

        // 换算滑动的距离
        final int newX = whichScreen * getScreenWidth();
        // Duration is 2 ms per pixel, e.g. a 1080 px move lasts 2160 ms.
        final int delta = newX - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        
        invalidate();
    }

    /**
     * 屏幕的长度
     * @return
     */
    private int getScreenWidth() {
    	// Width of the display of the activity from AppFacade, not of this view; it is 0 when none
    	// is available, which lays every child at x 0.
    	int screenWidth = 0;
    	DisplayMetrics displayInfo = new DisplayMetrics();
    	
    	BaseUiManager baseUiManager = AppFacade.getActivity();
    	if(baseUiManager != null){
    		baseUiManager.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayInfo);
        	screenWidth = displayInfo.widthPixels;
    	}       
    	return screenWidth;
	}

	/****************************************************************************************
	 * WorkSpace状态，用于横竖屏切换恢复当前屏幕的情况
	 */
	 @Override
	 protected Parcelable onSaveInstanceState() {
	     // Only the current position is saved; the restore path ignores a value of -1.
	     final ScrollerState state = new ScrollerState(super.onSaveInstanceState());

	     state.screen = currentScreen;
	     return state;
	     
	 }

	 @Override
	 protected void onRestoreInstanceState(Parcelable state) {
	     // The cast assumes the state was produced by onSaveInstanceState.
	     ScrollerState savedState = (ScrollerState) state;
	     super.onRestoreInstanceState(savedState.getSuperState());
	     if (savedState.screen != -1) {
	         currentScreen = savedState.screen;
	         notifyViewChange(currentScreen);
	     }
	 }
	
	 /**
	   * Returns the index of the screen that contains the given view.
	   *
	   * @return The index of the screen, or -1 if none contains the view.
	   */
	  public int getScreenForView(View v) {
	      // Matches the view's direct parent against each page, so only views placed directly
	      // inside a page are found; the result is a current position.
	      int result = -1;
	      if (v != null) {
	          ViewParent vp = v.getParent();
	          int count = getChildCount();
	          for (int i = 0; i < count; i++) {
	              if (vp == getChildAt(i)) {
	                  return i;
	              }
	          }
	          result = -1;
	      } 
	      return result;
	 }
	  
	 /**
	  * 解除锁定
	  */
	  public void unlock() {
	        // Re-enables touch handling turned off by lock.
	        locked = false;
	  }
	  
	  /**
	   * 锁定
	   */    
	  public void lock() {
	        locked = true;
	  }

	  public boolean allowLongPress() {
	        return allowLongPress;
	  }

	  /**
	   * Set true to allow long-press events to be triggered.
	   */
	  public void setAllowLongPress(boolean allowLongPress) {
	        this.allowLongPress = allowLongPress;
	  }

	    /**
	     * The listener gets the first-order index; its exceptions are caught and printed, the
	     * keyboard is hidden only when a listener is set, and an unlock is always reported.
	     */
	    private void notifyViewChange(final int currentScreen) {
	        if (viewChangeListener != null) {
	        	try{
	        		viewChangeListener.onViewChange(getOrderedIndex(currentScreen));
	        	}
	        	catch(Exception e){
	        		e.printStackTrace();
	        	}	        	
	            
	            //隐藏键盘的显示
	            hideInputMethod();
	        }
	        
	        //视图锁定
	        notifyViewLocked(false);
	    }

	    /**
	     * 隐藏输入框键盘
	     */
	    private void hideInputMethod(){
	    	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (imm != null) {
	            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }
	    
	    /**
	     * Does nothing when no listener is set.
	     */
	    private void notifyViewLocked(boolean locked) {
	        if (viewChangeListener != null) {
	            viewChangeListener.onViewLocked(locked);
	        }
	    }
	  
	    public void setViewChangeListener(ViewStateListener viewChangeListener) {
	        this.viewChangeListener = viewChangeListener;
	    }
}
