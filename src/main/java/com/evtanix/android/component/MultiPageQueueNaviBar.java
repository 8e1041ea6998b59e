/*
 * A page component that tracks which entry of a navigation bar is current and passes page changes
 * on as messages. setResIds stores the resource ids, makes one empty view slot per id, then
 * selects the starting index. pageQueueFocusPageChange also goes through selectPage. selectPage
 * posts the new index to a MultiPageNaviHandler built around this bar. Foreground and background
 * events go to the view in the current slot, but only if that view implements PageComponent.
 * Static accessors expose the id and view arrays to other classes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.MultiPageNaviHandler;
import unnamed.PageComponent;
import unnamed.PageFocusListener;
import unnamed.TypedPayload;

/**
 * 页面导航条
 */
public class MultiPageQueueNaviBar extends LinearLayout implements PageComponent, PageFocusListener{

    private int[] resIds;
    /**
     * -1 means no page is selected yet, and onForeground/onBackground forward nothing while it
     * holds.
     */
    private int currentIndex = -1;
    private View[] naviViews;
    private MultiPageNaviHandler messageSender;

    public static View[] getNaviViews(MultiPageQueueNaviBar bar) {
        return bar.naviViews;
    }

    public static int[] getResIds(MultiPageQueueNaviBar bar) {
        return bar.resIds;
    }

    /** construtor */
    public MultiPageQueueNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageSender = new MultiPageNaviHandler(this);
    }

    /** construtor */
    public MultiPageQueueNaviBar(Context context) {
        super(context);
        messageSender = new MultiPageNaviHandler(this);
    }

    /** 设置资源id */
    public void setResIds(int[] resIds, int curIndex) {
        this.resIds = resIds;
        // Every slot starts null, so the instanceof checks fail and nothing is forwarded for a
        // slot until a view is stored in it.
        this.naviViews = new View[resIds.length];
        selectPage(curIndex);
    }

    protected void selectPage(int position) {

        // Selecting the index that is already current sends no message.
        if(this.currentIndex == position) {
            return;
        }

        // -1 is ignored instead of clearing the selection, so after selecting 2, selectPage(-1)
        // leaves currentIndex at 2.
        if(position != -1) {
            this.currentIndex = position;
            Message msg = new Message();
            Bundle bl = new Bundle();
            bl.putInt("navi_index", position);
            msg.setData(bl);
            msg.what = 1;
            // The handler reads the index from the "navi_index" bundle key of a what=1 message.
            messageSender.sendMessage(msg);
        }
    }
    @Override
    public void lock() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onForeground() {
        if(this.currentIndex != -1) {
            if(this.naviViews[currentIndex] instanceof PageComponent) {
                ((PageComponent)this.naviViews[currentIndex]).onForeground();
            }
        }
    }

    @Override
    public void onBackground() {
        if(this.currentIndex != -1) {
            if(this.naviViews[currentIndex] instanceof PageComponent) {
                ((PageComponent)this.naviViews[currentIndex]).onBackground();
            }
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(TypedPayload arg0) {

    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void pageQueueFocusPageChange(int oldPageIndex, int newPageSize, int newFocus) {
        // Only the new focus index decides the selection.
        selectPage(newFocus);
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

}
