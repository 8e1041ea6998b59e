/*
 * A navigation page that pairs a button bar with a content area and keeps a stack of PageQueue
 * entries, each tagged with a page's getSubCount type; the top queue's current page fills the
 * content area. A bar selection reaches selectPage, which finds or creates the page and lets
 * findStackIndex pop higher-typed queues, reuse an equal-typed one or push a new one. show, hide,
 * release and handleEvent go to the bar, when it is a PageComponent, and to the top page; suspend
 * reaches every queued page.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.view.ButtonBar;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

/**
 * 导航页面
 */
public class NaviPage extends BaseComponent implements SelectionListener {
    /**
     * Holds PageQueue objects, bottom at index 0; getTopPage reads the last one.
     */
    protected ArrayList pageStack;
    private ViewGroup contentContainer;
    private ButtonBar naviBar;
    /**
     * Last payload from handleEvent, replayed to pages reached later through selectPage.
     */
    private TypedPayload pendingParam;

    public NaviPage(PageNode node, ViewGroup container) {
        super(node, container);
        initNavi();
    }

    private void initNavi() {
        // 初始化界面
        pageStack = new ArrayList(3);
        // The container layout must hold the navi_buttonbar and navi_content views.
        naviBar = (ButtonBar) container.findViewById(R.id.navi_buttonbar);
        naviBar.setSelectedChangeListener(this);
        contentContainer = (ViewGroup) container.findViewById(R.id.navi_content);

        // add first Queue
        int idx = naviBar.getSelectedIndex();
        int tradePageId = naviBar.getDataId(idx);
        pushPage(tradePageId);
    }

    /**
     * 获取最上面的页面
     */
    private BaseComponent getTopPage() {

        BaseComponent page = null;
        if (pageStack != null && pageStack.size() > 0) {
            PageQueue cQueue = (PageQueue) pageStack.get(pageStack.size() - 1);
            page = cQueue.getCurrentPage();
        }
        return page;
    }

    public LifecyclePage getCurrentPage() {
        LifecyclePage lifePage = null;
        BaseComponent page = getTopPage();
        if(page instanceof LifecyclePage) {
            lifePage = (LifecyclePage) page;
        }
        return lifePage;
    }

    /**
     * 根据页面ID推入新的页面队列
     */
    public void pushPage(int pageId) {
        BaseComponent baseComponent = AppFacade.getTradeRecord(pageId);
        int type = baseComponent.getSubCount();

        PageQueue queue = new PageQueue(this, type);
        queue.addPage(baseComponent);
        queue.setCurrentIndex(0);
        pageStack.add(queue);
        refreshContent();
    }

    private void refreshContent() {
        // Expects a top page; its container replaces everything in the content area and fills it
        // in both directions.
        View content = getTopPage().getContainer();
        if (content != null && contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void selectPage(int pid) {
        // 查找相应的组件
        BaseComponent newPage = findPageById(pid);

        // 不存在，则新建
        if (newPage == null) {
            newPage = AppFacade.getTradeRecord(pid);
        }
        int i = pageStack.size();
        PageQueue queue = (PageQueue) pageStack.get(i - 1);
        BaseComponent topPage = queue.getCurrentPage();
        // Nothing happens when the requested page is already current in the top queue.
        if (topPage.getItemCount() != pid) {
            // findStackIndex can pop or push queues, so the top queue is read again below rather
            // than reusing queue.
            int idx = findStackIndex(newPage);
            if (idx != -1) {
                int size = pageStack.size();

                // 切换页面
                PageQueue q1 = (PageQueue) pageStack.get(size - 1);
                q1.setCurrentIndex(idx);
                // The stored payload is replayed to the selected page, except for ids 2682 and
                // 2604, before its hide() call.
                if (pendingParam != null && newPage.getItemCount() != 2682 &&newPage.getItemCount() != 2604) {
                    newPage.handleEvent(pendingParam);
                }
                newPage.hide();
                refreshContent();
            }
        }
    }

    private void releaseStackEntry(PageQueue queue) {
        // Suspends every page in the queue; the queue itself is not emptied.
        for (BaseComponent component : (ArrayList<BaseComponent>) queue.getPages()) {
            component.suspend();
        }
    }

    /**
     * 查找或创建页面所在的队列，返回页面在队列中的位置
     */
    private int findStackIndex(BaseComponent page) {
        // Returns -1 only when the stack is empty, since every other path ends with an index or a
        // new queue.
        int result = -1;
        int type = page.getSubCount();
        int length = pageStack.size();
        boolean isNew = false;
        int currentType = 0;
        for (int i = length - 1; i >= 0; i -= 1) {
            PageQueue cQueue = (PageQueue) pageStack.get(i);
            currentType = cQueue.getType();
            // Example: queue types [1, 3] and a page of type 2. Type 3 is removed and its pages
            // suspended; type 1 gets show() on its current page and, being lower, gets a new type
            // 2 queue above it, so the result is 0 and the stack becomes [1, 2].
            if (currentType > type) {
                PageQueue q = (PageQueue) pageStack.remove(i);
                releaseStackEntry(q);

                if (i == 0) {
                    isNew = true;
                    break;
                }
            } else {
                cQueue.getCurrentPage().show();
                if (currentType < type) {
                    isNew = true;
                    break;
                } else if (currentType == type) {
                    int idx = cQueue.indexOfPageId(page.getItemCount());
                    if (idx == -1) {  // 创建新页面
                        cQueue.addPage(page);
                        idx = cQueue.getCount() - 1;
                    }
                    result = idx;
                    break;
                }
            }
        }
        if (isNew) {
            PageQueue newQueue = new PageQueue(this, type);
            newQueue.addPage(page);
            pageStack.add(newQueue);
            result = 0;
        }
        return result;
    }

    public BaseComponent findPageById(int pageId) {
        int sz = pageStack.size();
        BaseComponent result = null;

        // Searches from the top queue down, so the highest queue holding the id wins; null when
        // none does.
        for (int i = sz - 1; i >= 0; i -= 1) {
            PageQueue queue = (PageQueue) pageStack.get(i);

            int idx = queue.indexOfPageId(pageId);
            if (idx != -1) {
                result = queue.getPage(idx);
                break;
            }

        }
        return result;
    }

    @Override
    public void show() {

        super.show();
        // The bar gets onBackground here and onForeground in hide; the top page gets the same call
        // as this page.
        if (naviBar instanceof PageComponent) {
            PageComponent c = (PageComponent) naviBar;
            c.onBackground();

        }
        getTopPage().show();
    }

    @Override
    public void suspend() {
        super.suspend();
        if (naviBar instanceof PageComponent) {
            PageComponent c = (PageComponent) naviBar;
            c.onRemove();
        }
        // Unlike release, this reaches every page in every queue, top first; the queues stay on
        // the stack.
        for (int i = pageStack.size() - 1; i >= 0; i -= 1) {
            PageQueue cPageQueue = (PageQueue) pageStack.get(i);
            releaseStackEntry(cPageQueue);
        }

    }

    @Override
    public void hide() {
        super.hide();
        if (naviBar instanceof PageComponent) {
            PageComponent c = (PageComponent) naviBar;
            c.onForeground();
        }
        getTopPage().hide();
    }

    /**
     * Empty, so mode changes are not passed on to the bar or queued pages.
     */
    @Override
    public void setMode(int mode) {
    }

    @Override
    public void handleEvent(TypedPayload payload) {
        pendingParam = payload;
        if (naviBar instanceof PageComponent) {
            PageComponent c = (PageComponent) naviBar;
            c.parseRuntimeParam(payload);

        }
        // 传递runtime param
        getTopPage().handleEvent(payload);
    }

    @Override
    public void onSelectedIdChange(int itemId) {
        // 切换页面
        selectPage(itemId);

    }

    /**
     * Switching is driven by onSelectedIdChange; this callback is ignored.
     */
    @Override
    public void onSelectedChange(int selectedIndex, int pageId) {
    }

    @Override
    public void release() {
        super.release();
        // Only the top page is released.
        getTopPage().release();
    }

}
