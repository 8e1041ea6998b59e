/*
 * Keeps one tab's stack of page components, bottom page first, and hands the visible one to a
 * ComponentListener. handleRequest either brings up a page already in the stack, popping what lies
 * above it, or builds a new page through createPageFor and pushes it. pushPage first removes top
 * pages whose level is not below the new page's level. goBack chooses between a fixed root
 * redirect, a special back jump, a normal pop and a double-press exit. setModel has to run first,
 * because it creates the stack through resetStack, and goBack, clearStack and getStackSize read
 * pageStack directly.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.component.FirstPageQueue;
import com.evtanix.plat.androidTV.HexinApplication;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

/**
 * 页面栈管理
 */
public class PageStackController implements IndexListener, PageFocusListener {

    public static int[] pageIdList = {2238, 2239, 2240, 2241, 2242, 2248, 2249, 2257, 2215, 2217, 2224, 2226, 2796};

    /**
     * Ids that isSpecialPage recognises. navigateTo attaches a prepared stock parameter for these
     * targets, and handleSpecialBack tests the top page against them.
     */
    public static int[] specialPageIds = {2214, 2216, 2223, 2225, 2221};


    /**
     * 页面切换规则：{当前页面ID, 上一页面ID, 返回时使用的值}
     */
    public static int[][] pageTransitionRules = {

            {2794, 2201, -1},

            {2246, 2203, -1},

            {2247, 2204, -1},

            {2793, 2221, -1}
    };

    /**
     * Set by setModel, which accepts only records of kind 1019, so a non-null value is always a
     * DataComponentModel.
     */
    protected DataComponentModel model;

    /**
     * Raw list of BaseComponent. Index 0 is the bottom page and the last element is the visible
     * top. The list is null until resetStack creates it.
     */
    ArrayList pageStack;

    /**
     * Receives the page to show from showPage. It must be set before any refresh, because showPage
     * calls it without a null check.
     */
    private ComponentListener listener;
    /**
     * 顶部标签信息
     */
    protected PageInfo pageInfo;

    /**
     * Position of this tab among its siblings. goBack compares it with
     * DefaultUiManager.defaultLevel to decide how a one-page stack reacts to back.
     */
    protected int index;


    /**
     * Request parked by the tab controller while switching tabs. dispatchDefault consumes and
     * clears it when the next null result arrives.
     */
    private Request pendingRequest;
    /**
     * Id of the root page. resetStack sets it from the root's item count, and clearStack keeps
     * using it when called with id 0.
     */
    protected int currentPageId;
    /**
     * Set by disable and not cleared in this class. While it is true, onIndexChanged and onPause
     * do nothing.
     */
    protected boolean isPause = false;

    /**
     * Time of the last back press that showed the exit tip. A second press more than 3000 ms later
     * shows the tip again; a closer one exits.
     */
    private long lastBackTime = 0;


    /**
     * Snapshot of the stack's page ids, taken by onPause.
     */
    protected int[] iConponentIDs;

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(ComponentListener listener) {
        this.listener = listener;
    }

    /**
     * The argument becomes the tab index. The stack itself is only created later, by setModel.
     */
    public PageStackController(int i) {
        currentPageId = 0;
        isPause = false;
        index = i;
    }

    /**
     * 获取树ContainerNode数据 初始化页面栈
     *
     * @param model
     */
    public void setModel(BaseRecord model) {

        // A null model or any kind other than 1019 leaves the controller untouched, including a
        // still-null stack.
        if (model == null || model.getKind() != 1019) {
            return;
        }

        this.model = (DataComponentModel) model;

        // The root page is looked up by the model's display code. attachPage registers this
        // controller on a dialog or page queue before the page enters the stack.
        BaseComponent newPage = AppFacade.getTradeRecord(this.model.getDisplayCode());
        attachPage(newPage);
        // Without a root page the previous stack stays in place, which may be null.
        if (newPage != null) {
            resetStack(newPage);
        } else {
            System.out.println("CEQNavigationController setModel occor an error !!");
        }
        String header = this.model.getDisplayText();
        // Header info for the tab bar is built only when both the name and the display text exist.
        // The model width is passed as the third value.
        if (this.model.getName() != null && header != null) {
            setPageInfo(this.model.getName(), header, model.getWidth());
           
        }


    }

    /**
     * Shows the top page, runs resumePage on it, then reports the nearest page view id through
     * notifyTitle. With an empty stack, page is null.
     */
    public void refreshTop(boolean changePage, int id) {
        BaseComponent page = topPage();
        showPage(page, id);
        resumePage(page);
        notifyTitle();
    }


    /**
     * Dialog pages go to the listener without a position. Any other page is passed with the id,
     * which callers take from a request's page index or as -1.
     */
    public void showPage(BaseComponent page, int id) {
        if (page instanceof PageDialog) {
            listener.onComponentChanged(page);
        } else {
            listener.onComponentChangedAt(page, id);
        }

    }

    /**
     * Replaces any earlier stack with a new one holding only the given root. A null root leaves
     * the current stack as it is.
     */
    public void resetStack(BaseComponent component) {
        if (component == null) {
            return;
        }
        currentPageId = component.getItemCount();
        pageStack = new ArrayList();
        pageStack.add(component);
    }

    /**
     * push新页面
     */
    private boolean pushPage(BaseComponent page, int id) {
        // Returns false and changes nothing when the page is null or the stack has not been
        // created.
        boolean handled = false;
        if (page != null && pageStack != null) {
            if (pageStack.size() > 0) {
                BaseComponent older = (BaseComponent) pageStack.get(pageStack.size() - 1);
                // The current top goes through pausePage before removePagesAbove, so it is paused
                // even if that method then destroys it.
                pausePage(older);
            }
            // 根据level移除同级及以上的页面
            removePagesAbove(page);
            pageStack.add(page);
            // Refreshing after the add makes the new page the one handed to the listener.
            refreshTop(true, id);
            handled = true;
        }
        return handled;
    }

    /**
     * 从栈顶移除层级不低于目标页面的页面
     *
     * @param target
     */
    private void removePagesAbove(BaseComponent target) {
        // Walks down from the top and stops at the first page whose level is lower than the
        // target's, so only a contiguous run at the top is removed. Example: levels [0, 1, 2] with
        // a target of level 1 remove the level-2 and level-1 pages and keep level 0. With all
        // levels 0 or higher, a target of level 0 empties the whole stack.
        int thisLevel = pageLevel(target);
        for (int i = pageStack.size() - 1; i >= 0; i--) {
            BaseComponent page = (BaseComponent) pageStack.get(i);
            int pageLevel = pageLevel(page);
            if (pageLevel < thisLevel) {
                break;
            }
            // Dialogs are dismissed before destroyPage, so they leave the screen as well as the
            // list.
            if (page instanceof PageDialog) {
                ((PageDialog) page).dismiss();
            }
            page = (BaseComponent) pageStack.remove(i);
            destroyPage(page);
        }
    }

    /**
     * A page's level is its sub count, and a null page counts as level 0.
     */
    private int pageLevel(BaseComponent p) {
        int l = 0;
        if (null != p) {
            l = p.getSubCount();
        }
        return l;
    }


    /**
     * 隐藏当前页面
     *
     * @param page
     */
    private void pausePage(BaseComponent page) {
        page.show();
    }

    /**
     * 显示页面
     */
    protected void resumePage(BaseComponent page) {
        page.hide();

    }

    private void destroyPage(BaseComponent page) {
        page.suspend();
    }

    /**
     * pop出栈顶页面
     */
    private void popPage(int id, boolean freshPage) {
        // The bottom page is never popped. With one page or fewer, nothing happens and there is no
        // refresh.
        if (pageStack.size() > 1) {
            BaseComponent page = (BaseComponent) pageStack.remove(pageStack.size() - 1);
            pausePage(page);
            destroyPage(page);
            refreshTop(freshPage, id);
        }
    }

    /**
     * pop到指定的页面
     *
     * @param target
     * @return false时当前页面没找到
     */
    private boolean popTo(BaseComponent target, int id, boolean freshPage) {
        // Returns false when the target is null, the stack is missing, or the target is not in the
        // stack. The search compares references, starting from the top.
        boolean handled = false;
        if (target != null && pageStack != null) {
            int idx = -1;
            int size = pageStack.size();
            // Stays true only while every popped page is a dialog. Popping any other page sets it
            // false, which forces the true flag below.
            boolean shouldRefresh = true;
            // 找到pop的末页
            for (int i = size - 1; i >= 0; i--) {
                BaseComponent page = (BaseComponent) pageStack.get(i);
                if (page == target) {
                    idx = i;
                    break;
                }
            }
            if (idx >= 0) {// 将一连串页面pop
                for (int i = size - 1; i > idx; i--) {
                    BaseComponent page = (BaseComponent) pageStack.remove(i);
                    if (page instanceof PageDialog) {
                        ((PageDialog) page).dismiss();
                    } else {
                        shouldRefresh = false;
                    }
                    destroyPage(page);
                }
                // Both branches refresh the top. They differ only in the flag: true when freshPage
                // asks for it or when a non-dialog page was removed.
                if (freshPage || !shouldRefresh) {
                    refreshTop(true, id);
                } else {
                    refreshTop(false, id);
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 获取最上面的页面BaseCompont
     *
     * @return
     */
    public BaseComponent topPage() {
        // Returns null for a missing or empty stack.
        BaseComponent page = null;
        if (pageStack != null && pageStack.size() > 0) {
            int size = pageStack.size();
            page = (BaseComponent) pageStack.get(size - 1);
        }
        return page;
    }

    public BaseRecord getModel() {
        return model;
    }

    /**
     * 设置顶部标签数据
     *
     * @param leftDesc
     * @param rightDesc
     * @param desc
     */
    protected boolean setPageInfo(String leftDesc, String rightDesc, int desc) {
        pageInfo = new PageInfo(leftDesc, rightDesc, desc);
        return true;
    }

    /**
     * 获取顶部标签数据
     *
     * @return
     */
    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * 获取当前标签页面的tree Id
     *
     * @return
     */
    public int getTopPageId() {
        // Returns -1 until setPageInfo has run. TabController compares this value to find tabs,
        // and createPage passes it to the chart manager.
        int lastId = -1;
        if (pageInfo != null) {
            lastId = pageInfo.getId();
        }
        return lastId;
    }

    /**
     * 栈中已有目标页面时切换到该页面，否则创建新页面并入栈
     *
     * @param request
     * @return
     */
    public boolean handleRequest(TradeRequest request) {
        // An existing match is reused only for a request that is not pending. A pending request,
        // or one that matches no page, gets a new page built and pushed, and true is returned even
        // when creation gives null.
        boolean isStart = false;
        if (pageStack != null) {
            int spcId = request.getKeyCode();
            int count = pageStack.size();
            BaseComponent target = null;
            int mark = 0;
            int id = -1;
            // 遍历每一个页面
            for (int i = 0; i < count; i++) {
                BaseComponent page = (BaseComponent) pageStack.get(i);
                // A page queue matches when it holds the requested id among its pages. id then
                // keeps that position so the queue can switch to it.
                if (page instanceof PageQueueView) {
                    // 切换新页面
                    id = ((PageQueueView) page).indexOfPageId(spcId);
                    if (id >= 0) {
                        target = page;
                        mark = 1;
                        break;
                    }
                } else if (page instanceof LifecyclePage || (page instanceof PageDialog) || (page instanceof NaviPage)) {
                    if (page.getItemCount() == spcId) {
                        target = page;
                        mark = 1;
                        id = -1;
                        break;
                    }
                }
            }
            if (mark == 1 && !request.getPending()) {
                // Compares item counts, not references. When the match has the same id as the top,
                // the stack stays as it is, and returning false tells callers to refresh the top
                // themselves.
                int top = topPage().getItemCount();
                int dst = target.getItemCount();
                //当前的栈==先跳转页面的栈
                boolean sign = top == dst;
                // A queue match is released and told to switch to the found position. Single and
                // navigation pages only receive the request payload as an event, and only when
                // there is one.
                if (id != -1) {
                    // 切换新页面
                    target.release();
                    ((PageQueueView) target).handleRequest(id, request);
                } else if (target instanceof LifecyclePage || (target instanceof PageDialog)) {
                    LifecyclePage newView = (LifecyclePage) target;
                    TypedPayload payload = request.getPayload();
                    // 刷新
                    if (payload != null) {
                        newView.handleEvent(payload);
                    }
                } else if (target instanceof NaviPage) {
                    NaviPage h = (NaviPage) target;
                    TypedPayload payload = request.getPayload();

                    if (payload != null) {
                        h.handleEvent(payload);
                    }
                }
                // Only a match that is not already the top id causes popping, and popTo then
                // refreshes with a forced flag. For example, matching the bottom page of three
                // pops the two above it.
                if (!sign) {
                    popTo(target, request.getPageIndex(), true);
                    return true;
                }
                return false;
            } else {
                target = createPageFor(request);
                if (target != null) {
                    pushPage(target, request.getPageIndex());
                }
                isStart = true;
            }
        }
        return isStart;
    }

    /**
     * Asks the chart data manager for a component keyed by this tab's header id and the requested
     * id. A null result sends createPageFor to the record lookup instead.
     */
    private BaseComponent createPage(int spcId) {
        ChartDataManager chartManager = ChartDataManager.getInstance();
        BaseComponent records = chartManager.select(getTopPageId(), spcId);
        return records;
    }

    /**
     * 为起始功能ID创建页面
     *
     * @param request
     * @return
     */
    private BaseComponent createPageFor(TradeRequest request) {
        int spcId = request.getKeyCode();
        BaseComponent target = createPage(spcId);
        if (target != null) {
            // A result from createPage is cast to PageQueueView, so the chart manager has to
            // return queues. The queue is released and switched to the position of the requested
            // id.
            target.release();
            PageQueueView q = (PageQueueView) target;
            int index = q.indexOfPageId(spcId);
            q.handleRequest(index, request);
        } else {
            // Fallback path: a single page is looked up by the requested id and fed the request
            // payload when both the page and the payload exist.
            target = AppFacade.getTradeRecord(spcId);
            TypedPayload payload = request.getPayload();
            if (target != null && payload != null) {
                target.handleEvent(payload);
            }
        }
        // Both paths register this controller on the page before it is returned for pushing.
        if (target != null) {
            attachPage(target);
        }
        return target;
    }

    /**
     * Registers this controller, which implements both IndexListener and PageFocusListener.
     * Dialogs get it through setListener and queues through addListener; any other kind is left
     * alone.
     */
    private void attachPage(BaseComponent page) {
        if (page instanceof PageDialog) {
            PageDialog dialog = (PageDialog) page;
            dialog.setListener(this);
        } else if (page instanceof PageQueueView) {
            PageQueueView queue = (PageQueueView) page;
            queue.addListener(this);
        }
    }

    /**
     * 获取顶级页面视图
     *
     * @return
     */
    public LifecyclePage getTopPageView() {
        // Resolves the visible view in one of three ways: a queue's current view, the page itself
        // when it is a LifecyclePage, or a navigation page's current page. Any other kind, or an
        // empty stack, gives null.
        LifecyclePage view = null;

        BaseComponent page = topPage();

        if (page instanceof PageQueueView) {
            view = ((PageQueueView) page).getCurrentView();
        } else if (page instanceof LifecyclePage) {
            view = (LifecyclePage) page;
        } else if (page instanceof NaviPage) {
            view = ((NaviPage) page).getCurrentPage();
        }
        return view;
    }

    /**
     * 返回
     * 堆栈有页面返回页面，没有返回上层功能栈
     * 第一页点击2次退出
     *
     * @param useAnimation
     */
    public void goBack(boolean useAnimation) {
        int size = pageStack.size();
        // A single-page stack on the default tab never pops. A root with id 2242 submits a request
        // for 2241, a root with 2795 submits one for 2249, and any other root does nothing.
        if (size == 1 && index == DefaultUiManager.defaultLevel) {
            BaseComponent top = (BaseComponent) pageStack.get(size - 1);
            if (top.getItemCount() == 2242) {
                TradeRequest request = new TradeRequest(1, 2241);
                AppFacade.submitTask(request);
            } else if (top.getItemCount() == 2795) {
                TradeRequest request = new TradeRequest(1, 2249);
                AppFacade.submitTask(request);

            }

        } else if (size > 1) {
            // The special back jump takes precedence over both the busy check and the normal pop.
            if (handleSpecialBack()) {
                return;
            }

            BaseComponent back = (BaseComponent) pageStack.get(size - 1);
            // 1.首先判断当前是否为繁忙状态
            if (!isBackBlocked()) {
                // A dialog on top is only dismissed here; this method does not remove it from the
                // list. A normal page is popped with the id from the transition table, or -1 when
                // no rule matches.
                if (back instanceof PageDialog) {
                    ((PageDialog) back).dismiss();
                } else {
                    BaseComponent page = (BaseComponent) pageStack.get(size - 2);
                    int rule = getTransitionRule(back, page);
                    popPage(rule, true);
                }
            }
        } else {
            // Reached with an empty stack, or with one page on a tab other than the default.
            // Without animation, nothing happens.
            if (useAnimation) {
                // Unless this tab's header id is 6629, a config manager reads the "sp" config and
                // a request for 2790 is submitted instead of running the exit logic.
                if (getTopPageId() != 6629) {
                    HangqingConfigManager mHangqingConfigManager = new HangqingConfigManager(AppFacade.getActivity().getActivity());
                    mHangqingConfigManager.getConfig("sp");
                    AppFacade.submitTask(new TradeRequest(1, 2790));
                } else {
                    if (size == 0) { //如果栈里没有数据；
                        try {
                            AppLog.logError("PageStackController", "PageStackController  back error stackSize == 0");
                            CustomToast.showDefault(AppFacade.getActivity().getActivity(), AppFacade.getActivity().getActivity().getResources().getString(R.string.init_fail), 2000, 0).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BaseComponent back = (BaseComponent) pageStack.get(size - 1);
                        if (!isBackBlocked()) {
                            // When the top is page 2790 held in a first-page queue showing page 1,
                            // the queue is moved back to page 0, and the exit check below still
                            // runs.
                            if (back.getItemCount() == 2790 && back.container instanceof FirstPageQueue) {
                                FirstPageQueue fpq = (FirstPageQueue) back.container;
                                if (fpq.getFocusPageIndex() == 1) {
                                    fpq.gotoPage(0);
                                }
                            }
                            //点击返回时判断点击次数
                            Context mContext = null;
                            BaseUiManager bum = AppFacade.getActivity();
                            // Without a UI manager or its activity, there is no tip to show, so
                            // the release request is submitted at once.
                            if (bum == null || (mContext = bum.getActivity()) == null) {
                                AppFacade.submitTask(new ReleaseRequest(1));
                            } else {
                                long currentTime = System.currentTimeMillis();
                                // Worked case: presses at 10000 ms and 12500 ms exit on the second
                                // press, since 2500 is not over 3000. Presses at 10000 ms and
                                // 13001 ms show the tip twice, and the second press restarts the
                                // window.
                                if (currentTime - lastBackTime > 3000) {
                                    this.lastBackTime = currentTime;
                                    String title = mContext.getResources().getString(R.string.exit_tips);
                                    CustomToast.showWithOffset(mContext, title, 0, 2000, 0).show();
                                } else {
                                    AppFacade.submitTask(new ReleaseRequest(1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports busy only when a UI manager exists and says so. With no manager, back is allowed.
     */
    private boolean isBackBlocked() {
        boolean blocked = false;
        BaseUiManager bum = AppFacade.getActivity();
        if (null != bum) {
            blocked = bum.isBackBlocked();
        }
        return blocked;
    }

    /**
     * 栈顶为特殊页面且上一页面为2247或2204时，带上最近的股票信息跳转到2221页面
     *
     * @return 已处理返回true
     */
    private boolean handleSpecialBack() {
        // Reads the top two pages, so it needs at least two in the stack. Each id comes from a
        // queue's current view or from the page itself. Other kinds keep -1 and never match.
        boolean bRet = false;
        int lastGotoPageId = -1, secondLastPageId = -1;
        int size = pageStack.size();
        BaseComponent topPage = (BaseComponent) pageStack.get(size - 1);
        BaseComponent secondLastPage = (BaseComponent) pageStack.get(size - 2);

        if (topPage instanceof PageQueueView) {
            PageQueueView pqv = (PageQueueView) topPage;
            LifecyclePage view = pqv.getCurrentView();
            lastGotoPageId = view.getItemCount();
        } else if (topPage instanceof LifecyclePage) {
            LifecyclePage lastGotoPage = (LifecyclePage) topPage;
            lastGotoPageId = lastGotoPage.getItemCount();
        }
        if (secondLastPage instanceof PageQueueView) {
            PageQueueView pQueueView = (PageQueueView) secondLastPage;
            LifecyclePage view = pQueueView.getCurrentView();
            secondLastPageId = view.getItemCount();
        } else if (secondLastPage instanceof LifecyclePage) {
            LifecyclePage secondLastPage2 = (LifecyclePage) secondLastPage;
            secondLastPageId = secondLastPage2.getItemCount();
        }

        if (isSpecialPage(lastGotoPageId) && (secondLastPageId == 2247 || secondLastPageId == 2204)) {
            TradeRequest request = new TradeRequest(1, 2221);
            Context mContext = AppFacade.getActivity().activity;
            // The jump needs the last stock stored on the application object. Without one, nothing
            // is submitted and false lets goBack pop normally.
            SecurityInfo stock = ((HexinApplication) mContext.getApplicationContext()).getLastStock();
            if (stock != null) {
                RequestParam param = new RequestParam(1, stock);
                param.prepare();
                request.setPayload(param);
                AppFacade.submitTask(request);
                ((HexinApplication) mContext.getApplicationContext()).setLastStock(null);
                bRet = true;
            }
        }
        return bRet;
    }

    public void setPendingRequest(Request request) {
        this.pendingRequest = request;
    }

    /**
     * A non-null result navigates by its index. A null result replays a parked request or
     * refreshes the top.
     */
    public void handleResult(final ListRow result) {
        if (result != null) {
            applyResult(result);
        } else {
            dispatchDefault();
        }
    }

    private void applyResult(final ListRow result) {
        // The visible page's name and key become navigateTo's inner code and stock code. Both stay
        // null when there is no top view.
        LifecyclePage top = getTopPageObject();
        String header = null;
        String data = null;
        if (top != null) {
            header = top.getPageName();//页面名称
            data = top.getPageKey();//页面对应的key
        }
        navigateTo(result.getIndex(), header, data);
    }

    private LifecyclePage getTopPageObject() {
        LifecyclePage view = null;
        BaseComponent page = topPage();
        if (page instanceof LifecyclePage) {
            view = (LifecyclePage) page;
        } else if (page instanceof PageQueueView) {
            view = ((PageQueueView) page).getCurrentView();
        } else if (page instanceof NaviPage) {
            view = ((NaviPage) page).getCurrentPage();
        }
        return view;
    }

    private void dispatchDefault() {
        // Only parked requests of type 7501, 7510 or 7531 are replayed, through handleRequest,
        // with the same refresh fallback as navigateTo. Any other parked request is dropped, and
        // the top is refreshed with id -1.
        boolean handled = false;
        int id;
        if (pendingRequest != null) {
            id = pendingRequest.getType();
            if (id == 7501 || id == 7510 || id == 7531) {
                TradeRequest request = (TradeRequest) pendingRequest;
                if (!handleRequest(request)) {
                    refreshTop(true, request.getPageIndex());
                }
                handled = true;
            }
            // Cleared in every case, so a parked request is replayed at most once.
            pendingRequest = null;
        }
        if (!handled) {
            refreshTop(true, -1);
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // Pops only when the top is a dialog above the bottom page and its item count equals the
        // reported position. The refresh then gets id -1 and a false flag.
        if (!isPause) {
            if (pageStack.size() > 1) {
                BaseComponent page = (BaseComponent) pageStack.get(pageStack.size() - 1);
                if ((page instanceof PageDialog) && (page.getItemCount() == position)) {
                    popPage(-1, false);
                }
            }

        }
    }

    /**
     * Skipped after disable. Otherwise it pauses the top page and stores the stack's ids in
     * iConponentIDs.
     */
    public void onPause() {
        if (!isPause) {
            BaseComponent pageTop = topPage();
            pausePage(pageTop);

            iConponentIDs = getPageIds();

        }
    }

    /**
     * Reports the id of the nearest page view, searching down from the top and skipping pages that
     * are neither views nor queues. Nothing is reported when none is found.
     */
    private void notifyTitle() {
        LifecyclePage info = findTopPageInfo();
        if (info != null) {
            int cookie = info.getItemCount();
            AppFacade.notifyPageJump(cookie);
        }
    }

    private LifecyclePage findTopPageInfo() {
        LifecyclePage info = null;
        for (int i = pageStack.size() - 1; i >= 0; i--) {
            BaseComponent page = (BaseComponent) pageStack.get(i);
            if (page instanceof LifecyclePage) {
                info = (LifecyclePage) page;
                break;
            } else if (page instanceof PageQueueView) {
                PageQueueView queue = (PageQueueView) page;
                info = queue.getCurrentView();
                break;
            }
        }
        return info;
    }

    /**
     * Sets a flag that nothing in this class clears, so the pause and index callbacks stay
     * inactive for this controller from then on.
     */
    public void disable() {
        isPause = true;
    }

    /**
     * 1.清除页面堆栈
     * 2.刷新
     * 3.记录标签的起始页面
     *
     * @param freshPage
     * @param id
     */
    public void clearStack(final boolean freshPage, int id) {
        // handled records whether the stack actually changed. A refresh happens only when it did
        // and freshPage asks for one.
        boolean handled = false;
        if (pageStack.size() > 0) {
            int size = pageStack.size();
            // Every page above the bottom is destroyed. A single-page stack instead returns a
            // first-page queue container to page 0, which does not count as a change.
            if (size > 1) {
                for (int i = size - 1; i > 0; i--) {
                    BaseComponent page = (BaseComponent) pageStack.remove(i);
                    destroyPage(page);
                    handled = true;
                }
            } else if (size == 1) {
                BaseComponent topPage = topPage();
                if (topPage.container instanceof FirstPageQueue) {
                    FirstPageQueue fpq = (FirstPageQueue) topPage.container;
                    if (fpq.getFocusPageIndex() != 0) {
                        fpq.gotoPage(0);
                    }
                }
            }
            // An id of -3 keeps the bottom page as it is. Any other id may replace it.
            if (id != -3) {
                BaseComponent first = (BaseComponent) pageStack.get(0);// 第一个页面不是id，删除它
                currentPageId = (id == 0 ? currentPageId : id);//id=0时沿用上次的页面ID
                // Example: with currentPageId 2602 and id 0, a bottom page whose item count is
                // 2602 is kept; otherwise it is destroyed and replaced by the record looked up for
                // 2602.
                if (first.getItemCount() != currentPageId) {
                    destroyPage((BaseComponent) pageStack.remove(0));

                    // 第一个子页面
                    BaseComponent newpage = AppFacade.getTradeRecord(currentPageId);
                    attachPage(newpage);
                    pageStack.add(newpage);
                    if (newpage instanceof PageQueueView) {
                        ((PageQueueView) newpage).addListener(this);
                    }
                    handled = true;
                }
            }
        }
        if (freshPage && handled) {
            refreshTop(true, -1);
        }
    }

    public int getStackSize() {
        return pageStack.size();
    }

    /**
     * Item counts of the pages, listed from bottom to top. The stack has to exist.
     */
    public int[] getPageIds() {
        int n = getStackSize();
        int[] ret = new int[n];
        for (int i = 0; i < n; i++) {
            ret[i] = ((BaseComponent) pageStack.get(i)).getItemCount();
        }
        return ret;
    }

    /**
     * 栈顶为对话框页面时将其移除
     */
    public void removeTop() {
        // Only a dialog on top is removed and dismissed, without a refresh. Any other top stays in
        // place.
        if (topPage() instanceof PageDialog) {
            BaseComponent t = (BaseComponent) pageStack.remove(pageStack.size() - 1);
            ((PageDialog) t).dismiss();
        }
    }

    @Override
    public void pageQueueFocusPageChange(int id, int from, int to) {
        // Refreshes the title only when the reported id equals the top page's item count.
        BaseComponent p = topPage();
        if (p.getItemCount() == id) {
            notifyTitle();
        }
    }

    /**
     * Navigate to the given page
     * 跳转对应的页面
     *
     * @param targetPage
     */
    public void navigateTo(int targetPage, String innerCode, String stockCode) {

        // The target is adjusted before the request is built. A queue on top switches its screen
        // to the target, or to its current page when the target is not in it. A single page on top
        // falls back to itself unless the target equals it or is special. Stock parameters are
        // built only when a code is given, and prepared only for special targets.
        BaseComponent top = topPage();
        RequestParam param = null;
        if (top instanceof PageQueueView) {
            if (isSpecialPage(targetPage)) {
                if ((innerCode != null) || (stockCode != null)) {
                    SecurityInfo stock = new SecurityInfo(stockCode, innerCode);
                    param = new RequestParam(1, stock);
                    param.prepare();
                }
            } else {
                PageQueueView queue = (PageQueueView) top;
                int index = queue.indexOfPageId(targetPage);
                if (index == -1) {
                    targetPage = queue.getCurrentView().getItemCount();
                } else {
                    if ((innerCode != null) || (stockCode != null)) {
                        SecurityInfo stock = new SecurityInfo(stockCode, innerCode);
                        param = new RequestParam(1, stock);
                    }
                }
                queue.notifyScreenChange(targetPage);
            }
        } else if (top instanceof LifecyclePage) {
            if (top.getItemCount() == (targetPage)) {
                if ((innerCode != null) || (stockCode != null)) {
                    SecurityInfo stock = new SecurityInfo(stockCode, innerCode);
                    param = new RequestParam(1, stock);
                }
            } else if (isSpecialPage(targetPage)) {
                if ((innerCode != null) || (stockCode != null)) {
                    SecurityInfo stock = new SecurityInfo(stockCode, innerCode);
                    param = new RequestParam(1, stock);
                    param.prepare();
                }
            } else {
                targetPage = top.getItemCount();
            }
        }
        // Request type 23 carries the adjusted target. When handleRequest reports nothing changed,
        // the top is refreshed with the request's page index.
        TradeRequest request = new TradeRequest(23, targetPage);
        request.setPayload(param);
        if (!handleRequest(request)) {
            refreshTop(true, request.getPageIndex());
        }
    }

    /**
     * Linear membership test over specialPageIds.
     */
    private boolean isSpecialPage(int id) {
        boolean special = false;
        int len = specialPageIds.length;
        for (int i = 0; i < len; i++) {
            if (id == specialPageIds[i]) {
                special = true;
                break;
            }
        }
        return special;
    }

    /**
     * Returns the third value of the first row whose first two entries equal the ids of the popped
     * page and the page beneath it. Rows of another length are skipped. No match, or a null page,
     * gives -1. Example: leaving 2794 onto 2201 matches the first row and returns -1.
     */
    private int getTransitionRule(BaseComponent back, BaseComponent page) {
        int rule = -1;
        if (back == null || page == null) {
            return rule;
        }
        int len = pageTransitionRules.length;
        int from = -1;
        int dest = -1;
        if (back instanceof LifecyclePage) {
            from = back.getItemCount();
        } else if (back instanceof PageQueueView) {
            PageQueueView q = (PageQueueView) back;
            from = q.getCurrentView().getItemCount();
        }
        if (page instanceof LifecyclePage) {
            dest = page.getItemCount();
        } else if (page instanceof PageQueueView) {
            PageQueueView q = (PageQueueView) page;
            dest = q.getCurrentView().getItemCount();
        }
        for (int i = 0; i < len; i++) {
            if (pageTransitionRules[i].length != 3) {
                continue;
            }
            if (from == pageTransitionRules[i][0] && dest == pageTransitionRules[i][1]) {
                rule = pageTransitionRules[i][2];
                break;
            }
        }
        return rule;

    }

}
