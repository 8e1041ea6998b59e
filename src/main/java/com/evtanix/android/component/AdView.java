/*
 * Shows a web-based advert that appears and disappears with animations as the user moves between
 * pages. onPageJump turns a page id into an ad URL through AdSetting, which is also registered as
 * the page's JavaScript interface so the loaded page can report its settings back. changeState
 * drives visibility, while checkTimeSliceAndShow decides whether the current time slice allows a
 * show and starts an AdTimeSliceThread on first use. Show requests go through the handler as the
 * showAdTask runnable, and destroyAd tears down the thread, the queued tasks and the settings.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

import unnamed.AdRefreshTask;
import unnamed.AdRotator;
import unnamed.AdTimeSliceThread;
import unnamed.AdViewHandler;
import unnamed.AdViewWebClient;
import unnamed.AppFacade;
import unnamed.PageJumpListener;
import unnamed.StyleableIds;
import unnamed.UserInfo;

public class AdView extends WebView implements PageJumpListener {
    public static final String TAG = AdView.class.getSimpleName();

    public static final int BROWSE_URL_WHAT = 1;
    public static final int INIT_FINISH_WHAT = 0;

    /**
     * Records whether the current time lies in an allowed slice: enabled, disabled, or not yet
     * computed.
     */
    public static final int FLAG_AD_ENABLE_SHOW_TIME_INTERVAL = 0;
    public static final int FLAG_AD_DISABLE_SHOW_TIME_INTERVAL = 1;
    public static final int FLAG_AD_UNSET_SHOW_TIME_INTERVAL = -1;

    /**
     * States set by changeState; only READY, HIDDEN, SHOW and DESTROY trigger side effects there.
     */
    public static final int AD_NEW_STATE = 0;
    public static final int AD_READY_STATE = 1;
    public static final int AD_SHOW_STATE = 2;
    public static final int AD_HIDDEN_STATE = 3;
    public static final int AD_DESTROY_STATE = 4;

    public int currentState;
    public int currentTimeIntervalFlag;

    private boolean pageLoaded;
    private boolean touchPressed;
    public Handler handler = new AdViewHandler(this);
    private Animation showAnimation;
    private Animation hiddenAnimation;
    private int backgroundColor;
    private AdSetting adSetting;
    private AdRotator showAdTask;
    private AdTimeSliceThread timeSliceTask;

    public static AdSetting getSetting(AdView view) {
        return view.adSetting;
    }

    public static boolean setPageLoaded(AdView view, boolean loaded) {
        view.pageLoaded = loaded;
        return loaded;
    }

    public static boolean isPageLoaded(AdView view) {
        return view.pageLoaded;
    }

    public static void checkAndShow(AdView view) {
        view.checkTimeSliceAndShow();
    }

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 of the styled attributes is the background colour, transparent by default.
        // Indexes 1 and 2 are optional show and hide animation resources, replaced by a 500 ms
        // fade-in and fade-out when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet1, defStyle, 0);

        backgroundColor = a.getColor(0, Color.TRANSPARENT);

        int showAnimationId = a.getResourceId(1, -1);
        if (showAnimationId != -1) {
            showAnimation = AnimationUtils.loadAnimation(context, showAnimationId);
        } else {
            showAnimation = new AlphaAnimation(0, 1);
            showAnimation.setDuration(500);
        }

        int hiddenAnimationId = a.getResourceId(2, -1);
        if (hiddenAnimationId != -1) {
            hiddenAnimation = AnimationUtils.loadAnimation(context, hiddenAnimationId);
        } else {
            hiddenAnimation = new AlphaAnimation(1, 0);
            hiddenAnimation.setDuration(500);
        }

        a.recycle();

        init();
    }

    /**
     * Creates the AdSetting before registering it under "adSettings", the same name loadJs calls
     * through, so injected scripts reach its setters. JavaScript must be enabled for either to
     * work.
     */
    private void init() {
        changeState(AD_NEW_STATE);
        currentTimeIntervalFlag = FLAG_AD_UNSET_SHOW_TIME_INTERVAL;
        pageLoaded = false;
        adSetting = new AdSetting(this);
        showAdTask = new AdRotator(this, this);
        setBackgroundColor(backgroundColor);
        setWebViewClient(new AdViewWebClient(this));
        WebSettings adViewSetting = this.getSettings();
        adViewSetting.setJavaScriptEnabled(true);
        addJavascriptInterface(adSetting, AdSetting.JS_LINK_NAME);
    }

    /**
     * Returns without effect once adSetting is null after destroy. With time slices, the first
     * call computes the flag from the clock and starts the watcher thread. A show is then posted
     * only if the flag is enabled and unchanged from the value read at entry, checked under this
     * object's lock. Without time slices a show is always posted.
     */
    private void checkTimeSliceAndShow() {
        if (adSetting != null) {
            List timeslice = adSetting.getAdTimeSlice();
            if (timeslice != null && timeslice.size() > 0) {
                int timeFlag = currentTimeIntervalFlag;
                if (timeSliceTask == null) {
                    if (currentTimeIntervalFlag == FLAG_AD_UNSET_SHOW_TIME_INTERVAL) {
                        if (adSetting.isAdShowTimeSlice()) {
                            currentTimeIntervalFlag = FLAG_AD_ENABLE_SHOW_TIME_INTERVAL;
                        } else {
                            currentTimeIntervalFlag = FLAG_AD_DISABLE_SHOW_TIME_INTERVAL;
                        }
                        timeFlag = currentTimeIntervalFlag;
                    }
                    timeSliceTask = new AdTimeSliceThread(this, this);
                    timeSliceTask.start();
                }
                synchronized (this) {
                    if (currentTimeIntervalFlag == FLAG_AD_ENABLE_SHOW_TIME_INTERVAL
                            && timeFlag == currentTimeIntervalFlag) {
                        postAdShow();
                    }
                }
            } else {
                postAdShow();
            }
        }
    }

    public void showAd(int pageId, String sid) {
        int adId = adSetting.getAdId(pageId);
        postAdHidden();
        // Assigned directly rather than through changeState, so no hide animation or thread stop
        // runs here.
        currentState = AD_HIDDEN_STATE;
        if (adId != -1) {
            // Page 2214 maps to ad id 10001, so with sid s this gives getUrl() +
            // "?pid=10001&s_id=s".
            String url = adSetting.getUrl() + "?pid=" + adId + "&s_id=" + sid;
            // The same URL as the loaded one skips reloading and only rechecks the time slice. A
            // new URL resets the settings first, so replies from the new page start from a clean
            // state.
            if (url.equals(adSetting.getCurrentAdUrl())) {
                checkTimeSliceAndShow();
            } else {
                adSetting.clear();
                adSetting.setCurrentAdUrl(url);
                loadUrl(url);
            }
        } else {
            // A page without an ad stops any time-slice thread through the READY state.
            changeState(AD_READY_STATE);
        }
    }

    public void changeState(int state) {
        currentState = state;
        switch (currentState) {
            case AD_READY_STATE:
                if (timeSliceTask != null) {
                    timeSliceTask.running = false;
                    timeSliceTask.interrupt();
                    timeSliceTask = null;
                }
                break;
            case AD_HIDDEN_STATE:
                animateHide();
                break;
            case AD_SHOW_STATE:
                animateShow();
                break;
            // Leaves adSetting null, so calls that use it, such as showAd, must not follow.
            case AD_DESTROY_STATE:
                handler.removeCallbacks(showAdTask);
                if (timeSliceTask != null) {
                    timeSliceTask.running = false;
                    timeSliceTask.interrupt();
                    timeSliceTask = null;
                }
                adSetting.clear();
                adSetting = null;
                break;
        }
    }

    public void postAdShow() {
        handler.post(showAdTask);
    }

    /**
     * Cancels a queued show first so it cannot run after the refresh task posted here.
     */
    public void postAdHidden() {
        handler.removeCallbacks(showAdTask);
        handler.post(new AdRefreshTask(this));
    }

    public void destroyAd() {
        changeState(AD_DESTROY_STATE);
    }

    /**
     * Always returns true, consuming every touch. A release inside the view's bounds asks the page
     * for its current URL. It then falls through to the cancel case, so the pressed highlight is
     * cleared for both up and cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Rect rect = new Rect();
                getDrawingRect(rect);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    adSetting.browseCurrentUrl();
                }
            case MotionEvent.ACTION_CANCEL:
                touchPressed = false;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touchPressed) {
            // Draws a translucent white wash over the ad while a finger is down.
            canvas.drawColor(0x22ffffff);
        }
    }

    /**
     * Acts only on a change of visibility, so repeated calls do not restart the animation.
     */
    void animateShow() {
        if (getVisibility() == GONE) {
            startAnimation(showAnimation);
            setVisibility(VISIBLE);
        }
    }

    public void animateHide() {
        if (getVisibility() == VISIBLE) {
            startAnimation(hiddenAnimation);
            setVisibility(GONE);
        }
    }

    public AdSetting getAdSetting() {
        return adSetting;
    }

    @Override
    public void onPageJump(int pageId) {
        String sid = null;
        UserInfo userInfo = AppFacade.getUserInfo();
        if(userInfo != null){
            sid = userInfo.getSid();
        }
        // A missing user or sid is sent as sixteen zeros.
        showAd(pageId, sid == null ? "0000000000000000" : sid);
    }

    public void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setHiddenAnimation(Animation hiddenAnimation) {
        this.hiddenAnimation = hiddenAnimation;
    }

}
