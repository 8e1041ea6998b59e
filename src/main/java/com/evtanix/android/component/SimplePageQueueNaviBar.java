/*
 * Shows, as the bar's title, the entry of a titles array at the focused index, both when the
 * titles are set and when the page queue reports a focus change. An index outside the array leaves
 * the current title unchanged.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.SimpleNaviBar;

import unnamed.PageComponent;
import unnamed.PageFocusListener;
import unnamed.TypedPayload;

/**
 * 简洁化的页面队列导航状态栏
 */
public class SimplePageQueueNaviBar extends SimpleNaviBar implements PageComponent, PageFocusListener {

	private String[] titles;

	public SimplePageQueueNaviBar(Context arg0) {
		super(arg0);
	}

	public SimplePageQueueNaviBar(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
	}

	/**
	 * titles must be non-null; it is kept so that later focus changes can pick from it.
	 */
	public void setTitles(String[] titles, int focusIndex) {
		this.titles = titles;
		if (focusIndex < titles.length && focusIndex >= 0) {
			setTitle(titles[focusIndex]);
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(TypedPayload arg0) {
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void pageQueueFocusPageChange(int arg0, int arg1, int arg2) {
		// The third argument is the new focus index. setTitles must have been called first,
		// because titles is read without a null check.
		if (arg2 < titles.length && arg2 >= 0) {
			setTitle(titles[arg2]);
		}
	}

}
