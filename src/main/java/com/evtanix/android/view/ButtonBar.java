/*
 * Horizontal bar of buttons built from the menu data page named by the linkMenuId attribute.
 * buildButtonData reads each item of a grouped ListNode into parallel lists: background names,
 * texts, button ids, data ids, extra ids and command values. It then centre-pads the texts to the
 * longest one. addButtons turns those lists into Buttons with background, colour, size, padding
 * and layout weight. Selection is kept as both selectedButton and selectedIndex; clicks and
 * setButtonFocus update both and notify the SelectionListener. Buttons are built only by the
 * attribute constructor, so the one-argument constructor leaves the bar empty.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

import unnamed.AppComponentHolder;
import unnamed.AppFacade;
import unnamed.AppUtils;
import unnamed.ImageResourceMap;
import unnamed.IntList;
import unnamed.ListNode;
import unnamed.DataNode;
import unnamed.ObjectList;
import unnamed.RecordBase;
import unnamed.RecordItem;
import unnamed.SelectionListener;
import unnamed.StyleableIds;

public class ButtonBar extends LinearLayout implements OnClickListener {
    public static final String ID_STR_LINE_SEPARATOR = "101";
    public static final int INVALID_INDEX = -1;
    
    /**
     * Buttons in display order; a button's position here matches its index in the parallel lists.
     */
    public ArrayList buttons;
    /**
     * 按钮的数据ID
     */
    public IntList dataIds;
    protected Button selectedButton;

    /**
     * Together with equalWidth, makes buttons fill the bar's height.
     */
    protected boolean fillHeight = false;

    private SelectionListener selectedChangeListener;
    /**
     * Starts as the data page's child count; the button at that index starts selected.
     */
    private int selectedIndex;
    /**
     * Each item's X value, searched by setSelectedId.
     */
    private IntList buttonIds;
    /**
     * 按钮的文本
     */
    private ObjectList buttonNames;
    private ObjectList backgroundNames;
    /**
     * Number of items built; 0 means no data, and addButtons then does nothing.
     */
    private int count;
    private IntList extraIds;
    private boolean equalWidth = false;
    /**
     * 0 means no linked data page, so no buttons are built.
     */
    private int linkMenuId = 0;
    /**
     * Text after the separator in each item, or "" when there is none.
     */
    private ObjectList commandValues;
    private ColorStateList textColors;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * In pixels; 0 keeps the default size.
     */
    private int textSize;

    public ButtonBar(Context context) {
        super(context);
    }

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Attribute indices in StyleableIds.attrSet21: 0 all padding, 1 left, 2 right, 3 top, 4
     * bottom, 5 colours, 6 text size, 7 equalWidth, 8 fillHeight, 9 linkMenuId. A non-negative
     * value at index 0 overrides all four sides. Attributes must be read before initNode, because
     * linkMenuId decides the data.
     */
    private final void initAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrSet21);
            int padding = a.getDimensionPixelSize(0, -1);
            if (padding >= 0) {
                setItemPadding(padding, padding, padding, padding);
            } else {
                paddingLeft = a.getDimensionPixelSize(1, 0);
                paddingTop = a.getDimensionPixelSize(3, 0);
                paddingRight = a.getDimensionPixelSize(2, 0);
                paddingBottom = a.getDimensionPixelSize(4, 0);
            }
            linkMenuId = a.getInteger(9, 0);
            equalWidth = a.getBoolean(7, false);
            fillHeight = a.getBoolean(8, false);
            textColors = a.getColorStateList(5);
            textSize = a.getDimensionPixelSize(6, 0);
            a.recycle();
        }

        // initNode ignores its argument and rebuilds from linkMenuId.
        initNode(new RecordBase(1));
    }

    /**
     * 解析配置信息，生成Button对象，并且将其置于ButtonBar中
     */
    public void initNode(RecordBase node) {
        buildButtonData();
        addButtons();
    }

    private void buildButtonData() {
        // Data is built only if linkMenuId is set, the page is a ListNode, the node is a group and
        // the session has a separator under "101". Otherwise count stays 0 on first build.
        if (this.linkMenuId != 0) {
            DataNode node = AppFacade.getDataPage(this.linkMenuId);
            if (node instanceof ListNode) {
                ListNode listNode = (ListNode) node;
                if (listNode.isGroup()) {
                    String splitChar = AppComponentHolder.getAppFrame().getSession().getString(ID_STR_LINE_SEPARATOR);
                    if (splitChar != null) {
                        int itemCount = listNode.getItemCount();
                        this.count = itemCount;
                        backgroundNames = new ObjectList(itemCount);
                        buttonNames = new ObjectList(itemCount);
                        buttonIds = new IntList(itemCount);
                        dataIds = new IntList(itemCount);
                        extraIds = new IntList(itemCount);
                        commandValues = new ObjectList(itemCount);

                        int maxLength = 0;
                        for (int i = 0; i < itemCount; i++) {
                            RecordItem item = listNode.getItem(i);
                            String iconName = item.getName();
                            String rangeSpec = item.getRangeSpec();

                            String line2 = "";
                            // When the item text contains the separator, the first piece becomes
                            // the button text and the second the command value.
                            if (rangeSpec.contains(splitChar)) {
                                String[] lines = AppUtils.splitString(rangeSpec, splitChar);
                                rangeSpec = lines[0];
                                line2 = lines[1];
                            }
                            // Maps the item's group to the data id, X to the button id and
                            // category to the extra id.
                            int psItemId = item.getGroup();
                            int buttonId = item.getX();
                            int extraId = item.getCategory();
                            backgroundNames.add(iconName);

                            buttonNames.add(rangeSpec);
                            buttonIds.addElement(buttonId);
                            dataIds.addElement(psItemId);
                            extraIds.addElement(extraId);
                            commandValues.add(line2);
                            // Only the text part, after any split, counts toward the padding
                            // width.
                            maxLength = Math.max(maxLength, rangeSpec.length());
                        }
                        padButtonTexts(maxLength);
                        selectedIndex = listNode.getChildCount();
                    }
                }
            }
        }
    }

    /**
     * 用空格将按钮文本两侧补齐到指定长度
     */
    private void padButtonTexts(int targetLength) {
        if (buttonNames != null && !buttonNames.isEmpty() && targetLength > 0) {
            StringBuffer sb = new StringBuffer();
            String text;
            int space;
            int left;
            for (int i = 0; i < count; i++) {
                text = (String) buttonNames.getOrNull(i);

                space = targetLength - text.length();
                if (space > 0) {
                    left = (space / 2);
                    for (int j = 0; j < left; j++) {
                        sb.append(' ');
                    }
                    sb.append(text);
                    for (int j = 0; j < left; j++) {
                        sb.append(' ');
                    }
                    if (space % 2 != 0) {
                        sb.append(' ');
                    }
                    buttonNames.set(i, sb.toString());
                    sb.setLength(0);
                }
            }
        }
    }

    public void setItemPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public SelectionListener getSelectedChangeListener() {
        return selectedChangeListener;
    }

    public void setSelectedChangeListener(SelectionListener selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
    }

    public int getLinkMenuId() {
        return linkMenuId;
    }

    /**
     * Index-checked getters return null or 0 outside 0..count-1.
     */
    public String getButtonName(int index) {
        if (index >= 0 && index < getCount()) {
            return (String) buttonNames.getOrNull(index);
        } else {
            return null;
        }
    }

    public int getDataId(int index) {
        if (index >= 0 && index < getCount()) {
            return dataIds.elementAt(index);
        } else {
            return 0;
        }
    }

    public int getButtonId(int index) {
        if (index >= 0 && index < getCount()) {
            return buttonIds.elementAt(index);
        } else {
            return 0;
        }
    }

    public String getCommandValue(int idx) {
        // Also guards against missing or shorter command data.
        if (commandValues != null && idx < commandValues.size() && idx >= 0 && idx < getCount()) {
            return (String) commandValues.getOrNull(idx);
        }
        return null;
    }

    /**
     * 根据按钮对应的命令值，返回按钮所在的索引值，如果找不到，返回-1。
     * 
     * @param commandValue
     *            按钮对应的命令值。
     * @return 按钮所在的索引值，如果-1则表示没有找到
     */
    public int getIndexWithCommandValue(String commandValue) {
        // commandValue must be non-null whenever command values exist, since equals is called on
        // it. The first matching index wins.
        if (commandValues != null) {
            for (int i = 0, size = commandValues.size(); i < size; i++) {
                if (commandValue.equals(this.getCommandValue(i))) {
                    return i;
                }
            }
        } else {
            return INVALID_INDEX;
        }
        return INVALID_INDEX;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The listener hears only real changes; setting the current index again is silent.
     */
    public void setSelectedIndex(int index) {
        int oldIndex = this.selectedIndex;
        this.selectedIndex = index;

        if (oldIndex != index) // 通知选中的改变
        {
            notifySelectedChange(oldIndex, index);
        }
    }

    /**
     * Linear search over the button ids; an unknown id leaves the selection as it is. Button data
     * must already be built, because buttonIds is null before that.
     */
    public void setSelectedId(int id) {
        int index = INVALID_INDEX;
        for (int i = 0, size = buttonIds.size(); i < size; i++) {
            if (getButtonId(i) == id) {
                index = i;
                break;
            }
        }

        if (index != INVALID_INDEX) {
            setSelectedIndex(index);
        }
    }

    public int getCount() {
        return count;
    }

    public IntList getDataIdList() {
        return dataIds;
    }

    /**
     * 创建按钮对象并添加显示
     */
    private void addButtons() {
        // Skips building when there are no items or the child count already equals count;
        // otherwise old children are removed and all buttons are rebuilt.
        if (count == 0 || count == getChildCount()) {
            return;
        }

        if (getChildCount() > 0) {
            removeAllViews();
        }

        buttons = new ArrayList(count);

        int selectedIdx = getSelectedIndex();
        Button button;
        String text;
        String tag;
        int iconId;
        for (int i = 0; i < count; i++) {
            text = getButtonName(i);
            iconId = resolveButtonBackground(i);
            button = new Button(getContext());
            // The tag holds the index as a string.
            tag = i + "";
            button.setTag(tag);
            button.setSingleLine(); // 单行显示
            button.setText(text);
            // The data id doubles as the view id, so items with equal data ids give buttons with
            // equal ids.
            button.setId(getDataId(i));

            // The first selected button notifies with old index -1; when reached from the
            // constructor, no listener can be set yet, so this notification goes nowhere.
            if (i == selectedIdx) {
                selectedButton = button;
                selectedButton.setSelected(true);
                notifySelectedChange(INVALID_INDEX, i);
            } else {
                button.setSelected(false);
            }
            if (iconId > 0) {
                button.setBackgroundResource(iconId);
            }
            if (textColors != null) {
                button.setTextColor(textColors);
            }
            if (textSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            button.setOnClickListener(this);
            button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            buttons.add(button);
            // Equal width uses width 0 with weight 1; fillHeight adds MATCH_PARENT height.
            if (equalWidth && fillHeight) {
                addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            } else if (equalWidth) {
                addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            } else {
                addView(button);
            }
        }
    }

    /**
     * A named icon is used only when every item has a background name and the name maps to a
     * non-zero id. Otherwise the choice is by position: with count 3, index 0 gets left, 1 middle
     * and 2 right, and a single button gets middle.
     */
    private int resolveButtonBackground(int index) {
        if (backgroundNames != null && backgroundNames.size() == count) {
            int iconId = ImageResourceMap.getIconId((String) backgroundNames.getOrNull(index), 0);
            if (iconId != 0) {
                return iconId;
            }
        }
        int iconId;
        if (count == 1) {
            iconId = R.drawable.button_bar_middle;
        } else if (index == 0) {
            iconId = R.drawable.button_bar_left;
        } else if (index == count - 1) {
            iconId = R.drawable.button_bar_right;
        } else {
            iconId = R.drawable.button_bar_middle;
        }
        return iconId;
    }

    /**
     * 按钮点击回调函数
     * 
     * @param view
     *            按钮视图
     */
    public void onClick(View view) {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        Button button = ((Button) view);
        button.setSelected(true);
        selectedButton = button;
        setSelectedIndex(buttons.indexOf(button));
    }

    /**
     * 切换到指定位置的按钮
     * 
     * @param index
     *            按钮的索引
     */
    public void setButtonFocus(int index) {
        // Indexes out of range are ignored.
        if (index >= 0 && index < buttons.size()) {
            Button button = (Button) buttons.get(index);
            if (button != null) {
                if (selectedButton != null) {
                    selectedButton.setSelected(false);
                }
                selectedButton = button;
                button.setSelected(true);
                setSelectedIndex(index);
            }

        }
    }

    /**
     * Also reports the data id at the new index, or 0 when that index is out of range.
     */
    private final void notifySelectedChange(int oldIndex, int newIndex) {
        if (selectedChangeListener != null) {
            selectedChangeListener.onSelectedChange(oldIndex, newIndex);

            int id = getDataId(newIndex);
            selectedChangeListener.onSelectedIdChange(id);
        }
    }

}
