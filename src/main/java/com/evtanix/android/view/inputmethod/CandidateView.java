/*
 * Shows a horizontal strip of candidate strings and reports the tapped one to a
 * KeyboardInputService. onDraw lays the strings out left to right, records each item's offset and
 * width, highlights the item under the last touch x (shifted by the scroll offset) and colors one
 * recommended entry. When called with a null canvas, onDraw only recomputes this layout and
 * selectedIndex. Touch events go first to a GestureDetector built on CandidateScrollListener,
 * which reaches private state through the static helpers. setService must have been called before
 * a touch or takeSuggestionAt reaches a selection.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CandidateScrollListener;
import unnamed.KeyboardInputService;

public class CandidateView extends View {

    /**
     * Shared empty list that clear installs so onDraw can run with nothing to show; nothing here
     * adds to it.
     */
    private static final List EMPTY_SUGGESTIONS = new ArrayList();

    /**
     * Pixels that animateScroll moves per frame toward scrollTarget.
     */
    private static final int MIN_SCROLL_STEP = 20;

    private KeyboardInputService service;

    private List suggestions;

    /**
     * Set from typedWordValid; decides whether index 0 or index 1 gets the recommended color and
     * bold text.
     */
    private boolean firstIsRecommended;

    /**
     * Touch x in view coordinates, returned to -1 once a touch ends; onDraw adds the scroll offset
     * to it for hit testing.
     */
    private int touchX = -1;

    /**
     * Index of the item under touchX found by the last onDraw pass; -1 means no selection, and
     * then nothing is sent to the service.
     */
    private int selectedIndex;

    /**
     * Per-item widths and start offsets filled by onDraw, indexed by suggestion position; with 32
     * slots a list may hold at most 32 suggestions.
     */
    private int[] itemWidths = new int[32];//用于保存每个item的宽度

    private int[] itemOffsets = new int[32];//用于保存每个item的偏移位置

    /**
     * Set through setScrolled while scrolling; when true, no item is highlighted and ACTION_UP
     * commits nothing.
     */
    private boolean pressed;//item是否被按下

    private Rect paddingRect;

    private int verticalPadding;

    private int normalColor;

    private int recommendedColor;

    private int otherColor;

    private Paint textPaint;

    private Drawable selectorDrawable;

    private GestureDetector gestureDetector;

    /**
     * Sum of all item widths from the last onDraw; used as the scroll range and returned by
     * getTotalWidth.
     */
    private int contentWidth;

    /**
     * Scroll position that animateScroll moves toward; set by setTargetScrollX and reset to 0 when
     * new suggestions arrive.
     */
    private int scrollTarget;

    public CandidateView(Context context) {
        super(context);

        selectorDrawable = context.getResources().getDrawable(
                android.R.drawable.list_selector_background);
        // With the pressed state fixed, the drawable renders its pressed look wherever onDraw
        // draws it.
        selectorDrawable
                .setState(new int[] {android.R.attr.state_enabled,
                        android.R.attr.state_focused,
                        android.R.attr.state_window_focused,
                        android.R.attr.state_pressed});//设置按下状态

        Resources resources = context.getResources();

        setBackgroundColor(resources.getColor(R.color.candidate_background));//设置背景颜色

        normalColor = resources.getColor(R.color.candidate_normal);
        recommendedColor = resources.getColor(R.color.candidate_recommended);
        otherColor = resources.getColor(R.color.candidate_other);
        
        verticalPadding =
                resources.getDimensionPixelSize(R.dimen.candidate_vertical_padding);

        textPaint = new Paint();
        textPaint.setColor(normalColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.candidate_font_height));//设置字体大小
        textPaint.setStrokeWidth(0);//画笔宽度，也用于候选字之间的分割线
        
        gestureDetector =//这个是更精确的监听大多数手势,通过MotionEvent对象判断手势 
                new GestureDetector(new CandidateScrollListener(this));

        setHorizontalFadingEdgeEnabled(true);
        setWillNotDraw(false);//是否在用这个view的时候重绘，我们这里要做调用draw()方法做绘制，所以需要先设置成false
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
    
    /**
     * Static helpers let outside code that holds this view, such as the scroll listener, change
     * the pressed flag, read the content width and set the scroll target.
     */
    public static void setScrolled(CandidateView view, boolean scrolled) {
        view.pressed = scrolled;
    }

    public static int getTotalWidth(CandidateView view) {
        return view.contentWidth;
    }

    public static void setTargetScrollX(CandidateView view, int x) {
        view.scrollTarget = x;
    }

    public void setService(KeyboardInputService listener) {
        service = listener;
    }
    
    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes what the parent allows, falling back to 50 px; height fits one line of text
        // plus vertical padding and the selector's top and bottom padding, e.g. text size 24,
        // padding 10 and selector padding 4 and 4 give 42 px.
        int measuredWidth = resolveSize(50, widthMeasureSpec);
        Rect padding = new Rect();
        selectorDrawable.getPadding(padding);
        int desiredHeight =
                ((int) textPaint.getTextSize()) + verticalPadding + padding.top;
        setMeasuredDimension(measuredWidth,
                resolveSize(desiredHeight + padding.bottom, heightMeasureSpec));//重新设置候选字视图的大小
    }

    @Override
    protected void onDraw(Canvas canvas) {//canvas为null时只计算各候选字的位置和选中项
        if (canvas != null) {
            super.onDraw(canvas);
        }
        // Reset first so a null or empty list reports zero width.
        contentWidth = 0;
        if (suggestions == null) {
            return;
        }

        // Background padding is read once and cached; only its top is used, as the top edge of the
        // selector and the separators.
        if (paddingRect == null) {
            paddingRect = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(paddingRect);
            }
        }
        final int listSize = suggestions.size();
        final int listHeight = getHeight();
        final Rect lPaddingRect = paddingRect;
        final Paint lPaint = textPaint;
        final int lTouchX = touchX;
        final int scrollX = getScrollX();
        final boolean lPressed = pressed;
        final boolean firstIsRecommended = this.firstIsRecommended;
        // Baseline that centers the text vertically: ascent is negative, so a height of 42, text
        // size 24 and ascent -22 give 9 + 22 = 31.
        final int y =
                (int) (((listHeight - textPaint.getTextSize()) / 2) - textPaint
                        .ascent());
        int x = 0;
        for (int i = 0; i < listSize; i++) {
            String suggestion = (String)suggestions.get(i);
            final int textWidth = (int) lPaint.measureText(suggestion);
            // Adds a 10 px margin on each side, and drawText starts at x + 10; a string measuring
            // 30 px gets width 50, so the next item starts 50 px later.
            final int width = textWidth + 10 * 2; // 计算选中区域大小
            itemOffsets[i] = x;//itemOffsets保存每个item的起始位置
            itemWidths[i] = width;//itemWidths保存每个item的宽度
            lPaint.setColor(normalColor);

            // Adding scrollX turns the view-relative touch into content coordinates: with scrollX
            // 40 and a touch at 30, point 70 hits an item spanning 50 to 100.
            if (lTouchX + scrollX >= x && lTouchX + scrollX < x + width && !lPressed) {//落点在当前item内
                if (canvas != null) {
                    // The translation is undone right after, so later items are still drawn at
                    // absolute x.
                    canvas.translate(x, 0);//平移画布于当前的item起点
                    selectorDrawable.setBounds(0, lPaddingRect.top, width,
                            listHeight);//画出选中区域
                    selectorDrawable.draw(canvas);
                    canvas.translate(-x, 0);
                }
                selectedIndex = i;//记录点中的那个候选字
            }

            if (canvas != null) {
                // One item is emphasized: index 0 when the typed word is valid, otherwise index 1;
                // in the second case index 0 keeps normalColor.
                if ((i == 1 && !firstIsRecommended)
                        || (i == 0 && firstIsRecommended)) {
                    lPaint.setFakeBoldText(true);//加深字体
                    lPaint.setColor(recommendedColor);//推荐候选字
                } else if (i != 0) {
                    lPaint.setColor(otherColor);//其他候选字
                }
                
                canvas.drawText(suggestion, x + 10, y, lPaint);
                // The separator is drawn in otherColor half a pixel right of the item's end.
                lPaint.setColor(otherColor);

                canvas.drawLine(x + width + 0.5f, lPaddingRect.top, x + width
                        + 0.5f, listHeight + 1, lPaint);//候选字之间的分割线
                // Bold is cleared after each item because all items share one paint.
                lPaint.setFakeBoldText(false);
            }
            x += width;
        }
        contentWidth = x;

        // Drives the scroll animation: animateScroll invalidates, the next onDraw returns here,
        // and this repeats until scrollX equals scrollTarget.
        if (scrollTarget != getScrollX()) {
            animateScroll();
        }
    }

    private void animateScroll() {
        int scrollX = getScrollX();
        // Steps 20 px and clamps on overshoot, e.g. from 0 toward 50 the positions are 20, 40, 50;
        // layout is requested only when the target is reached.
        if (scrollTarget > scrollX) {
            scrollX += MIN_SCROLL_STEP;
            if (scrollX >= scrollTarget) {
                scrollX = scrollTarget;
                requestLayout();
            }
        } else {
            scrollX -= MIN_SCROLL_STEP;
            if (scrollX <= scrollTarget) {
                scrollX = scrollTarget;
                requestLayout();
            }
        }
        scrollTo(scrollX, getScrollY());
        invalidate();
    }

    public void setSuggestions(List suggestions, boolean completions,
            boolean typedWordValid) {//当有新的候选字列表需要显示时,首先是调用这个函数,用于替换成新的候选字列表
        // clear resets touch and selection so an index from the old list cannot be committed; if
        // suggestions is null, the empty list from clear stays.
        clear();//这个里面有invalidate(),所以下面还有会执行onDraw()
        
        if (suggestions != null) {
            this.suggestions = new ArrayList(suggestions);//this.suggestions是新的候选字列表
        }
        
        firstIsRecommended = typedWordValid;//第一个候选字是否为推荐候选字
        scrollTo(0, 0);
        scrollTarget = 0;
        // A layout-only pass fills the offsets and contentWidth at once, before the real draw
        // happens.
        onDraw(null);//重新计算各候选字的位置
        invalidate();//这个是触发onDraw()函数,
        requestLayout();
    }

    public void clear() {//清除响应的区域,恢复到初始状态
        suggestions = EMPTY_SUGGESTIONS;
        touchX = -1;
        selectedIndex = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {//这个方法是touch监听
        // An event the detector consumes skips the tap handling below, so a scroll gesture does
        // not commit a candidate through this path.
        if (gestureDetector.onTouchEvent(motionEvent)) {//首先判断是否是滑动效果，如果是，则不触发点击事件
            return true;
        }

        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();//这个touch事件的x 和y
        touchX = x;

        switch (action) {
            case MotionEvent.ACTION_DOWN://按下
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP://手指抬起。

                if (!pressed) {
                    // selectedIndex comes from the last onDraw pass, so the item highlighted under
                    // the finger is the one committed.
                    if (selectedIndex >= 0) {//选中的候选字
                        service.selectCompletion(selectedIndex);//点击后，把选中的候选词传递送到KeyboardService
                    }
                }
                selectedIndex = -1;
                resetTouchX();
                requestLayout();
                break;
            case MotionEvent.ACTION_MOVE://手的移动。
                // Sliding the finger above the top edge commits the current selection without
                // waiting for ACTION_UP.
                if (y <= 0) {//手指移出View的上方，且已有选中的候选词，直接输出这个候选词
                    if (selectedIndex >= 0) {
                        service.selectCompletion(selectedIndex);//点击后，把选中的候选词传递送到KeyboardService
                        selectedIndex = -1;
                    }
                }
                invalidate();
                break;
        }

        return true;
    }
    
    /**
     * Runs a layout-only onDraw with touchX set to x to find the item at that view position, then
     * commits it if one was hit; the scroll offset is added during the hit test.
     */
    public void takeSuggestionAt(float x) {
        touchX = (int) x;
        onDraw(null);
        if (selectedIndex >= 0) {
            service.selectCompletion(selectedIndex);
        }
        
        invalidate();
    }
    
    private void resetTouchX() {
        touchX = -1;
        invalidate();
    }
}
