/*
 * Gives a stock quote page a cache of its PageComponent children and routes chart actions to them.
 * The cache is filled on inflate and rebuilt before each use by onMenuItemSelected and
 * notifyChangeKline. Both methods look only for CurveCtrl entries: menu commands go to the first
 * visible one, while a K-line change asks every one to request, then disables and disconnects
 * AppFacade.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.CurveCtrl;

import java.util.Iterator;
import java.util.Vector;

import unnamed.AppFacade;
import unnamed.ComponentContainerListener;
import unnamed.MenuBuilder;
import unnamed.Offset;
import unnamed.PageComponent;
import unnamed.ServerEntry;
import unnamed.TypedPayload;

/**
 * 股票报价基类页面
 */
public class StockPriceBasePage extends LinearLayout implements
        ComponentContainerListener {

    /**
     * Holds PageComponent views found by collectChildComponents. It is cleared and refilled on
     * every collectComponents call.
     */
    private Vector components = new Vector();

    public StockPriceBasePage(Context context) {
        super(context);
    }

    public StockPriceBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockPriceBasePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        collectComponents();
        super.onFinishInflate();
    }

    /**
     * 通过类型为PageComponent的缓存来存取组件对象，而不用每次都递归取
     * 注意：当界面上控件有变化时，需要手动调用collectComponents()
     */
    protected void collectComponents() {
        components.clear();
        collectChildComponents(this);
    }

    /**
     * 向缓存中添加组件
     */
    private void collectChildComponents(ViewGroup container) {
        // A PageComponent is added without descending into it, so components nested inside another
        // component are never collected.
        if (container != null) {
            if (container instanceof PageComponent) {
                components.add((PageComponent) container);
            } else {
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = container.getChildAt(i);
                    if (view instanceof PageComponent) {
                        PageComponent inner = (PageComponent) view;
                        components.add(inner);
                    } else if (view instanceof ViewGroup) {
                        collectChildComponents((ViewGroup) view);
                    }
                }
            }
        }
    }

    /**
     * The chart's menu commands (6043/6085 open the indicator settings, 6089/6090 set ex-rights) go
     * to the shown CurveCtrl as a type-30 payload: Offset(the item's X, its Y).
     */
    public boolean onMenuItemSelected(MenuItem item) {
        int command = item.getItemId();
        if (command != 6043 && command != 6085 && command != 6089 && command != 6090)
            return false;
        // The entry matching the command is looked up in the current page's data. Its attributes
        // become the second Offset value, or 0 when the iterator or the entry is missing.
        Iterator entries = AppFacade.getActivity().getCurrentPageView().getDataIterator();
        ServerEntry entry = entries == null ? null : MenuBuilder.findItemById(entries, command);
        int arg = entry == null ? 0 : entry.getAttributes();
        collectComponents();
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            PageComponent child = (PageComponent) iterator.next();
            // Only the first visible CurveCtrl receives the payload; hidden ones are passed over.
            if (child instanceof CurveCtrl && ((CurveCtrl) child).getVisibility() == View.VISIBLE) {
                child.parseRuntimeParam(new TypedPayload(30, new Offset(command, arg)));
                return true;
            }
        }
        // No visible CurveCtrl was found, so the command is reported as unhandled.
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    /**
     * 触发切K线的事件
     */
    public void notifyChangeKline() {
        // 更新缓存
        collectComponents();
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            PageComponent child = (PageComponent) iterator.next();
            // 更新CurveCtrl 其它的无需更新
            if (child instanceof CurveCtrl) {
                ((CurveCtrl) child).request();
            }
        }
        // This runs after the loop whether or not any CurveCtrl was found.
        AppFacade.setEnabled(false);
        AppFacade.disconnect();
    }

    @Override
    public void onComponentContainerBackground() {
    }
}
