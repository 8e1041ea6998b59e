/*
 * Wraps a ListView supplied by a subclass in a vertical LinearLayout, with a loading header above
 * it and/or a loading footer below it, both hidden by negative padding, and turns vertical drags
 * at the list's top or bottom edge into scrolls of the whole layout. onInterceptTouchEvent decides
 * when a drag becomes a pull and picks its direction. onTouchEvent then feeds each move to
 * handleMove, which scrolls by half the drag and switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing past the loading height calls startRefreshing and the refresh
 * listener, and the caller must then call onRefreshComplete to scroll back and reset both layouts.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.androidTV.R;

import unnamed.OnLastItemVisibleListener;
import unnamed.OnValueChangedListener;
import unnamed.SmoothScrollRunnable;
import unnamed.StyleableIds;

public abstract class PullToRefreshExpandableListView extends LinearLayout implements AbsListView.OnScrollListener {
    /**
     * Values for mode and currentMode. MODE_BOTH builds both header and footer, and currentMode is
     * then chosen per gesture.
     */
    public static final int MODE_BOTH = 3;
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;
    /**
     * Values for state. REFRESHING and MANUAL_REFRESHING both count as refreshing, and the latter
     * is set only through setRefreshing.
     */
    public static final int MANUAL_REFRESHING = 3;
    public static final int PULL_TO_REFRESH = 0;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_REFRESH = 1;
    /**
     * Direction of the current or last pull. It is fixed to mode unless mode is MODE_BOTH, where
     * it stays 0 until the first pull picks up or down.
     */
    public int currentMode;
    public ListView listView;
    public FrameLayout refreshableViewHolder;
    protected int headerStyle;
    protected boolean lastItemCheckEnabled = true;
    private boolean isPulling = false;
    private int state = PULL_TO_REFRESH;
    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * Serves both as the hidden padding and as the pull threshold. In MODE_BOTH the footer's
     * measured height overwrites the header's.
     */
    private int loadingHeight;
    /**
     * startY is where the pull is measured from and lastY is the latest finger Y; handleMove
     * scrolls by half their difference.
     */
    private float lastY;
    private float startY;
    private float startX;
    private int touchSlop;
    private boolean disableScrollingWhileRefreshing = true;
    private boolean pullToRefreshEnabled = true;
    private OnLastItemVisibleListener onLastItemListener;
    private OnValueChangedListener onRefreshListener;
    private AbsListView.OnScrollListener userScrollListener;
    private SmoothScrollRunnable smoothScroller;
    private final Handler handler = new Handler();
    /**
     * The firstVisibleItem at which the last-item listener last fired, so the listener fires once
     * per distinct position; -1 means it has not fired yet.
     */
    private int lastFiredPosition = -1;

    public PullToRefreshExpandableListView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * The mode given here wins, because init receives no attributes and so never reads the mode
     * attribute.
     */
    public PullToRefreshExpandableListView(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Called once during init, before the header and footer are added; the returned list fills the
     * remaining height.
     */
    public abstract ListView createRefreshableView(Context context, AttributeSet attrs);

    public final ListView getRefreshableView() {
        return listView;
    }

    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return disableScrollingWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * Does nothing when no pull or refresh is in progress; otherwise returns to PULL_TO_REFRESH
     * and animates back to scroll 0.
     */
    public final void onRefreshComplete() {
        if (state != PULL_TO_REFRESH) {
            resetState();
        }
    }

    public final void setOnRefreshListener(OnValueChangedListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public final void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    public void setReleaseLabel(String releaseLabel) {
        if (headerLayout != null) {
            headerLayout.setReleaseLabel(releaseLabel);
        }

        if (footerLayout != null) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    public void setPullLabel(String pullLabel) {
        if (headerLayout != null) {
            headerLayout.setPullLabel(pullLabel);
        }

        if (footerLayout != null) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (headerLayout != null) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }

        if (footerLayout != null) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * startRefreshing sets REFRESHING, which is then replaced by MANUAL_REFRESHING. A call made
     * while already refreshing is ignored.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            startRefreshing(doScroll);
            state = MANUAL_REFRESHING;
        }
    }

    /**
     * Also true in MODE_BOTH before any pull, while currentMode is still 0.
     */
    public final boolean hasPullFromTop() {
        return currentMode != MODE_PULL_UP_TO_REFRESH;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled;

        if (!pullToRefreshEnabled) {
            return false;
        }
        // Every event is swallowed while refreshing, so the list cannot be scrolled under the
        // loading view.
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        // A down that starts on a screen edge is not treated as the start of a pull.
        if (event.getAction() == 0 && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.isPulling) {
                    this.isPulling = false;
                    // Releasing past the threshold starts the refresh only if a listener is set.
                    // Otherwise, or when the release is below the threshold, the layout springs
                    // back to 0.
                    if (this.state == RELEASE_TO_REFRESH && this.onRefreshListener != null) {
                        startRefreshing(true);
                        // The listener receives currentMode, so it can tell a top refresh from a
                        // bottom one.
                        this.onRefreshListener.onValueChanged(currentMode);
                    } else {
                        smoothScrollTo(0);
                    }
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;

            case MotionEvent.ACTION_DOWN:
                // Records the start point when an edge is reachable. isPulling is left unchanged,
                // so later moves act only once onInterceptTouchEvent has started a pull.
                if (canStartPull()) {
                    this.startY = event.getY();
                    this.lastY = this.startY;
                    handled = true;
                } else {
                    handled = false;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (this.isPulling) {
                    // Each move re-scrolls from startY, so the scroll follows the finger's total
                    // travel rather than adding up deltas.
                    this.lastY = event.getY();
                    handleMove();
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;

            default:
                return false;
        }
        return handled;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (pullToRefreshEnabled) {
            if (isRefreshing() && disableScrollingWhileRefreshing) {
                return true;
            }
            int action = event.getAction();
            if (action != MotionEvent.ACTION_CANCEL) {
                if (action != MotionEvent.ACTION_UP) {
                    // Once a pull has begun, all later moves go to onTouchEvent instead of the
                    // list.
                    if (action != MotionEvent.ACTION_DOWN && this.isPulling) {
                        return true;
                    }
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (canStartPull()) {
                                this.lastY = event.getY();
                                this.startY = this.lastY;
                                this.startX = event.getX();
                                // lastY is not updated again until a pull begins, so dy below is
                                // the travel since the down event.
                                this.isPulling = false;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (canStartPull()) {
                                float y = event.getY();
                                float dy = y - this.lastY;
                                float tdx = Math.abs(event.getX() - this.startX);
                                float tdy = Math.abs(dy);
                                // A pull starts only when vertical travel exceeds both the touch
                                // slop and the horizontal travel from startX. Example: touchSlop
                                // 8, down at (50,100), move to (53,112). tdy is 12, which beats 8
                                // and tdx 3, and dy is positive, so a pull-down begins if the list
                                // is at its top.
                                if (!(tdy <= ((float) this.touchSlop) || tdy <= tdx)) {
                                    if ((this.mode == MODE_PULL_DOWN_TO_REFRESH || this.mode == MODE_BOTH)
                                            && dy >= 1.0E-4f && canPullDown()) {
                                        // startY stays at the down point, so the first handleMove
                                        // already includes the slop distance.
                                        this.lastY = y;
                                        this.isPulling = true;
                                        // In MODE_BOTH the direction of this first drag fixes
                                        // currentMode for the whole gesture.
                                        if (this.mode == MODE_BOTH) {
                                            this.currentMode = MODE_PULL_DOWN_TO_REFRESH;
                                        }
                                    } else if ((this.mode == MODE_PULL_UP_TO_REFRESH || this.mode == MODE_BOTH)
                                            && dy <= 1.0E-4f && canPullUp()) {
                                        this.lastY = y;
                                        this.isPulling = true;
                                        if (this.mode == MODE_BOTH) {
                                            this.currentMode = MODE_PULL_UP_TO_REFRESH;
                                        }
                                    }

                                }
                            }
                            break;
                    }
                    // Returning true takes the rest of the gesture from the list once a pull has
                    // begun.
                    return this.isPulling;
                }
            }

            // Up and cancel end any pull here without intercepting; release handling in
            // onTouchEvent runs only when the layout already owns the gesture.
            this.isPulling = false;
            return isPulling;
        }
        return false;
    }

    protected void resetState() {
        state = PULL_TO_REFRESH;
        isPulling = false;

        // Both layouts are reset, since startRefreshing marks both as refreshing.
        if (headerLayout != null) {
            headerLayout.reset();
        }

        if (footerLayout != null) {
            footerLayout.reset();
        }

        smoothScrollTo(0);
    }

    protected void startRefreshing(boolean doScroll) {
        state = REFRESHING;

        if (headerLayout != null) {
            headerLayout.refreshing();
        }

        if (footerLayout != null) {
            footerLayout.refreshing();
        }

        if (doScroll) {
            // A negative scroll reveals the header above the list and a positive one reveals the
            // footer. One loading height keeps the loading view fully in sight.
            smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -loadingHeight : loadingHeight);
        }
    }

    /**
     * Scrolls this whole layout, not the list, which moves the header or footer into view.
     */
    public final void scrollVerticalTo(int y) {
        scrollTo(0, y);
    }

    /**
     * A running animation is stopped first, so it cannot keep moving the scroll against the new
     * one. Nothing is posted when the layout is already at y.
     */
    protected final void smoothScrollTo(int y) {
        if (smoothScroller != null) {
            smoothScroller.stop();
        }
        if (getScrollY() != y) {
            smoothScroller = new SmoothScrollRunnable(this, handler, getScrollY(), y);
            handler.post(smoothScroller);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.getTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet35);
        // This attribute overrides the default mode only when attributes exist.
        if (a.hasValue(3)) {
            mode = a.getInteger(3, MODE_PULL_DOWN_TO_REFRESH);
        }

        if (a.hasValue(4)) {
            headerStyle = a.getInteger(4, 0);
        }

        // The list holder is added first, so the header inserted at index 0 ends up above it and
        // the footer, appended afterwards, ends up below it.
        listView = createRefreshableView(context, attrs);
        refreshableViewHolder = new FrameLayout(getContext());
        refreshableViewHolder.addView(listView, -1, -1);
        addView(refreshableViewHolder, new LayoutParams(-1, -1, 1.0f));
        refreshableViewHolder.setPadding(0, 0, 0, 0);
        String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        String pullLabel2 = context.getString(R.string.pull_up_to_refresh_pull_label);
        String refreshingLabel2 = context.getString(R.string.pull_up_to_refresh_refreshing_label);
        String releaseLabel2 = context.getString(R.string.pull_up_to_refresh_release_label);
        // Each loading view is measured right after being added, so loadingHeight is known before
        // the first layout pass; the padding below depends on it.
        if (this.mode == MODE_PULL_DOWN_TO_REFRESH || this.mode == MODE_BOTH) {
            this.headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, pullLabel, refreshingLabel);
            this.headerLayout.isShowTimeLabel(true);
            addView(this.headerLayout, 0, new LayoutParams(-1, -2));
            measureView(this.headerLayout);
            this.loadingHeight = this.headerLayout.getMeasuredHeight();
        }

        if (this.mode == MODE_PULL_UP_TO_REFRESH || this.mode == MODE_BOTH) {
            this.footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, releaseLabel2, pullLabel2, refreshingLabel2);
            this.footerLayout.isShowTimeLabel(false);
            addView(this.footerLayout, new LayoutParams(-1, -2));
            measureView(this.footerLayout);
            this.loadingHeight = this.footerLayout.getMeasuredHeight();
        }
        if (a.hasValue(2)) {
            int color = a.getColor(2, -1);
            if (this.headerLayout != null) {
                this.headerLayout.setTextColor(color);
                this.headerLayout.setBackgroundColor(Color.BLACK);
            }
            if (this.footerLayout != null) {
                this.footerLayout.setTextColor(color);
                this.footerLayout.setBackgroundColor(Color.BLACK);
            }
        }
        if (a.hasValue(1)) {
            setBackgroundResource(a.getResourceId(1, Color.BLACK));
        }
        if (a.hasValue(0)) {
            this.listView
                    .setBackgroundResource(a.getResourceId(0, Color.BLACK));
        }
        a.recycle();
        // Negative padding equal to loadingHeight pushes the header above and the footer below the
        // visible area, and scrolling by loadingHeight brings one fully back. Example:
        // loadingHeight 80 in the default mode sets the top padding to -80, and scrollY -80 shows
        // the header.
        switch (this.mode) {
            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -this.loadingHeight);
                break;
            case MODE_BOTH:
                setPadding(0, -this.loadingHeight, 0, -this.loadingHeight);
                break;
            default:
                setPadding(0, -this.loadingHeight, 0, 0);
                break;
        }
        // In MODE_BOTH, currentMode stays unset until onInterceptTouchEvent picks a direction.
        if (this.mode != MODE_BOTH) {
            this.currentMode = this.mode;
        }
    }

    /**
     * Measures a view before layout. The width comes from its params against an empty parent spec,
     * and the height is EXACTLY (1073741824) for a fixed height, or UNSPECIFIED otherwise so that
     * a WRAP_CONTENT view reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -2);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        child.measure(childWidthSpec, lpHeight > 0 ? View.MeasureSpec.makeMeasureSpec(lpHeight, 1073741824) : View.MeasureSpec.makeMeasureSpec(0, 0));
    }

    public String getLastRequstTime() {
        return "";
    }

    private boolean handleMove() {
        boolean changed = true;
        int oldScollValue = getScrollY();
        if (this.headerLayout != null) {
            this.headerLayout.setTimeLabel(getLastRequstTime());
        }
        int itemDiv;
        // Half the finger travel, clamped to the pull's direction: pull-down gives a value <= 0
        // and pull-up a value >= 0. Example: startY 100 and lastY 300 in pull-down give
        // min(-200,0)/2 = -100.
        switch (this.currentMode) {
            case MODE_PULL_UP_TO_REFRESH:
                itemDiv = Math.round(Math.max(this.startY - this.lastY, 0.0f) / 2.0f);
                break;
            default:
                itemDiv = Math.round(Math.min(this.startY - this.lastY, 0.0f) / 2.0f);
                break;
        }
        scrollVerticalTo(itemDiv);
        if (itemDiv != 0) {
            // Crossing loadingHeight flips the state and tells the active loading view. Continuing
            // the example with loadingHeight 80, |-100| > 80 switches to RELEASE_TO_REFRESH, and
            // dragging back until |itemDiv| is 80 or less returns to PULL_TO_REFRESH.
            if (this.state == PULL_TO_REFRESH && this.loadingHeight < Math.abs(itemDiv)) {
                this.state = RELEASE_TO_REFRESH;
                switch (this.currentMode) {
                    case MODE_PULL_DOWN_TO_REFRESH:
                        this.headerLayout.releaseToRefresh();
                        break;
                    case MODE_PULL_UP_TO_REFRESH:
                        this.footerLayout.releaseToRefresh();
                        break;
                }
                return changed;
            } else if (this.state == RELEASE_TO_REFRESH && this.loadingHeight >= Math.abs(itemDiv)) {
                this.state = PULL_TO_REFRESH;
                switch (this.currentMode) {
                    case MODE_PULL_DOWN_TO_REFRESH:
                        this.headerLayout.pullToRefresh();
                        break;
                    case MODE_PULL_UP_TO_REFRESH:
                        this.footerLayout.pullToRefresh();
                        break;
                }
                return changed;
            }
        }
        // Without a state change, the result reports whether the scroll position actually moved;
        // onTouchEvent ignores it.
        if (oldScollValue == itemDiv) {
            changed = false;
        }
        return changed;
    }

    /**
     * Shows the header's refreshing state at once, jumping instead of animating, and always as a
     * pull-down.
     */
    public void showLoadingMan() {
        this.state = REFRESHING;
        this.currentMode = MODE_PULL_DOWN_TO_REFRESH;
        scrollVerticalTo(-this.loadingHeight);
        this.headerLayout.refreshing();
    }

    /**
     * In MODE_BOTH either edge is enough, because the direction is settled later by the first
     * drag.
     */
    private boolean canStartPull() {
        switch (this.mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                return canPullDown();
            case MODE_PULL_UP_TO_REFRESH:
                return canPullUp();
            case MODE_BOTH:
                if (!canPullUp() && !canPullDown()) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        getRefreshableView().setLongClickable(longClickable);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the list's last row is visible, once per first visible position. Example: 20
        // items with 5 visible from position 15 gives 15+5 = 20, so it fires and stores 15.
        // Further callbacks at 15 stay silent until the first visible position changes.
        if (this.onLastItemListener != null
                && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount == totalItemCount
                && firstVisibleItem != this.lastFiredPosition) {
            this.lastFiredPosition = firstVisibleItem;
            this.onLastItemListener.onLastItemVisible();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.userScrollListener != null) {
            this.userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.onLastItemListener = listener;
    }

    /**
     * Only stores the listener for forwarding from onScroll and onScrollStateChanged; it is not
     * attached to the list here.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    protected boolean canPullDown() {
        return isAtTop();
    }

    protected boolean canPullUp() {
        return isAtBottom();
    }

    /**
     * An empty list counts as at the top. Otherwise row 0 must be visible and its top must not be
     * above the list's top.
     */
    private boolean isAtTop() {
        if (listView.getCount() == 0) {
            return true;
        }
        if (listView.getFirstVisiblePosition() == 0) {
            View firstVisibleChild = listView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= listView.getTop();
            }
        }
        return false;
    }

    /**
     * With lastItemCheckEnabled off, pull-up is never possible, and an empty list counts as at the
     * bottom. getChildAt indexes only visible rows, so rows 10 to 19 of 20 give child index 19-10
     * = 9.
     */
    private boolean isAtBottom() {
        if (this.lastItemCheckEnabled) {
            int count = this.listView.getCount();
            int bottomPos = this.listView.getLastVisiblePosition();
            if (count == 0) {
                return true;
            }
            if (bottomPos == count - 1) {
                View lastVisibleChild = this.listView.getChildAt(bottomPos - this.listView.getFirstVisiblePosition());
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= this.listView.getBottom();
                }
            }
        }
        return false;
    }
}
