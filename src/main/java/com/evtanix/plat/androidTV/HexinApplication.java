package com.evtanix.plat.androidTV;

import android.app.Application;

import java.util.Timer;

import unnamed.AppFacade;
import unnamed.BaseUiManager;
import unnamed.DataChannel;
import unnamed.ReqCtrlTimerTask;
import unnamed.SecurityInfo;
import unnamed.SharedPrefsHelper;
import unnamed.SlotState;
import unnamed.StockPageState;
import unnamed.TradeRequest;

/**
 * Process-wide state: the current and last stock, session data and the timer that leaves the
 * trading pages after the app has been in the background for a while.
 */
public class HexinApplication extends Application {
    private static HexinApplication instance;
    private SecurityInfo currentStock;
    private DataChannel primaryChannel = null;
    private DataChannel secondaryChannel = null;
    private DataChannel tertiaryChannel = null;
    private SecurityInfo lastStock = null;
    private Timer quitTimer;
    public SlotState sessionData = null;
    private long backgroundStartTime = 0;
    private long foregroundStartTime = 0;
    private boolean quitPending;
    private int frameId;

    public HexinApplication() {
        quitTimer = null;
        quitPending = false;
        frameId = -1;
    }

    public static Timer getQuitTimer(HexinApplication application) {
        return application.quitTimer;
    }

    public static Timer setQuitTimer(HexinApplication application, Timer timer) {
        application.quitTimer = timer;
        return timer;
    }

    public static boolean setQuitPending(HexinApplication application, boolean pending) {
        application.quitPending = pending;
        return pending;
    }

    public static HexinApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public void setCurrentStock(SecurityInfo curStock) {
        currentStock = curStock;
    }

    public SecurityInfo getLastStock() {
        return lastStock;
    }

    public void setLastStock(SecurityInfo stock) {
        lastStock = stock;
    }

    public DataChannel getListPosition() {
        return primaryChannel;
    }

    public void setListPosition(DataChannel position) {
        primaryChannel = position;
    }

    public DataChannel getPageState() {
        return secondaryChannel;
    }

    public void setPageState(DataChannel state) {
        secondaryChannel = state;
    }

    /**
     * Session data is created lazily. resetSessionData does not create it and fails if it was
     * never obtained.
     */
    public SlotState getSessionData() {
        SlotState sessionState;
        if (sessionData == null) {
            sessionState = new SlotState();
            sessionData = sessionState;
        } else {
            sessionState = sessionData;
        }
        return sessionState;
    }

    public void resetSessionData() {
        sessionData.reset();
    }

    public long getBackgroundStartTime() {
        return backgroundStartTime;
    }

    public void setBackgroundStartTime(long timestamp) {
        backgroundStartTime = timestamp;
    }

    public long getForegroundStartTime() {
        return foregroundStartTime;
    }

    public void setForegroundStartTime(long timestamp) {
        foregroundStartTime = timestamp;
    }

    /**
     * The timer is armed only when the stock search flag is set and a timeout exists. For example,
     * a setting of 5 schedules the task after 300000 ms. -1 means disabled.
     */
    public void scheduleQuitTimer() {
        quitPending = false;
        StockPageState stockPageState = AppFacade.getAppConfig();
        if (stockPageState != null && stockPageState.isStockSearchFlag()) {
            if (quitTimer == null) {
                quitTimer = new Timer();
            }
            int timeoutMinutes = SharedPrefsHelper.getInt(getApplicationContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30);
            if (timeoutMinutes != -1) {
                quitTimer.schedule(new ReqCtrlTimerTask(this), (long) (timeoutMinutes * 60000));
            }
        }
    }

    /**
     * A cancelled Timer cannot be reused, so it is dropped and scheduleQuitTimer creates a new
     * one.
     */
    private void cancelQuitTimer() {
        if (quitTimer != null) {
            quitTimer.cancel();
            quitTimer = null;
        }
    }

    /**
     * Called whenever an activity starts. If the quit task has fired, the user is moved to page
     * 2602 when the current page is in 2601 to 2615 or 2617 to 2699. Page 2616 is excluded. The
     * timer is then always cancelled.
     */
    public void handleExit() {
        if (quitPending) {
            BaseUiManager baseUiManager = AppFacade.getActivity();
            Integer integer;
            if (baseUiManager != null) {
                integer = new Integer(baseUiManager.getCurrentPageView().getItemCount());
                if ((integer.intValue() >= 2601 && integer.intValue() <= 2615) || (integer.intValue() >= 2617 && integer.intValue() <= 2699)) {
                    baseUiManager.handleRequest(new TradeRequest(0, 2602));
                }
            }
            quitPending = false;
        }
        cancelQuitTimer();
    }
}
