/*
 * Follows touch gestures like HexinBaseLayout in this package, reporting path, action type, down
 * time and down position to AppFacade's quote service on each ACTION_UP. It never withholds
 * events, does not size any list and has no log panel. Its findTouchedView does not check for a
 * TabController activity, and the down time comes from its own getActimeTime. dispatchTouchEvent
 * always hands the event to super and then returns true, whatever the children did.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;

import unnamed.AppFacade;

/**
 * 记录触摸路径和动作类型的横屏根布局
 */
public class HexinLandBaseLayout extends RelativeLayout {

    /**
     * 动作类型：左右滑动，上下滑动，单击，长按
     */
    private int mActionType;

    /**
     * 功能点击/滑动的路径
     */
    private StringBuffer mPath;

    /**
     * 点击/滑动的起点和终点坐标
     */
    private int mDownX, mDownY, mUpX, mUpY;

    /**
     * 按下时的动作时间
     */
    private long mDownTime;

    /**
     * 按下的时间，用于判断长按
     */
    private long mPressTime;

    public HexinLandBaseLayout(Context context) {
        super(context);
    }

    public HexinLandBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinLandBaseLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPath = new StringBuffer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw getAction values are compared, so only single-pointer down and up are tracked; other
        // actions just pass through.
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        boolean isSwipe;
        boolean longPress;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mPath.setLength(0);
                // Seconds since the base date in getActimeTime, or 0 if that parse fails.
                mDownTime = getActimeTime();
                mPressTime = System.currentTimeMillis();
                mDownX = x;
                mDownY = y;
                // Called for the path it appends; the returned view is ignored.
                findTouchedView(this, ev);
                break;
            case MotionEvent.ACTION_UP:
                mUpX = x;
                mUpY = y;
                // 判断滑动和长按
                int sw = getSwipeDirection(mDownX, mDownY, mUpX, mUpY);
                if (sw != -1) {
                    isSwipe = true;
                } else {
                    isSwipe = false;
                }
                long mIntervalTime = System.currentTimeMillis();
                longPress = isLongPress(mPressTime, mIntervalTime);
                mPressTime = 0;
                mActionType = 1;// 单击
                // Same priority as the portrait layout: swipe direction code, else 3 for a long
                // press, else 1.
                if (!isSwipe && longPress) {
                    mActionType = 3;// 长按
                }
                if (isSwipe) {
                    mActionType = sw;
                }
                String path = this.mPath.toString();
                AppFacade.getQuoteService().recordTouchAction(path, mActionType, mDownTime, mDownX,
                        mDownY);
                break;
        }
        // Returning true even when no child handles the down keeps this view as the target for the
        // rest of the gesture, so the ACTION_UP still reaches it and is reported.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * 判断是否长按
     * 
     * @param pressTime
     *            手指按下的时间
     * @param now
     *            手指抬起的时间
     * @return 手指按下后，是否超过ViewConfiguration.getLongPressTimeout()时间。
     */
    private boolean isLongPress(long pressTime, long now) {
        long betweenTime = now - pressTime;
        boolean result = false;
        // Only a hold strictly longer than the system long-press timeout counts.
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
        if (swipeDis > 5 * 5) {// 滑动距离大于5个像素，认为是滑动操作
            // Squared distance above 25, i.e. more than 5 px, marks a swipe, then the larger axis
            // decides; dx 30 and dy -10 give 9, and dx -30 gives 10.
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
     * Parses the base date on every call in the device's default time zone, so the result counts
     * seconds from that local midnight.
     */
    public long getActimeTime() {
        long timeDifference = 0;
        String base = "01/01/2011 00:00:00";
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Any exception leaves the result 0; otherwise the millisecond difference is cut to whole
        // seconds, e.g. 90,500 ms gives 90.
        try {
            // 基准
            long time1 = mSimpleDateFormat.parse(base).getTime();
            // 当前时间
            long baseTime = System.currentTimeMillis();
            // 时间差 毫秒
            timeDifference = baseTime - time1;
            // 转化为秒
            timeDifference = timeDifference / 1000;
        } catch (Exception e) {
        }
        return timeDifference;
    }

    /**
     * Same hit test as the portrait version, but it runs without an activity check; the pagequeue
     * and page tags call AppFacade.getActivity() directly.
     */
    private Object findTouchedView(View view, MotionEvent e) {
        Object touchView = null;

        final int action = e.getAction();
        final float x = e.getX();
        final float y = e.getY();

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

                // Last child first, so the topmost of overlapping children is followed, and only
                // the first hit child is searched further.
                for (int i = count - 1; i >= 0; i--) {
                    View c = vg.getChildAt(i);
                    // Invisible children still count while an animation is attached.
                    if (c.getVisibility() != View.VISIBLE
                            && c.getAnimation() == null) {
                        continue;
                    }

                    c.getHitRect(frame);

                    if (frame.contains(xi, yi)) {
                        // Only String tags are read here, as in the portrait version.
                        String tagname = c.getTag() instanceof String ? (String) c.getTag() : null;
                        if (tagname != null) {
                            if (tagname.equals("pagequeue")) {
                                appendPath("" + AppFacade.getActivity().getCurrentPage().getItemCount());
                            } else if (tagname.equals("page")) {
                                appendPath("" + AppFacade.getActivity().getCurrentPageView().getItemCount());
                            } else if (isNumeric(tagname)) {
                                appendPath(tagname);
                            }
                        }
                        // Moves the event into child coordinates for the recursion; it is restored
                        // right after, before either return.
                        e.setLocation(xc - c.getLeft(), yc - c.getTop());
                        touchView = findTouchedView(c, e);// 若该View为ViewGroup，递归
                        e.setLocation(x, y);

                        if (touchView != null) {// 若是child处理touch事件，返回child找到的view
                            e.setLocation(x, y);
                            return touchView;
                        }
                        return c;/* 否则返回本层命中的子View */
                    }
                }
                /* 没找到包含该点的子view，则说明点击到了空白处 */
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
        // An all-digit tag returns true; scanning stops at the first character Character.isDigit
        // rejects.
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
        // Entries are joined with dots, e.g. 0 then 4 gives 0.4.
        if (mPath.length() > 0) {
            mPath.append(".");
        }
        mPath.append(str);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        long start = System.currentTimeMillis();
        super.dispatchDraw(canvas);
        long end = System.currentTimeMillis() - start;
    }


}
