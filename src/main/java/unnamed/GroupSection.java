/*
 * Named group of GroupEntry options that tracks which one is selected, starting at index 0.
 */
package unnamed;

import java.util.List;

/**
 * 分组列表
 * 
 */
public class GroupSection {

    // 选中的位置
    private int selectedIndex = 0;

    // 分组名字
    private String name;

    // 分组中的按钮
    private List children;

    public GroupSection(String name, List children) {
        this.name = name;
        this.children = children;
    }

    public int getChildCount() {
        return children.size();
    }

    public GroupEntry getChild(int i) {
        return (GroupEntry) children.get(i);
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the entry at selectedIndex, so an empty children list throws.
     */
    public String getSelectedText() {
        return ((GroupEntry) children.get(selectedIndex)).getText();
    }

    public void setSelectedIndex(int index) {
        // Only the upper bound is checked; an index at or past the end leaves the selection
        // unchanged.
        if (index < children.size()) {
            selectedIndex = index;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Same lookup as getSelectedText, returning the id instead of the text.
     */
    public int getSelectedId() {
        return ((GroupEntry) children.get(selectedIndex)).getId();
    }

    public boolean isSelected(int index) {
        if (selectedIndex == index) {
            return true;
        } else {
            return false;
        }
    }

}
