/*
 * Ordered list of pages owned by a NaviPage, with a type code and a current index. The index
 * starts at -1, and setCurrentIndex ignores out-of-range values, so getCurrentPage throws until a
 * valid index is set. getPage returns null when out of range instead. Pages are matched by
 * getItemCount with the first match winning, and getPages returns the live list.
 */
package unnamed;

import java.util.ArrayList;

class PageQueue {

    final NaviPage parent;
    private int currentIndex;
    int type;
    private ArrayList pages;

    public PageQueue(NaviPage naviPage, int i) {
        parent = naviPage;

        currentIndex = -1;
        type = i;
        pages = new ArrayList(3);
    }

    public int getCount() {
        return pages.size();
    }

    public ArrayList getPages() {
        return pages;
    }

    public int getType() {
        return type;
    }

    public void addPage(BaseComponent page) {
        pages.add(page);
    }
    
    public void setCurrentIndex(int i) {
        if (i >= 0 && i < pages.size()) {
            currentIndex = i;
        }
    }

    public BaseComponent getCurrentPage() {
        return (BaseComponent) pages.get(currentIndex);
    }

    public BaseComponent getPage(int i) {
        return i >= 0 && i < pages.size() ? (BaseComponent) pages.get(i) : null;
    }

    public int indexOfPageId(int i) {
        int queueIndex = -1;
        int nCount = pages.size();

        for (int index = 0; index < nCount; ++index) {
            BaseComponent page = (BaseComponent) pages.get(index);
            if (page.getItemCount() == i) {
                queueIndex = index;
                break;
            }
        }

        return queueIndex;
    }

}
