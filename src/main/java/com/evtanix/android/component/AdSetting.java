/*
 * Holds the ad display settings that a web page inside an AdView reports back through a JavaScript
 * bridge. loadJs injects calls into the page, and the page answers by calling this object's public
 * setters, which store show and hide intervals, time slices and expiry. pendingJsCount rises with
 * each injected call and falls with each setter, so it counts replies still outstanding.
 * isAdShowTimeSlice checks the current clock against the stored slices, getAdId maps a page id to
 * an ad id, and clear resets everything before a new ad URL is loaded.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AdSettingRefreshTask;
import unnamed.PageComponent;
import unnamed.TypedPayload;

public class AdSetting extends View implements PageComponent {
    public static final String TAG = AdSetting.class.getSimpleName();

    public static final Integer HANG_QING_ZI_XUN = 10001;
    public static final Integer DA_PAN_FEN_SHI = 10001;
    public static final Integer DA_PAN_K_XIAN = 10001;
    public static final Integer DA_PAN_BAO_JIA = 10001;
    public static final Integer GE_GU_FEN_SHI = 10001;
    public static final Integer GE_GU_K_XIAN = 10001;
    public static final Integer GE_GU_BAO_JIA = 10001;
    public static final String JS_LINK_NAME = "adSettings";

    private AdView adView;
    private String url;
    private int showInterval;
    private int hideInterval;
    private List adTimeSlices;
    private int expires;
    private String currentAdUrl;
    private int pendingJsCount;
    private Handler handler = new Handler();
    /**
     * Scheduled by initSettingOnLoad and cancelled by clear, so a reset stops a pending run.
     */
    public Runnable initRunnable = new AdSettingRefreshTask(this);

    /**
     * Only the AdView constructor fills this map from adIdTable; the layout constructors leave it
     * empty and adView null.
     */
    private Map adIdMap = new HashMap();
    private Integer[][] adIdTable = new Integer[][]{
            {2201, HANG_QING_ZI_XUN},
            {2202, HANG_QING_ZI_XUN},
            {2203, HANG_QING_ZI_XUN},
            {2204, HANG_QING_ZI_XUN},
            {2221, HANG_QING_ZI_XUN},
            {2223, DA_PAN_FEN_SHI},
            {2225, DA_PAN_K_XIAN},
            {2210, DA_PAN_BAO_JIA},
            {2214, GE_GU_FEN_SHI},
            {2216, GE_GU_K_XIAN},
            {2205, GE_GU_BAO_JIA}};

    /**
     * Static accessors that read or write private fields on behalf of code outside this class.
     */
    public static int setPendingJsCount(AdSetting setting, int count) {
        setting.pendingJsCount = count;
        return count;
    }

    public static AdView getAdView(AdSetting setting) {
        return setting.adView;
    }

    public static int getPendingJsCount(AdSetting setting) {
        return setting.pendingJsCount;
    }

    public static Handler getAdHandler(AdSetting setting) {
        return setting.handler;
    }

    public static List getAdTimeSlices(AdSetting setting) {
        return setting.adTimeSlices;
    }

    public AdSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdSetting(AdView adView) {
        super(adView.getContext());
        this.adView = adView;
        for (Integer[] integers : adIdTable) {
            adIdMap.put(integers[0], integers[1]);
        }
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(TypedPayload payload) {

    }

    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public void lock() {

    }
    
    /**
     * Asks the page for four values. Each loadJs raises pendingJsCount by one, so the count is 4
     * higher until the matching setters run, and the refresh task is posted 10 ms later.
     */
    public void initSettingOnLoad() {
        loadJs("setShowInterval(ad_display_sec)");
        loadJs("setHideInterval(ad_hidden_sec)");
        loadJs("setAdTimeSlice(ad_timeslice)");
        loadJs("setExpires(expire_days)");
        handler.postDelayed(initRunnable, 10);
    }

    /**
     * Uses -1 as the unset marker for the numeric settings and an empty current URL. The next
     * showAd with any URL is therefore seen as new and reloads.
     */
    public void clear() {
        this.showInterval = -1;
        this.hideInterval = -1;
        if (adTimeSlices != null) {
            adTimeSlices.clear();
        }
        adTimeSlices = null;
        this.expires = -1;
        handler.removeCallbacks(initRunnable);
        pendingJsCount = 0;
        currentAdUrl = "";
    }

    public void setShowInterval(String showInterval) {
        // Converts seconds to milliseconds, so "15" gives 15000; null or empty gives -1. A
        // non-numeric string makes parseInt throw before the counter is decremented.
        this.showInterval = (showInterval == null || showInterval.length() <= 0) ? -1 : Integer.parseInt(showInterval) * 1000;
        --pendingJsCount;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public void setHideInterval(String hideInterval) {
        this.hideInterval = (hideInterval == null || hideInterval.length() <= 0) ? -1 : Integer.parseInt(hideInterval) * 1000;
        --pendingJsCount;
    }

    public int getHideInterval() {
        return hideInterval;
    }

    /**
     * Parses ranges separated by ';', each written as since-to, so "930-1130;1300-1500" yields
     * [930, 1130, 1300, 1500]. Pieces without a dash, with the dash first or last, or with
     * non-numeric halves are skipped. Null or empty input keeps the previous list.
     */
    public void setAdTimeSlice(String adTimeSlice) {
        if (adTimeSlice != null && adTimeSlice.length() > 0) {
            adTimeSlices = new ArrayList();
            String[] splits = adTimeSlice.split(";");
            if (splits != null && splits.length > 0) {
                for (String temp : splits) {
                    int division = temp.indexOf("-");
                    if (division > 0 && division < temp.length() - 1) {
                        String sinceStr = temp.substring(0, division);
                        String toStr = temp.substring(division + 1);
                        try {
                            Integer since = Integer.parseInt(sinceStr);
                            Integer to = Integer.parseInt(toStr);
                            adTimeSlices.add(since);
                            adTimeSlices.add(to);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Decremented whether or not any range was parsed, so an empty reply still counts as
        // answered.
        --pendingJsCount;
    }

    public List getAdTimeSlice() {
        return adTimeSlices;
    }

    /**
     * With no slices, ads are always allowed. Otherwise the time becomes HHMM, so 14:05 gives
     * 1405. It passes if it falls inside any since-to pair with both ends included, and the loop
     * stops at the first match.
     */
    public boolean isAdShowTimeSlice() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        boolean result = true;
        if (adTimeSlices != null && adTimeSlices.size() != 0) {
            result = false;
            int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
            for (int i = 0; !result && i < adTimeSlices.size() / 2; ++i) {
                Integer since = (Integer) adTimeSlices.get(i * 2);
                Integer to = (Integer) adTimeSlices.get(i * 2 + 1);
                if (nowTime >= since && nowTime <= to) {
                    result = true;
                }
            }
        }
        return result;
    }

    public void setExpires(int expires) {
        this.expires = expires;
        --pendingJsCount;
    }

    public int getExpires() {
        return expires;
    }

    public void browseCurrentUrl() {
        loadJs("fetchCurrentUrl(aObj)");
    }

    /**
     * Page ids absent from the map give -1, which AdView treats as having no ad.
     */
    public int getAdId(int pageId) {
        int result = -1;
        Integer tempInteger = -1;
        if (adIdMap != null) {
            tempInteger = (Integer) adIdMap.get(pageId);
            if (tempInteger == null) {
                tempInteger = -1;
            }
            result = tempInteger;
        }
        return result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrentAdUrl() {
        return currentAdUrl;
    }

    public void setCurrentAdUrl(String currentAdUrl) {
        this.currentAdUrl = currentAdUrl;
    }

    /**
     * Builds a javascript: URL that calls window.adSettings.<function> in the loaded page, such as
     * "javascript:window.adSettings.fetchCurrentUrl(aObj)", and counts it as one pending reply.
     */
    private void loadJs(String function) {
        adView.loadUrl("javascript:window." + JS_LINK_NAME + "." + function);
        ++pendingJsCount;
    }

}
