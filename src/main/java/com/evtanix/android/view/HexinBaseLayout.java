/*
 * Root layout that follows each touch gesture passing through dispatchTouchEvent. On ACTION_DOWN
 * it stores time and position and builds a dot-separated path from tags of the views under the
 * finger. On ACTION_UP it classifies the gesture as tap, long press or one of four swipe
 * directions, and reports path, type, down time and down position to AppFacade's quote service.
 * Down and up share the path, downX, downY, downTime and pressTime fields, so a report only makes
 * sense after a down. onMeasure fits the search result list to whole rows within the page, a down
 * outside that list can be withheld from children, and when logged in a log panel button dumps
 * logcat output.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.IndexBarHandle;
import com.evtanix.plat.androidTV.R;

import unnamed.ActionReporter;
import unnamed.AppFacade;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.BaseUiManager;
import unnamed.LogCatcher;
import unnamed.TabController;

/**
 * 记录触摸路径和动作类型的根布局
 */
public class HexinBaseLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * 动作类型：左右滑动，上下滑动，单击，长按
     */
    private int actionType;

    /**
     * 功能点击/滑动的路径
     */
    private StringBuffer path;
    /**
     * 点击/滑动的起点和终点坐标
     */
    private int downX, downY, upX, upY;

    /**
     * 按下时的动作时间
     */
    private long downTime;
    /**
     * 按下的时间，用于判断长按
     */
    private long pressTime;


    // 日志启动点
    private boolean logEnabled = false;
    /**
     * Looked up and given a listener only when logEnabled; otherwise null, and onClick never
     * matches it.
     */
    private Button logButton;
    private LogCatcher logger;
    private IndexBarHandle indexBar = null;


    public HexinBaseLayout(Context context) {
        super(context);
    }

    public HexinBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        path = new StringBuffer();
        // 是否加载测试页功能
        logEnabled = AppFacade.isLoggedIn();
        LinearLayout llog = (LinearLayout) findViewById(R.id.llog);
        if (logEnabled) {
            llog.setVisibility(View.VISIBLE);
            logger = LogCatcher.getInstance();
            logButton = (Button) findViewById(R.id.btnLog);
            logButton.setOnClickListener(this);
        }

        indexBar = (IndexBarHandle) findViewById(R.id.index_bar);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on every measure pass; the list, the tip text and page_content must exist in the
        // inflated layout.
        ListView listView = (ListView) this.findViewById(R.id.stock_search_view_list);
        if (listView.getVisibility() == View.VISIBLE) {
            int count = listView.getAdapter().getCount();
            View listItem = listView.getAdapter().getView(0, null, listView);
            // 计算出每一行的高度
            listItem.measure(0, 0);
            // Only the first row is measured, with unspecified size limits (spec 0), and its
            // height stands for every row.
            int rowHeight = listItem.getMeasuredHeight();
            // 获取搜索提示条的高度
            TextView tvTip = (TextView) findViewById(R.id.search_log_tip);
            final int tipHeight = tvTip.getVisibility() == View.VISIBLE ? tvTip.getHeight() : 0;
            // 没有使用measure方法，用计算的高度
            int max = rowHeight * count + tipHeight;
            // 页面的高度
            LinearLayout llContent = (LinearLayout) findViewById(R.id.page_content);
            int pageHeight = llContent.getHeight() + 0;
            int edge = dpToPx(200);
            pageHeight -= edge;// 上下预留出一定间隙，使其不至于铺满该view
            int height = pageHeight > max ? max : pageHeight;
            // 减去提示条的高度，对剩下的高度按条目向下取整
            int itemHeight = rowHeight;
            // Drops partial rows: with page_content 1000 px and 200 dp at 300 px, 700 remain, so
            // 640 is kept and becomes (640 - 40) / 60 * 60 = 600; if only 500 remained it would
            // become 460 / 60 = 7 rows, 420.
            height = (height - tipHeight) / itemHeight * itemHeight;

            // Width is forced to the screen width as well; both are set before super.onMeasure so
            // this pass measures the list with them.
            setListViewHeight(listView, height, AppUtils.getScreenWidth());
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private int dpToPx(float dpValue) {
        // applyDimension yields a float that is truncated, e.g. 10 dp at density 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext()
                .getResources().getDisplayMetrics());

    }

    /**
     * 将ListView的高度和宽度强制设置为指定值
     * 
     * @param listView
     * @param heightPx 高度
     * @param widthPx 宽度
     */
    private void setListViewHeight(ListView listView, int heightPx, int widthPx) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = heightPx;
        params.width = widthPx;
        listView.setLayoutParams(params);
    }

    /**
     * Returns true only when the list is visible, the down point lies left of the list's left edge
     * plus 10 dp, right of its right edge minus 10 dp, or below its bottom, and the current
     * activity reports isBackBlocked; the list's getLeft and getTop are relative to its own
     * parent.
     */
    private boolean shouldInterceptTouch() {
        ListView listView = (ListView) this.findViewById(R.id.stock_search_view_list);
        if (listView.getVisibility() == View.VISIBLE) {
            if (downX < listView.getLeft() + dpToPx(10) || downX > listView.getLeft() //
                    + listView.getWidth() - dpToPx(10) || downY > listView
                    .getHeight() + listView.getTop()) {
                BaseUiManager baseUiManager = AppFacade.getActivity();
                if (baseUiManager != null) {
                    return baseUiManager.isBackBlocked();
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        boolean intercept = false;
        // A NullPointerException during tracking is printed and swallowed, so the event is still
        // dispatched below.
        try {
            final int action = ev.getAction();
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();

            boolean isSwipe;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isSwipe = false;
                    AppLog.logSpeed(-1, -1, -1, 0, "ACTION_DOWN");
                    // Cleared on each down so the path holds only this gesture's hits.
                    this.path.setLength(0);
                    downTime = ActionReporter.secondsSince2011();
                    pressTime = System.currentTimeMillis();
                    downX = x;
                    downY = y;
                    // intercept is local and set only here, so only the ACTION_DOWN itself can be
                    // withheld; later events of the gesture still go to super.
                    intercept = shouldInterceptTouch();
                    // The returned view is not used; the call matters for the path it appends.
                    findTouchedView(this, ev);
                    break;
                case MotionEvent.ACTION_UP:
                    AppLog.logSpeed(-1, -1, -1, 1, "ACTION_UP");
                    upX = x;
                    upY = y;
                    // 判断滑动和长按
                    int swapDirection = getSwipeDirection(downX, downY, upX, upY);
                    if (swapDirection != -1) {
                        isSwipe = true;
                    } else {
                        isSwipe = false;
                    }
                    long intervalTime = System.currentTimeMillis();
                    boolean longPress = isLongPress(pressTime, intervalTime);
                    pressTime = 0;
                    actionType = 1;// 单击
                    // Priority: a swipe code wins, then long press, else tap 1; e.g. a finger held
                    // past the timeout without moving over 5 px gives 3, and a long drag gives its
                    // direction code.
                    if (!isSwipe && longPress) {
                        actionType = 3;// 长按
                    }
                    if (isSwipe) {
                        actionType = swapDirection;
                    }
                    String path = this.path.toString();
                    AppFacade.getQuoteService().recordTouchAction(path, actionType, downTime, downX, downY);
                    break;
                default:
                    isSwipe = false;
                    break;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (!intercept) {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * 判断是否长按
     * 
     * @param pressTime 手指按下的时间
     * @param now 手指抬起的时间
     * @return 手指按下后，是否超过ViewConfiguration.getLongPressTimeout()时间。
     */
    private boolean isLongPress(long pressTime, long now) {
        long betweenTime = now - pressTime;
        boolean result = false;
        if (betweenTime > ViewConfiguration.getLongPressTimeout()) {
            result = true;
        }
        return result;
    }

    /**
     * 判断方向
     * 
     * @param startX
     *            按下的位置信息
     * @param endX
     *            手指抬起的位置信息
     * @return 手指的方向，不是滑动时为-1
     */
    private int getSwipeDirection(int startX, int startY, int endX, int endY) {
        int swipe_x = endX - startX;
        int swipe_y = endY - startY;
        // 滑动距离和方向
        int swipeDis = swipe_x * swipe_x + swipe_y * swipe_y;
        int swipDirection = -1;
        // Compares squared distance, e.g. down (100,100) and up (104,103) give 16 + 9 = 25, not
        // above 25, so it is a tap; up at (100,140) gives 1600 with |dy| above |dx| and moving
        // down, so 7. Ties where |dx| equals |dy| go to the vertical branch.
        if (swipeDis > 5 * 5) {// 滑动距离大于5个像素，认为是滑动操作
            if (Math.abs(swipe_x) > Math.abs(swipe_y)) {
                boolean isRight = swipe_x > 0;
                if (isRight) {
                    // 由左向右滑动，向右滑动
                    swipDirection = 9;
                } else {
                    swipDirection = 10;
                }
            } else {
                boolean isDown = swipe_y > 0;
                if (isDown) {
                    swipDirection = 7;
                } else {
                    swipDirection = 8;
                }
            }
        }
        return swipDirection;
    }

    /**
     * Hit-tests down from the given view, appending to the path for each hit child along the way,
     * and returns the deepest hit view; it returns null without touching the path for any event
     * other than ACTION_DOWN, or unless the current activity is a TabController.
     */
    private Object findTouchedView(View view, MotionEvent e) {
        Object touchView = null;
        TabController tab = null;
        if (AppFacade.getActivity() instanceof TabController) {
            tab = (TabController) AppFacade.getActivity();
        }
        if (tab == null) {
            return null;
        }
        final int action = e.getAction();
        final float x = e.getX();
        final float y = e.getY();

        // Adds the view's scroll so the point is in content coordinates, the space its children's
        // hit rects use.
        final float xc = x + view.getScrollX();
        final float yc = y + view.getScrollY();

        final Rect frame = new Rect();

        if (action == MotionEvent.ACTION_DOWN) {
            final int xi = (int) xc;
            final int yi = (int) yc;

            if (!(view instanceof ViewGroup)) {
                final int cx = view.getLeft() + xi;
                final int cy = view.getTop() + yi;
                view.getHitRect(frame);
                if (!frame.contains(cx, cy)) {
                    view = null;
                }
            } else {// 对于ViewGroup递归
                /**
                 * 只过滤显示的子View
                 */
                ViewGroup vg = (ViewGroup) view;

                int count = vg.getChildCount();
                if (count == 0) {
                    return vg;
                }

                // Children are scanned from last to first, so the one drawn on top wins when
                // several overlap.
                for (int i = count - 1; i >= 0; i--) {
                    View c = vg.getChildAt(i);
                    if (c.getVisibility() != View.VISIBLE && c.getAnimation() == null) {
                        continue;
                    }

                    c.getHitRect(frame);

                    if (frame.contains(xi, yi)) {
                        Object tag = c.getTag();
                        String tagname = null;
                        if (tag instanceof String) {
                            tagname = (String) tag;
                        }

                        // String tags feed the path: pagequeue appends the current page's item
                        // count, page appends the current page view's item count, and an all-digit
                        // tag is appended as it stands; e.g. tags 3 then 12 down the hierarchy
                        // give 3.12.
                        if (tagname != null) {
                            if (tagname.equals("pagequeue")) {
                                appendPath("" + (tab != null ? AppFacade.getActivity()
                                        .getCurrentPage().getItemCount() : -1));
                            } else if (tagname.equals("page")) {
                                appendPath("" + (tab != null ? AppFacade.getActivity()
                                        .getCurrentPageView().getItemCount() : 0));
                            } else if (isNumeric(tagname)) {
                                appendPath(tagname);
                            }
                        }
                        // The event is moved into the child's coordinates for the recursive call
                        // and restored before either return.
                        e.setLocation(xc - c.getLeft(), yc - c.getTop());
                        touchView = findTouchedView(c, e);// 若该View为ViewGroup，递归

                        if (touchView != null) {// 若是child处理touch事件，返回child找到的view
                            e.setLocation(x, y);
                            return touchView;
                        }
                        e.setLocation(x, y);
                        // Only the first hit child in last-to-first order is followed; its
                        // remaining siblings are not tested.
                        return c;/* 否则返回本层命中的子View */
                    }
                }
                /*没找到包含该点的子view，则说明点击到了空白处*/
                view = null;
            }
        } else {
            view = null;
        }

        e.setLocation(x, y);
        return view;
    }

    /**
     * tag为纯数字时才作为id追加到路径中
     * 
     * @param string
     * @return
     */
    private boolean isNumeric(String string) {
        // Scans from the last character; Character.isDigit also accepts non-ASCII Unicode digits.
        int i = string.length();
        do {
            if (--i >= 0) {
                if (!Character.isDigit(string.charAt(i))) {
                    return false;
                }
            } else {
                return true;
            }
        } while (true);
    }

    /**
     * 追加路径
     * 
     * @param str
     */
    private void appendPath(String str) {
        if (path.length() > 0) {
            path.append(".");
        }
        path.append(str);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        if (view == logButton) {
            // Clears the logger's buffer, dumps logcat once with no tag and once for each listed
            // tag, then clears logcat.
            logger.clearLogBuffer();
            logger.dumpLogcat("");
            logger.dumpLogcat("CommunicationManager");
            logger.dumpLogcat("HttpConnPool");
            logger.dumpLogcat("ServerManager");
            logger.dumpLogcat("SimplePackageDeliverer");
            logger.dumpLogcat("pack");
            logger.clearLogcat();
        }
    }
}
