/*
 * A three-tab selector for a chart's period, its regular technical indicator and its L2 indicator.
 * Three buttons switch which of three horizontal scroll strips is visible, and each strip holds a
 * TextViewBar of labels. setValue splits incoming data ids between the tech and L2 bars, labels
 * them from the names list and marks the current choice. onSelectedChange turns a bar pick back
 * into a data id and reports it, with the bar's view id, to the OnPairChangeListener. selectedId
 * is shared by these paths and by the tab switches, which use it to clear the highlight in the bar
 * that does not hold it.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ScrollToItemRunnable;
import unnamed.ScrollToItemTask;
import unnamed.OnPairChangeListener;
import unnamed.OnSelectionChangeListener;
import unnamed.ServerEntry;
import unnamed.AppUtils;

public class PeroidTechL2ButtonList extends RelativeLayout implements View.OnClickListener, OnSelectionChangeListener {

    /**
     * Labels for the period bar; a position in this array is the period index that setValue and
     * PERIOD_NAME_DEFAULT_DATAID use.
     */
    public static final String[] PERIOD_NAME_TECH_DEFAULT = new String[] { "1分", "5分", "15分", "30分", "60分", "日", "周", "月" };

    /**
     * Maps a period bar index to the period value reported to the listener; each entry equals its
     * position, so index 3 reports 3.
     */
    public static final int[] PERIOD_NAME_DEFAULT_DATAID = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };

    private TextViewBar periodBar, techBar, l2Bar;

    private Button periodButton;

    private Button techButton;

    private Button l2Button;

    private HorizontalScrollView periodScroll;

    private HorizontalScrollView techScroll;

    private HorizontalScrollView l2Scroll;

    private OnPairChangeListener listener;

    /**
     * Maps a data id to its display name, filled from ServerEntry net types and names; it is never
     * cleared, so entries build up across setValue calls.
     */
    private HashMap nameMap = null;

    /**
     * techNames and techDataIds are parallel: position i in one matches position i in the other
     * and item i of the tech bar.
     */
    private ArrayList techNames = null;

    private ArrayList techDataIds = null;

    /**
     * l2Names and l2DataIds are parallel in the same way for the L2 bar.
     */
    private ArrayList l2Names = null;

    private ArrayList l2DataIds = null;

    /**
     * Width given to each scroll strip; it stays -1 until the first measure pass.
     */
    private int contentWidth = -1;

    /**
     * 当前选中的值
     */
    private int selectedId = -1;

    /**
     * 供外部任务访问周期栏
     */
    public static TextViewBar getPeriodBar(PeroidTechL2ButtonList list) {
        return list.periodBar;
    }

    /**
     * 供外部任务访问周期滚动视图
     */
    public static HorizontalScrollView getPeriodScroll(PeroidTechL2ButtonList list) {
        return list.periodScroll;
    }

    public PeroidTechL2ButtonList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views come from the inflated layout; the period tab starts in yellow as the
        // initially active tab.
        periodButton = (Button) this.findViewById(R.id.period);
        periodButton.setTextColor(0XFFFFFF00);
        periodButton.setOnClickListener(this);
        techButton = (Button) this.findViewById(R.id.tech);
        techButton.setOnClickListener(this);
        l2Button = (Button) this.findViewById(R.id.l2);
        l2Button.setOnClickListener(this);
        periodBar = (TextViewBar) this.findViewById(R.id.textview_bar_period);
        periodBar.setSelectedChangeListener(this);
        techBar = (TextViewBar) this.findViewById(R.id.textview_bar_tech);
        techBar.setSelectedChangeListener(this);
        l2Bar = (TextViewBar) this.findViewById(R.id.textview_bar_l2);
        l2Bar.setSelectedChangeListener(this);
        periodScroll = (HorizontalScrollView) this.findViewById(R.id.hscroll_period);
        techScroll = (HorizontalScrollView) this.findViewById(R.id.hscroll_tech);
        l2Scroll = (HorizontalScrollView) this.findViewById(R.id.hscroll_l2);
        // The lists and the map are created only here, so setValue and the focus methods depend on
        // inflation having finished.
        techNames = new ArrayList();
        techDataIds = new ArrayList();
        l2Names = new ArrayList();
        l2DataIds = new ArrayList();
        nameMap = new HashMap();
    }

    /**
     * 把名称列表里的名称与ID的映射关系放入hashmap
     * 
     * @param namesList
     */
    private void fillNameMap(List namesList) {
        if (namesList != null) {
            for (int i = 0; i < namesList.size(); i++) {
                ServerEntry entry = (ServerEntry) namesList.get(i);
                // A later entry with the same net type overwrites the earlier name.
                nameMap.put(entry.getNetType(), entry.getName());
            }
        }
    }

    /**
     * 设置新的值
     * 
     * @param techId
     * @param periodDataId
     * @param dataIdList
     * @param namesList
     */
    public void setValue(int techId, int periodDataId, List dataIdList, List namesList) {
        this.selectedId = techId;
        fillNameMap(namesList);
        // The id and name lists are rebuilt on every call, but nameMap keeps names from earlier
        // calls.
        clearLists();
        for (int i = 0; i < dataIdList.size(); i++) {
            int tmpDataId = ((Integer) dataIdList.get(i)).intValue();
            // Ids in the second or fourth range go to the L2 bar; all others go to the regular tech bar.
            if (!AppUtils.isInSecondOrFourthRange(tmpDataId)) {
                this.techDataIds.add(new Integer(tmpDataId));
                // A data id that has no entry in namesList gets a null label.
                techNames.add(nameMap.get(new Integer(tmpDataId)));
            } else {
                // 7135排在第一位
                if (tmpDataId == 7135) {
                    this.l2DataIds.add(0, new Integer(tmpDataId));
                    l2Names.add(0, nameMap.get(new Integer(tmpDataId)));
                } else {
                    // Other L2 ids keep their arrival order behind 7135, so ids x, 7135, y give
                    // l2DataIds 7135, x, y.
                    this.l2DataIds.add(new Integer(tmpDataId));
                    l2Names.add(nameMap.get(new Integer(tmpDataId)));
                }
            }
        }
        // Only the bar whose range holds techId gets a selected index; indexOf gives -1 if techId
        // is missing from that bar's list.
        boolean isL2Selected = AppUtils.isInSecondOrFourthRange(techId);
        if (techBar != null) {
            // toArray fills the presized array, so label order matches id order.
            String[] temparr = new String[techNames.size()];
            String[] techArr = (String[]) techNames.toArray(temparr);
            techBar.setItems(techArr);
            if (!isL2Selected) {
                int index = techDataIds.indexOf(new Integer(techId));
                techBar.setSelectIndex(index);
            }
        }
        if (l2Bar != null) {
            String[] temparr = new String[l2Names.size()];
            String[] l2Arr = (String[]) l2Names.toArray(temparr);
            l2Bar.setItems(l2Arr);
            if (isL2Selected) {
                int index = l2DataIds.indexOf(new Integer(techId));
                l2Bar.setSelectIndex(index);
            }
        }
        if (periodBar != null) {
            periodBar.setItems(PERIOD_NAME_TECH_DEFAULT);
            // periodDataId is used directly as a bar index; -1 falls back to index 5, the day
            // period.
            if (periodDataId != -1) {
                this.periodBar.setButtonFocusByIndex(periodDataId);
            } else {
                this.periodBar.setButtonFocusByIndex(5);
            }
        }
        // Scrolling is posted so it runs on the UI thread after the new items have been laid out.
        post(new ScrollToItemTask(this, periodDataId));
    }

    /**
     * 设置新的值
     * 
     * @param dataId
     * @param periodDataId
     */
    public void setValue(int dataId, int periodDataId) {
        // As in the other overload periodDataId is the index, but -1 falls back to index 4,
        // "60分".
        this.selectedId = dataId;

        if (periodBar != null) {
            periodBar.setItems(PERIOD_NAME_TECH_DEFAULT);
            if (periodDataId != -1) {
                this.periodBar.setButtonFocusByIndex(periodDataId);
            } else {
                this.periodBar.setButtonFocusByIndex(4);
            }
        }
        // Scrolling is deferred through the view's message queue in the same way as in the other
        // overload.
        post(new ScrollToItemRunnable(this, periodDataId));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first; the strip widths are then derived from the
        // width spec alone.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightFromChild = resolveHeight(heightMeasureSpec);
        int widthFromChild = resolveWidth(widthMeasureSpec);
        applyContentWidth(widthFromChild);
    }

    /**
     * 根据测量规格得到宽度，AT_MOST和EXACTLY模式下取规格中的大小，
     * 其他模式下默认为500
     * 
     * @param widthMeasureSpec
     * @return
     */
    private int resolveWidth(int widthMeasureSpec) {
        int widthFromChild = 500;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            widthFromChild = widthSize;
        }
        return widthFromChild;
    }

    private int resolveHeight(int heightMeasureSpec) {
        // Same rule as resolveWidth: 500 unless the mode is AT_MOST or EXACTLY.
        int heightFromChild = 500;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
            heightFromChild = heightSize;
        }
        return heightFromChild;
    }

    /**
     * 重置滚动视图的宽度。
     * 
     * 宽度为总宽度减去三个按钮的高度尺寸再减去15
     * 
     * @param width
     */
    private void applyContentWidth(int width) {
        // With a width of 1280 px and a key_height of 60 px, each strip gets 1280 - 180 - 15 =
        // 1085 px.
        this.contentWidth = width - getResources().getDimensionPixelOffset(R.dimen.key_height) * 3 - 15;
        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) periodScroll.getLayoutParams();
        scrollParams.width = contentWidth;
        periodScroll.setLayoutParams(scrollParams);
        scrollParams = (LinearLayout.LayoutParams) l2Scroll.getLayoutParams();
        scrollParams.width = contentWidth;
        l2Scroll.setLayoutParams(scrollParams);
        scrollParams = (LinearLayout.LayoutParams) techScroll.getLayoutParams();
        scrollParams.width = contentWidth;
        techScroll.setLayoutParams(scrollParams);
    }

    /**
     * 找到某个值在整数集合中的位置
     * 
     * @param set
     * @param value
     * @return
     */
    private int indexOfValue(int[] set, int value) {
        // A null array and a value that is not found both give -1.
        if (set != null) {
            for (int i = 0; i < set.length; i++) {
                if (set[i] == value) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * 清空自己
     * 
     */
    public void clear() {
        // Only the bars' child views are removed; the id lists and selectedId keep their values
        // until the next setValue.
        if (techBar != null) {
            techBar.removeChildView();
        }
        if (l2Bar != null) {
            l2Bar.removeChildView();
        }
        if (periodBar != null) {
            periodBar.removeChildView();
        }
    }

    /**
     * 清空四个列表
     * 
     */
    private void clearLists() {
        if (techDataIds != null) {
            techDataIds.clear();
        }
        if (techNames != null) {
            techNames.clear();
        }
        if (l2DataIds != null) {
            l2DataIds.clear();
        }
        if (l2Names != null) {
            l2Names.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked tab button turns yellow first; each branch then turns the other two buttons
        // white.
        if (v instanceof Button) {
            Button temp = (Button) v;
            temp.setTextColor(0XFFFFFF00);
        }
        switch (v.getId()) {
            case R.id.period:
                if (periodScroll != null) {
                    periodScroll.setVisibility(VISIBLE);
                    // Showing the period strip also moves the bar's focus to its default item.
                    periodBar.setsetButtonFocusByDefault();
                }
                if (techScroll != null) {
                    techScroll.setVisibility(GONE);
                }
                if (l2Scroll != null) {
                    l2Scroll.setVisibility(GONE);
                }
                if (techButton != null) {
                    techButton.setTextColor(0XFFFFFFFF);
                }
                if (l2Button != null) {
                    l2Button.setTextColor(0XFFFFFFFF);
                }
                break;
            case R.id.tech:
                switchToTech();
                break;
            case R.id.l2:
                switchToL2();
                break;
            default:
                break;
        }
    }

    private void switchToTech() {
        if (periodScroll != null) {
            periodScroll.setVisibility(GONE);
        }
        if (techScroll != null) {
            techScroll.setVisibility(VISIBLE);
            techBar.setsetButtonFocusByDefault();
        }
        // If the selected id is not a tech id, the tech bar drops its highlight; otherwise the L2
        // bar drops its highlight when the id is not among the L2 ids.
        if (techDataIds.indexOf(new Integer(selectedId)) == -1 && techBar != null) {
            techBar.lostFocus();
        }
        else if (l2DataIds.indexOf(new Integer(selectedId)) == -1 && l2Bar != null) {
            l2Bar.lostFocus();
        }
        if (l2Scroll != null) {
            l2Scroll.setVisibility(GONE);
        }
        if (periodButton != null) {
            periodButton.setTextColor(0XFFFFFFFF);
        }
        if (l2Button != null) {
            l2Button.setTextColor(0XFFFFFFFF);
        }
    }

    private void switchToL2() {
        if (periodScroll != null) {
            periodScroll.setVisibility(GONE);
        }
        if (techScroll != null) {
            techScroll.setVisibility(GONE);
        }
        if (l2Scroll != null) {
            l2Scroll.setVisibility(VISIBLE);
            l2Bar.setsetButtonFocusByDefault();
        }
        // Mirrors switchToTech: the L2 bar is checked first and the tech bar only when the id is
        // found among the L2 ids.
        if (l2DataIds.indexOf(new Integer(selectedId)) == -1 && l2Bar != null) {
            l2Bar.lostFocus();
        }
        else if (techDataIds.indexOf(new Integer(selectedId)) == -1 && techBar != null) {
            techBar.lostFocus();
        }
        if (periodButton != null) {
            periodButton.setTextColor(0XFFFFFFFF);
        }
        if (techButton != null) {
            techButton.setTextColor(0XFFFFFFFF);
        }
    }

    @Override
    public void onSelectedChange(int viewId, int dataId, int index) {
        // An index of -1 reports nothing to the listener.
        if (index != -1) {
            int newId = -1;
            switch (viewId) {
                case R.id.textview_bar_l2:
                    // The bar index maps back to a data id through the parallel list; an
                    // out-of-range index leaves newId at -1, but the listener is still called.
                    if (index < l2DataIds.size()) {
                        selectedId = ((Integer) l2DataIds.get(index)).intValue();
                        newId = selectedId;
                    }
                    // After an L2 pick the tech bar drops its highlight unless it also holds the
                    // id, so the two bars do not both show a selection.
                    if (techDataIds.indexOf(new Integer(selectedId)) == -1 && techBar != null) {
                        techBar.lostFocus();
                    }
                    break;
                case R.id.textview_bar_tech:
                    if (index < techDataIds.size()) {
                        selectedId = ((Integer) techDataIds.get(index)).intValue();
                        newId = selectedId;
                    }
                    if (l2DataIds.indexOf(new Integer(selectedId)) == -1 && l2Bar != null) {
                        l2Bar.lostFocus();
                    }
                    break;
                case R.id.textview_bar_period:
                    // Period picks report a period value and leave selectedId unchanged.
                    if (index < PERIOD_NAME_DEFAULT_DATAID.length) {
                        newId = PERIOD_NAME_DEFAULT_DATAID[index];
                    }
                    break;
                default:
                    break;
            }
            // The listener is called without a null check, so it must be set before any selection
            // arrives.
            listener.onPairChanged(viewId, newId);
        }
    }

    /**
     * 设置周期按钮的焦点
     * 
     * @param period
     */
    public void setPeroidButtonFocus(int period) {
        // period is a value from PERIOD_NAME_DEFAULT_DATAID and is converted to its bar index; an
        // unknown value does nothing.
        int index = indexOfValue(PERIOD_NAME_DEFAULT_DATAID, period);
        if (index != -1 && periodBar != null) {
            if (periodScroll.getVisibility() == View.VISIBLE) {
                int itemWidth = periodBar.getChildWidth(index);
                if (index == 0) {
                    periodScroll.scrollBy(periodBar.getScrollX(), 0);
                }
                // An item 300 px wide in a 250 px strip scrolls it by |300 - 250 + 50| = 100 px.
                if (itemWidth > periodScroll.getWidth()) {
                    periodScroll.scrollBy(Math.abs(itemWidth - periodScroll.getWidth() + 50), 0);
                }
                periodBar.setButtonFocusByIndex(index);
            }
            else {
                // While the strip is hidden, only the selection is recorded, with no scrolling or
                // focus change.
                periodBar.setSelectIndex(index);
            }
        }
    }

    private void focusL2Item(int l2Index) {
        if (l2Bar != null && l2Scroll != null) {
            int itemWidth = l2Bar.getChildWidth(l2Index);
            if (l2Index == 0) {
                // For the first item, the strip scrolls to the bar's own scroll offset before the
                // focus moves.
                l2Scroll.scrollTo(l2Bar.getScrollX(), 0);
            }
            if (itemWidth > l2Scroll.getWidth()) {
                l2Scroll.scrollBy(Math.abs(itemWidth - l2Scroll.getWidth() + 50), 0);
            }
            l2Bar.setButtonFocusByIndex(l2Index);
            // If the tech strip is showing, the view switches to the L2 tab and colours its
            // button, because switchToL2 only turns the other two buttons white.
            if (l2Scroll != null && l2Scroll.getVisibility() != View.VISIBLE) {
                if (techScroll != null && techScroll.getVisibility() == View.VISIBLE) {
                    switchToL2();
                    if (l2Button != null) {
                        l2Button.setTextColor(0XFFFFFF00);
                    }
                }
            }
        }
    }

    private void focusTechItem(int techIndex) {
        if (techBar != null && techScroll != null) {
            int itemWidth = techBar.getChildWidth(techIndex);
            if (techIndex == 0) {
                // For the first item the strip returns to the start; other items scroll only when
                // they are wider than the strip.
                techScroll.scrollTo(0, 0);
            } else if (itemWidth > techScroll.getWidth()) {
                techScroll.scrollBy(Math.abs(itemWidth - techScroll.getWidth() + 50), 0);
            }
            if (techBar != null) {
                techBar.setButtonFocusByIndex(techIndex);
            }
            // If the L2 strip is showing, the view switches to the tech tab and turns the tech
            // button yellow.
            if (techScroll.getVisibility() != View.VISIBLE) {
                if (l2Scroll != null && l2Scroll.getVisibility() == View.VISIBLE) {
                    switchToTech();
                    if (techButton != null) {
                        techButton.setTextColor(0XFFFFFF00);
                    }
                }
            }
        }
    }

    /**
     * 设置常规技术和L2技术的按钮焦点
     * 
     * @param newTechId
     */
    public void setTechButtonFocus(int newTechId) {
        this.selectedId = newTechId;
        int techIndex = -1;
        // The id's range picks the bar; an id missing from that bar's list leaves the focus
        // unchanged, though selectedId is still updated.
        if (AppUtils.isInSecondOrFourthRange(newTechId)) {
            techIndex = l2DataIds.indexOf(new Integer(selectedId));
            if (techIndex != -1) {
                focusL2Item(techIndex);
            }
        } else {
            techIndex = techDataIds.indexOf(new Integer(selectedId));
            if (techIndex != -1) {
                focusTechItem(techIndex);
            }
        }
    }

    @Override
    public void onSelectedIdChange(int dataId) {
    }

    public OnPairChangeListener getOnPeroidTechL2ButtonListListener() {
        return listener;
    }

    public void setOnPeroidTechL2ButtonListListener(OnPairChangeListener listener) {
        this.listener = listener;
    }

}
