/*
 * Hosts a ViewScroller that starts with a FirstPage and may later gain an ad web page as a second
 * child. After inflation it reads the last stored ad time, and unless that time lies more than
 * twelve hours ahead it schedules an AdTimerTask on a single-thread scheduler after 15 seconds.
 * Static accessors expose the scheduler, poll counter, delay, stored time and verify flag, and
 * triggerAd lets outside code ask for the ad page. showAd adds that page on the UI thread at most
 * once while adPending stays set. Scroller page changes update focusIndex and either load the ad
 * URL or refresh the first page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.view.ViewScroller;
import com.evtanix.plat.androidTV.R;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AdTimerTask;
import unnamed.ComponentContainerListener;
import unnamed.SharedPrefsHelper;
import unnamed.ViewStateListener;

public class FirstPageQueue extends RelativeLayout implements ComponentContainerListener, ViewStateListener {
	/**
	 * These indexes match the scroller's child order: the first page is added first and the ad
	 * page second.
	 */
	public static final int INDEX_FIRST_PAGE = 0;
	public static final int INDEX_ADWEBVIEW = 1;

	private ViewScroller scroller;
	private FirstPage firstPage;
	private ADWebView adWebView;
	private int focusIndex = 0;

	private ScheduledExecutorService scheduler = null;
	private long delayTime = 15L;
	private TimeUnit timeUnit = TimeUnit.SECONDS;
	private int pollCount = 0;
	/**
	 * adPending blocks a second ad page from being added, and adVerified changes only through
	 * setAdVerified.
	 */
	private boolean adPending = false;
	private boolean adVerified = false;

	public FirstPageQueue(Context context) {
		super(context);
	}

	public FirstPageQueue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstPageQueue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initScroller();
	}

	private void initScroller() {
		scroller = (ViewScroller) findViewById(R.id.queue_scroller);

		boolean adTimeInRange = false;
		String recordTime = readAdTime(getContext());

		if (recordTime != null) {
			long cachedTime = 0L;
			Long nowTime;
			try {
				// Unparseable text leaves cachedTime at 0, which is before now, so it is treated
				// like a past time and the timer is allowed.
				cachedTime = Long.parseLong(recordTime);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
			nowTime = new Date().getTime();
			if (cachedTime < nowTime.longValue()) {
				adTimeInRange = true;
			}
			else if (cachedTime - nowTime.longValue() > 43200000L) {
				adTimeInRange = false;
			}
			else {
				adTimeInRange = true;
			}
		} else {
			// With no record, as on first run, the ad timer is always allowed.
			adTimeInRange = true;
		}

		adPending = false;

		// Only the first page is inflated here, so adWebView stays null until showAd runs.
		initPages(false);

		if (adTimeInRange) {
			if (scheduler == null) {
				scheduler = Executors.newSingleThreadScheduledExecutor();
			}

			// The task runs once after delayTime; an existing scheduler is reused rather than
			// replaced.
			scheduler.schedule(new AdTimerTask(this, null), delayTime, timeUnit);
		}
	}

	private void initPages(boolean isAdvert) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		firstPage = (FirstPage) layoutInflater.inflate(R.layout.first_page, null);

		if (isAdvert) {
			adWebView = (ADWebView) layoutInflater.inflate(
					R.layout.page_ad_webview, null);
		}

		if (scroller != null) {
			scroller.setViewChangeListener(this);
			scroller.addView(firstPage, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// focusIndex is 0 on first inflation, so the workspace opens on the first page.
			scroller.initWorkspace(focusIndex);
		}
	}

	private void showAd() {
		if (adPending) {
			return;
		}
		adPending = true;
		// triggerAd runs on the ad timer's thread, so the ad page is added on the UI thread.
		post(new Runnable() {
			public void run() {
				adWebView = (ADWebView) LayoutInflater.from(getContext()).inflate(R.layout.page_ad_webview, null);
				scroller.addView(adWebView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
		});
	}

	protected void checkAdState() {
		// A child count other than 2 means the ad page has not been added yet; both flags must
		// also allow it.
		if (!adPending
				&& adVerified
				&& scroller.getChildCount() != 2) {
			showAd();
		}
	}

	private String readAdTime(Context context) {
		String tempStr = SharedPrefsHelper.getString(context, "_sp_ad_time_record", "ad_time");

		return tempStr;
	}

	private void writeAdTime(Context context, String direction) {
		SharedPrefsHelper.putString(context, "_sp_ad_time_record", "ad_time", direction);
	}

	private void writeAdVerify(Context context, boolean direction) {
		SharedPrefsHelper.putBoolean(context, "_sp_ad_time_record", "ad_verify", direction);
	}

	@Override
	public void onViewLocked(boolean isLocked) {

	}

	@Override
	public void onViewChange(int direction) {
		focusIndex = direction;
		if (direction == INDEX_ADWEBVIEW) {
			// adWebView is null until the ad page is added, and the URL is loaded only while it
			// has not finished loading.
			if ((adWebView != null) && (!adWebView.isFinishLoadADURL())) {
				adWebView.loadCustomerUrl();
			}
		} else if (direction == INDEX_FIRST_PAGE) {
			// Returning to the first page re-runs its foreground logic, which refreshes the head
			// and calls checkAdState again.
			firstPage.onForeground();
		}
	}

	public void gotoPage(int direction) {
		scroller.setCurrentView(direction);
	}

	public static ScheduledExecutorService setScheduler(FirstPageQueue queue, ScheduledExecutorService scheduler) {
		queue.scheduler = scheduler;
		return queue.scheduler;
	}

	public static int nextPollCount(FirstPageQueue queue) {
		// Returns the value before incrementing, so the first call returns 0 and leaves the count
		// at 1.
		int temp = queue.pollCount;
		queue.pollCount += 1;
		return temp;
	}

	public static void saveAdTime(FirstPageQueue queue, Context context, String recordTime) {
		queue.writeAdTime(context, recordTime);
	}

	public static void saveAdVerify(FirstPageQueue queue, Context context, boolean verified) {
		queue.writeAdVerify(context, verified);
	}

	public static boolean setAdVerified(FirstPageQueue queue, boolean verified) {
		queue.adVerified = verified;
		return queue.adVerified;
	}

	public static void triggerAd(FirstPageQueue queue) {
		queue.showAd();
	}

	public static int getPollCount(FirstPageQueue queue) {
		return queue.pollCount;
	}

	public static ScheduledExecutorService getScheduler(FirstPageQueue queue) {
		return queue.scheduler;
	}

	public static long getDelayTime(FirstPageQueue queue) {
		return queue.delayTime;
	}

	public static TimeUnit getTimeUnit(FirstPageQueue queue) {
		return queue.timeUnit;
	}

	public int getFocusPageIndex() {
		return focusIndex;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	public boolean onMenuItemSelected(MenuItem item) {
		boolean isHandle = false;

		if ((item != null) && (item.getItemId() == android.R.id.home)) {
			// The home item is only consumed on the ad page, where it scrolls back; on the first
			// page false is returned so the caller handles it.
			if(focusIndex == 1) {
				isHandle = true;
				gotoPage(FirstPageQueue.INDEX_FIRST_PAGE);
			} else if(focusIndex == 0) {

			}
		}

		return isHandle;
	}


}
