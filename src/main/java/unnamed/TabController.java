/*
 * Holds one PageStackController per configured tab and routes work to the one at currentTab.
 * setTabConfig builds the controllers from the tab configuration node, and refreshTabs then posts
 * their header info to the handler. A request for another tab is parked on that tab's controller
 * and a message with toTabIndex is posted. switchTab pauses the old tab and calls
 * handleResult(null) on the new one, which replays any parked request. Handler messages use what
 * codes 3, 4 and 17.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.evtanix.android.component.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理各标签的页面栈
 */
public class TabController extends BaseUiManager {

    /**
     * Index into tabs of the visible tab. Only switchTab changes it.
     */
    private int currentTab = 0;
    /**
     * Null until setTabConfig runs. While it is null, handleRequest matches no tab and falls back
     * to the current one.
     */
    public ChildListNode tabConfig;
    private AdView adView;

    public TabController(Activity activity, Handler handler) {
        super(activity, handler);
    }

    /**
     * Controllers in configuration order. Only children of kind 1019 get one, so a list position
     * can differ from the child index the controller was built with.
     */
    protected List tabs = new ArrayList(5);

    /**
     * Looks up the handler for the special table's flags and applies it as tab configuration when
     * it is a child-list node. The tab list message is posted even when nothing was found.
     */
    public void refreshTabs() {
        BaseModule appFrame = AppComponentHolder.getAppFrame();
        NodeLookup jumphelper = appFrame.getJumpHelper();
        DataFile m = appFrame.getCacheManager();
        if (jumphelper != null && m != null) {
            DataNode root = m.getSpecialTable();
            NodeHandler child;
            if (root != null) {
                child = jumphelper.findHandler(root.getFlags());
                if (child instanceof ChildListNode) {
                    setTabConfig((ChildListNode) child);
                }
            }
        }
        sendTabsUpdate();
    }

    public PageStackController getCurrentPageController() {
        PageStackController page = null;
        if (tabs != null && currentTab >= 0 && currentTab < tabs.size()) {
            page = (PageStackController) tabs.get(currentTab);
        }
        return page;
    }

    /**
     * Finds the first tab whose header id equals treeID, or -1 when none does.
     */
    public int indexOfTab(int treeID) {
        int index = -1;
        // 找到对应的treeID所在的index
        if (tabs != null && tabs.size() > 0) {
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                PageStackController tab = (PageStackController) tabs.get(i);
                int cmp = tab.getTopPageId();
                if (cmp == treeID) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 增加tab
     */
    public boolean addTab(PageStackController tab) {
        boolean handled = false;
        if (tab != null && tabs != null) {
            tabs.add(tab);
            handled = true;
        }
        return handled;
    }

    /**
     * 找到请求对应的标签，是当前标签则直接处理，否则切换到该标签后处理
     */
    @Override
    public void handleRequest(TradeRequest request) {
        int spcId = request.getKeyCode();
        int new_current = request.getResultCode();
        // A result code of -1 means the match starts from the current tab. Any other value is
        // passed as the starting index instead.
        int current = (new_current == -1) ? currentTab : new_current;
        // Without a tab configuration no tab matches. Also, request is dereferenced
        // before the null check further down.
        int goalTabIndex = (tabConfig != null) ? tabConfig.indexOfMatch(spcId, current) : -1;
        // When nothing matches, the request stays on the current tab.
        if (goalTabIndex == -1) {
            goalTabIndex = currentTab;
        }
        PageStackController goalPageController = null;
        if (request != null) {
            StockPageState appConfig = AppFacade.getAppConfig();
            if (appConfig != null) {
                appConfig.addLookedStock(request, goalTabIndex);
            }
        }
        if (goalTabIndex >= 0 && tabs != null) {
            if (goalTabIndex < tabs.size()) {
                PageStackController tc = (PageStackController) tabs.get(
                        goalTabIndex);
                // A tab without a model counts as missing, and the request is then dropped.
                if (tc != null && tc.getModel() != null) {
                    goalPageController = tc;
                }
            }
        }
        if (goalPageController != null && goalTabIndex == currentTab) {
            goalPageController.handleRequest(request);
        } else if (goalPageController != null) {
            // For another tab, a dialog on the current tab is removed, the request is parked on
            // the goal tab and a change message is posted. Nothing is handled until that
            // controller gets handleResult(null).
            PageStackController cur = (PageStackController) tabs.get(
                    currentTab);
            cur.removeTop();
            goalPageController.setPendingRequest(request);
            sendTabChange(goalTabIndex);
        }
    }

    /**
     * 底部标签变化
     *
     * @param goalTabIndex
     */
    public void sendTabChange(int goalTabIndex) {
        // Posts what=3 with toTabIndex, and only when the index differs from the current tab.
        if (goalTabIndex != currentTab) {
            Message msg = new Message();
            msg.what = 3;
            Bundle data = new Bundle();
            data.putInt("toTabIndex", goalTabIndex);
            msg.setData(data);
            handler.sendMessage(msg);
        }

    }

    /**
     * 设置标签配置，并为每个标签生成页面栈
     */
    public void setTabConfig(ChildListNode root) {
        tabConfig = root;
        NodeLookup n = AppComponentHolder.getAppFrame().getJumpHelper();
        BaseRecord child;

        // Only a configuration of kind 3002 produces tabs. Each child of kind 1019 gets a
        // controller whose index is that child's position.
        if (n != null && tabConfig != null && tabConfig.getKind() == 3002) {

            int size = tabConfig.getCount();
            for (int i = 0; i < size; i++) {

                child = n.findChild(tabConfig, i);
                if (child != null
                        && child.getKind() == 1019) {
                    DataComponentModel componentModel = (DataComponentModel) child;
                    PageStackController tc = new PageStackController(i);
                    tc.setModel(componentModel);
                    addTab(tc);
                }
            }
        }
    }

    /**
     * 为各标签的页面栈设置监听器
     */
    public void setListener(ComponentListener listener) {
        // Applies the listener to the tabs that exist now. Tabs added later get none.
        if (tabs != null && tabs.size() > 0) {
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                PageStackController tc = (PageStackController) tabs.get(i);
                if (tc != null) {
                    tc.setListener(listener);
                }

            }
        }

    }

    /**
     * what=4 carries the header info list, which is null when there are no tabs.
     */
    public void sendTabsUpdate() {
        Message msg = new Message();
        msg.obj = collectTabs();
        msg.what = 4;
        handler.sendMessage(msg);
    }

    public List collectTabs() {
        List pageInfos = null;
        if (tabs != null && tabs.size() != 0) {

            int size = tabs.size();
            pageInfos = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                PageStackController tc = (PageStackController) tabs.get(i);
                // An entry is null for a tab whose model lacked a name or display text.
                pageInfos.add(tc.getPageInfo());

            }
        }
        return pageInfos;
    }

    @Override
    public LifecyclePage getCurrentPageView() {
        LifecyclePage view = null;
        PageStackController curTab = getCurrentPageController();
        if (curTab != null) {
            view = curTab.getTopPageView();
        }
        return view;
    }

    @Override
    public BaseComponent getCurrentPage() {
        BaseComponent page = null;
        PageStackController curTab = getCurrentPageController();
        if (curTab != null) {
            page = curTab.topPage();
        }
        return page;
    }

    @Override
    public void onBackground() {
        PageStackController cur = getCurrentPageController();
        if (cur != null) {
            cur.goBack(true);
        }
    }

    @Override
    public void onForeground() {
        // When currentTab is valid, disable runs on the current tab and then on every other one,
        // so all tabs end up disabled. The ad view is destroyed whenever it is set.
        if (isValidIndex(currentTab)) {
            PageStackController cur = (PageStackController) tabs.get(
                    currentTab);
            cur.disable();
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                if (i != currentTab) {
                    PageStackController tc = (PageStackController) tabs.get(i);
                    tc.disable();
                }
            }
        }
        if (this.adView != null) {
            this.adView.destroyAd();
        }
    }

    @Override
    public void onTabSwitched(int to) {
        if (tabs != null) {
            int index = indexOfTab(to);
            // Only ids 6629 and 6628 that belong to a tab trigger a reset. The id is matched
            // against header ids, not list positions.
            if (to == 6629 && index != -1) {
                resetTab(index);
            }else if (to == 6628 && index != -1) {
                resetTab(index);
            }
        }
    }



    /**
     * 通知重置指定标签
     * @param tabIndex
     */
    private void resetTab(int tabIndex) {

        // Posts what=17 with resetTabIndex. onTabSwitched passes only indexes found by indexOfTab.
        PageStackController goalPageController = (PageStackController) tabs.get(tabIndex);
        if (goalPageController != null) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("resetTabIndex", tabIndex);
            msg.setData(data);
            msg.what = 17;
            handler.sendMessage(msg);
        }
    }

    /**
     * 处理标签事件，清空对应标签的页面栈
     *
     * @param value
     */
    public void handleTabEvent(int value) {
        int treeID = 0;
        // Tab 3 is reset to root 2602, or to 2607 when the stock search flag is set. Every other
        // tab gets -3, which keeps its bottom page.
        if (value == 3) {

            StockPageState setting = AppFacade.getAppConfig();
            if (setting != null) {
                if (!setting.isStockSearchFlag()) {
                    treeID = 2602;
                    applyTab(value, treeID);

                } else {
                    treeID = 2607;
                    applyTab(value, treeID);

                }
            } else {
                treeID = 2602;
                applyTab(value, treeID);
            }
        } else {
            treeID = -3;
            applyTab(value, treeID);
        }
    }

    private void applyTab(int tab, int sub) {
        if (tabs != null) {
            PageStackController controller = (PageStackController) tabs.get(
                    tab);
            if (controller != null) {
                // The stack is refreshed only when the cleared tab is the visible one.
                controller.clearStack(currentTab == tab, sub);
            }
        }
    }

    /**
     * 当前标签页面跳转
     */
    public void refreshCurrent() {
        PageStackController pc = (PageStackController) tabs.get(currentTab);
        // A null result refreshes the top or replays a parked request.
        pc.handleResult(null);
    }

    private boolean isValidIndex(int index) {
        return (tabs != null && index >= 0 && index < tabs.size());
    }

    private PageStackController currentPage() {
        // Can be null
        return ((isValidIndex(currentTab)) ? (PageStackController) tabs.get(currentTab) : null);
    }

    @Override
    public void initialize() {
        // Does nothing if currentTab is out of range, because currentPage returns null.
        PageStackController page = currentPage();
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    public void handleEvent(ListRow any) {
        PageStackController page = currentPage();
        if (page != null) {
            page.handleResult(any);
        }
    }

    /**
     * Only the back key is handled, as a back press on the current tab.
     */
    public void onKeyEvent(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                PageStackController page = currentPage();
                if (page != null) {
                    page.goBack(true);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 切换标签
     *
     * @param tabIndex
     */
    public void switchTab(int tabIndex) {
        // The old tab drops a top dialog and records its ids before currentTab changes. The new
        // tab then replays its parked request or refreshes its top.
        if (currentTab != tabIndex) {
            PageStackController pc = (PageStackController) tabs.get(currentTab);

            pc.removeTop();
            pc.onPause();
            hideSoftInput();
            currentTab = tabIndex;
            pc = (PageStackController) tabs.get(currentTab);
            pc.handleResult(null);
        }
    }

    /**
     * Needs a valid current tab, because the controller is used without a null check.
     */
    public void navigateTo(int id, String name, String code) {
        PageStackController pc = getCurrentPageController();
        pc.navigateTo(id, name, code);

    }


}
