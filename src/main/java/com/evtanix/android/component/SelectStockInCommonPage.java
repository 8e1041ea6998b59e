/*
 * Builds the list of stock-selection items for one mode. The two-argument and three-argument
 * constructors read that mode from attribute index 0 of StyleableIds.attrSet34. loadItems picks
 * names, descriptions, values and a sortId according to the mode, then creates one SelectStockItem
 * per name. The one-argument constructor skips init, so items stays null for views built that way.
 * onFinishInflate only looks up the sort list view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import unnamed.ComponentContainerListener;
import unnamed.SelectStockItem;
import unnamed.StyleableIds;

public class SelectStockInCommonPage extends LinearLayout 
        implements ComponentContainerListener {

    /** 选股项目数组 */
    protected SelectStockItem[] items;
    private String[] names;
    private String[] descriptions;
    private int[] values;

    private SelectStockInCommonUseTable sortList;

    /**
     * -1 means unset; loadItems assigns a sortId only while it is still -1.
     */
    private int sortId = -1;
    
    /*
     * 当前选股界面的模式
     */
    protected int modelType;

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    public SelectStockInCommonPage(Context context) {
        super(context);
    }

    public SelectStockInCommonPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet34);
        // When the attribute is absent this defaults to 0, which matches no case, so no items are
        // built.
        modelType = a.getInteger(0, 0);
        init();
    }

    public SelectStockInCommonPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet34);
        modelType = a.getInteger(0, 0);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sortList = (SelectStockInCommonUseTable)findViewById(R.id.sort_list);
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * 根据不同的界面模式进行初始化
     */
    private void init() {
        loadItems();
    }

    /**
     * 加载选股项目
     */
    protected void loadItems() {
        // Cases 4961, 4963 and 4964 have no break and fall through to 4965. The first case reached
        // sets sortId, and the later -1 checks then fail. For example, 4963 keeps 2884 and shares
        // the six-period list.
        switch (modelType) {
        case 4961:

            if (sortId == -1)
                sortId = 2882; // 涨 2882

        case 4963:

            if (sortId == -1)
                sortId = 2884; // 跌 2884

        case 4964:

            if (sortId == -1)
                sortId = 2885; // 换 2885

        case 4965:

            if (sortId == -1)
                sortId = 2886; // 高 2886

            names = new String[] { "近5个交易日", "近10个交易日", "近30个交易日", "近60个交易日", "近100个交易日", "近250个交易日", };

            descriptions = new String[] {null,null,null,null,null,null,};

            // These values pair by index with names: 10 goes with 5 trading days, down to 5 with
            // 250 trading days.
            values = new int[] { 10, 9, 8, 7, 6, 5 };

            items = new SelectStockItem[names.length];

            break;

        case 4962:

            if (sortId == -1)
                sortId = 2883; // 转折线 2883

            names = new String[] { "KDJ", "布林线", "MACD", };

            descriptions = new String[] { "选择20以下的k、d金叉个股", "选择收盘价上穿布林线下轨个股",
                "选择MACD金叉个股", };

            values = new int[] { 10, 11, 12 };

            items = new SelectStockItem[names.length];

            break;

        // For an unknown mode, names stays null and no items are built.
        default:
            break;
        }

        // The names != null check lets the default case finish without building items.
        for (int i = 0; names != null && i < names.length; i++) {
            SelectStockItem vItem = new SelectStockItem(names[i], descriptions[i],
                    values[i]);
            items[i] = vItem;
        }
    }
}
