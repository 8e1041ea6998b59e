/*
 * View that shows a full-screen popup notice the first time it comes to the foreground, at most
 * three times across launches. The display count is stored in shared preferences. onForeground
 * reads it through startTimer, which also schedules a one-shot StockPriceTimerTask after one
 * second, then increments and saves the count and shows the popup. The static accessors expose the
 * timer, handler, popup window and popupFlag to the handler, timer task and touch listener
 * classes. The popup is dismissed when the page goes to the background.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtanix.plat.androidTV.R;

import java.util.Timer;

import unnamed.PageComponent;
import unnamed.PriceTouchListener;
import unnamed.SharedPrefsHelper;
import unnamed.StockPriceHandler;
import unnamed.StockPriceTimerTask;
import unnamed.TypedPayload;

public class GGStockPrice extends View implements PageComponent {
    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    private boolean initialized = false;
    public static final int SHOW_POP_UP_NOTICE = 1;
    public static final int DISMISS_POP_UP_NOTICE = 2;
    private Timer timer = null;
    private PopupWindow popupWindow;
    private boolean popupFlag = false;
    private Handler handler = new StockPriceHandler(this);
    /**
     * -1 means not yet read from preferences; startTimer replaces it with the stored count, which
     * defaults to 0.
     */
    private int showTimes = -1;

    public static Timer timerOf(GGStockPrice price) {
        return price.timer;
    }

    public static boolean setPopupFlag(GGStockPrice price, boolean flag) {
        price.popupFlag = flag;
        return flag;
    }

    public static boolean popupFlagOf(GGStockPrice price) {
        return price.popupFlag;
    }

    public static Handler handlerOf(GGStockPrice price) {
        return price.handler;
    }

    public static void dismissPopupOf(GGStockPrice price) {
        price.dismissPopup();
    }

    public static PopupWindow popupWindowOf(GGStockPrice price) {
        return price.popupWindow;
    }

    public GGStockPrice(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onFinishInflate() {

    }

    /**
     * The count is loaded only once per instance, and the task is scheduled only while fewer than
     * three displays are recorded.
     */
    private void startTimer() {
        if (-1 == showTimes) {
            showTimes = SharedPrefsHelper.getInt(getContext(), "_sp_new_showtimes", "multiprice_showtimes",
                    0);
        }
        if (showTimes < 3) {
            timer = new Timer();
            timer.schedule(new StockPriceTimerTask(this), 1000);
        }
    }

    /**
     * The popup fills the parent and is centred on this view. The touch listener is attached to
     * its content after it is shown, and popupFlag is reset to false for each new popup.
     */
    private void showPopup() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.component_multiprice_popup, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupFlag = false;
        popupWindow.showAtLocation(GGStockPrice.this, Gravity.CENTER, 0, 0);
        popupWindow.getContentView().setOnTouchListener(new PriceTouchListener(this));
    }

    /**
     * Exceptions from dismissal are swallowed, and the reference is cleared only when the popup
     * was showing.
     */
    private void dismissPopup() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception localException) {
        }
    }

    @Override
    public void onBackground() {
        dismissPopup();
    }

    @Override
    public void onForeground() {
        // initialized makes this run once per instance. Example: a stored count of 2 schedules the
        // timer, raises the count to 3, saves it and shows the popup; the next instance reads 3
        // and neither schedules nor shows anything.
        if (!initialized) {
            startTimer();
            if (showTimes < 3) {
                showTimes++;
                SharedPrefsHelper
                        .putInt(getContext(), "_sp_new_showtimes", "multiprice_showtimes", showTimes);
                showPopup();
            }
            initialized = true;
        }
    }

    @Override
    public void onRemove() {
        // Only drops the reference that timerOf returns.
        timer = null;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(TypedPayload arg0) {
    }


}
