/*
 * Hosts pages inside a ViewScroller together with an optional navigation bar and an action bar
 * found in the view tree, and tracks which page is current. loadPages must run before show, hide,
 * suspend or handleEvent, because it fills pageList and sets naviBar, and those methods use both
 * without checks. The scroller reports changes through onViewChange, which updates currentIndex
 * and tells each PageFocusListener. Events and requests from outside go to every page or to one
 * targeted page.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.MultiPageQueueNaviBar;
import com.evtanix.android.component.SimplePageQueueNaviBar;
import com.evtanix.android.component.actionbar.BaseActionBarTV;
import com.evtanix.android.component.actionbar.GGStockPriceActionBarTV;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PageQueueView extends BaseComponent implements ViewStateListener{
    
    private PageComponent naviBar;
    private BaseActionBarTV actionBar;
    /**
     * Starts at 0, so when no loaded page matches the requested id the scroller opens on the
     * first page.
     */
    private int currentIndex = 0;
    private ViewScroller scroller;
    private ArrayList pageList;
    /**
     * Notified in insertion order; adding the same listener twice makes it hear each change twice.
     */
    private ArrayList listeners;

    public PageQueueView(PageNode componentInfo_, ViewGroup baseView) {
        super(componentInfo_, baseView);
        scroller = (ViewScroller) baseView.findViewById(R.id.queue_scroller);
        scroller.setViewChangeListener(this);
        findActionBar();
        pageList = new ArrayList();
        listeners = new ArrayList(3);
    }
    
    /**
     * Null entries in the array are skipped; currentIndex is set to the matching page's position
     * in pageList.
     */
    public void loadPages(BaseComponent[] pages, int requestPageId) {
        // Pages are appended, so a second call adds to the earlier ones. When several pages share
        // the requested id, the last one wins. Example: [A with id 5, null, B with id 7] and
        // request 7 give pageList [A, B] and currentIndex 1.
        if (pages != null) {
            int length = pages.length;
            for (int index = 0; index < length; index++) {
                BaseComponent page = pages[index];
                
                if (page != null) {
                   int pageType = page.getType();
                   pageList.add(page);
                   // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                   scroller.addView(page.getContainer(), new ViewGroup.LayoutParams(-1, -2));
                
                   int pageId = page.getItemCount();
                   if (pageId == requestPageId) {
                       currentIndex = pageList.size() - 1;
                   }
                }
            }
        }
        
        // The scroller and nav bar are set up only after currentIndex is final, so both start on
        // the requested page.
        scroller.initWorkspace(currentIndex);
        
        setupNaviBar();
        
        notifyFocusChange(requestPageId);
    }

    @Override
    public void onViewChange(int curIndex) {
        // Only a real change does anything: the old page gets show(), the new page gets hide()
        // when state.value is 3, and listeners learn the new page's id.
        if (currentIndex != curIndex) {
            BaseComponent prev = (BaseComponent) pageList.get(currentIndex);
            prev.show();            
            currentIndex = curIndex;
        
            BaseComponent curPage = (BaseComponent) pageList.get(currentIndex);
            if (state.value == 3) {
                curPage.hide();
            }
        
            notifyFocusChange(curPage.getItemCount());
        }
    }
    
    private void notifyFocusChange(int pageId) {
        Iterator iterator = listeners.iterator();
        
        while (iterator.hasNext()) {
            PageFocusListener listener = (PageFocusListener) iterator.next();
            listener.pageQueueFocusPageChange(getItemCount(), pageId, currentIndex);
        }
    }
    
    /**
     * First position in pageList whose item count equals pageId, or -1.
     */
    public int indexOfPageId(int pageId) {
        int index = -1;
        
        int nCount = pageList.size();
        for (int i = 0; i < nCount; ++i) {
            BaseComponent page = (BaseComponent) pageList.get(i);
            if (page != null && page.getItemCount() == pageId) {
                index = i;
                break;
            }
        }
        
        return index;
    }

    @Override
    public void onViewLocked(boolean isLock) {
        
    }
    
    @Override
    public void setMode(int mode_) {
        
    }

    /**
     * The nav bar parses every event first. Untargeted events and those aimed at
     * TargetedPayload.ALL_PAGES reach every page. Any other target id reaches only the first page
     * whose item count matches, and then the loop stops.
     */
    @Override
    public void handleEvent(TypedPayload event) {
        naviBar.parseRuntimeParam(event);
        
        Iterator pageIterator = pageList.iterator();
        while (pageIterator.hasNext()) {
            BaseComponent page = (BaseComponent) pageIterator.next();
            if (!(event instanceof TargetedPayload)) {
                page.handleEvent(event);
            } else {
                TargetedPayload notify = (TargetedPayload) event;
                if (notify.targetPageId == TargetedPayload.ALL_PAGES) {
                    page.handleEvent(event);
                } else {
                    int pageItemId = page.getItemCount();                    
                    if (notify.targetPageId == pageItemId) {
                        page.handleEvent(event);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Needs a loaded page at currentIndex; the nav bar gets onBackground while this view and its
     * current page get show().
     */
    @Override
    public void show() {
        super.show();
        
        naviBar.onBackground();
        
        BaseComponent curPage = (BaseComponent) pageList.get(currentIndex);
        curPage.show();
    }

    /**
     * Before hiding, a current page that is a LifecyclePage is given the action bar found at
     * construction, when one was found.
     */
    @Override
    public void hide() {
        super.hide();

        naviBar.onForeground();
        
        BaseComponent curPage = (BaseComponent) pageList.get(currentIndex);
        if (curPage instanceof LifecyclePage && actionBar != null) {
            curPage.attachActionBar(actionBar);
        }
        curPage.hide();
    }

    /**
     * Suspends the nav bar through onRemove, then every page, not just the current one.
     */
    @Override
    public void suspend() {
        super.suspend();
        
        naviBar.onRemove();

        Iterator iterator = pageList.iterator();
        while (iterator.hasNext()) {
            BaseComponent curPage = (BaseComponent) iterator.next();
            curPage.suspend();
        }
    }

    @Override
    public void release() {
        Iterator iterator = pageList.iterator();
        while (iterator.hasNext()) {
            BaseComponent curPage = (BaseComponent) iterator.next();
            curPage.release();
        }
    }
    
    /**
     * Runs from the constructor, before pageList exists, and leaves actionBar null when the tree
     * has no matching bar.
     */
    protected void findActionBar() {
        actionBar = null;
        
        focusContainer(container);
    }
    
    /**
     * Depth-first search that does not descend into a matching bar but keeps scanning its
     * siblings, so when several exist the last one in traversal order is kept.
     */
    private void focusContainer(ViewGroup parentView) {
        if (parentView != null) {
            if (parentView instanceof GGStockPriceActionBarTV) {
                actionBar = (BaseActionBarTV) parentView;
            } else {
                int childCount = parentView.getChildCount();
                
                for (int index = 0; index < childCount; index++) {
                    View currentView = parentView.getChildAt(index);
                    if (currentView instanceof ViewGroup) {
                        focusContainer((ViewGroup) currentView);
                    }
                }
            }
        }
    }

    /**
     * NaviPage is checked first and answers with its own current page; any other page that is not
     * a LifecyclePage yields null.
     */
    public LifecyclePage getCurrentView() {
        BaseComponent curPage = (BaseComponent) pageList.get(currentIndex);
        if (curPage instanceof NaviPage) {
            return ((NaviPage) curPage).getCurrentPage();
        } else if (curPage instanceof LifecyclePage) {
            return (LifecyclePage) curPage;
        }
        
        return null;
    }

    public void addListener(PageFocusListener listener) {
        listeners.add(listener);
    }

    /**
     * Payloads of type 1 or 0x15 that carry a value are sent to the pages and the nav bar before
     * any switch. A different target index moves the scroller there. The same index with
     * state.value 3 only calls hide on that page. The result is always true.
     */
    public boolean handleRequest(int targetIndex, TradeRequest request) {
        if (request != null) {
            TypedPayload payload = request.getPayload();
            if (payload != null) {
                if (payload.getType() == 1 || payload.getType() == 0x15) {
                    if (payload.getValue() != null) {
                        handleEvent(payload);
                        
                        naviBar.parseRuntimeParam(payload);
                    }
                }
            }
        }
        
        if (currentIndex != targetIndex) {
            switchTo(targetIndex);            
        } else if (state.value == 3) {
            BaseComponent curPage = (BaseComponent) pageList.get(targetIndex);
            curPage.hide();
        }
        
        return true;
    }

    /**
     * Without a navi_bar view, a NoOpPageListener stands in, so later naviBar calls need no null
     * check. A SimplePageQueueNaviBar gets one title per componentInfo child. A
     * MultiPageQueueNaviBar gets per-page layout ids only when the child count equals the loaded
     * page count; otherwise it is neither configured nor registered. Any other bar is registered
     * only if it is a PageFocusListener.
     */
    private void setupNaviBar() {
        naviBar = (PageComponent) container.findViewById(R.id.navi_bar);
        if (naviBar == null) {
            naviBar = new NoOpPageListener();
        } else {
            if (naviBar instanceof SimplePageQueueNaviBar) {
                SimplePageQueueNaviBar actualNaviBar = (SimplePageQueueNaviBar) naviBar;
                int count = componentInfo.getChildCount();
                String[] titles = new String[count];
                for (int i = 0; i < count; ++i) {
                    titles[i] = componentInfo.getEntry(i).getLabel();
                }
                
                actualNaviBar.setTitles(titles, currentIndex);
                addListener(actualNaviBar);
            } else {
                if (naviBar instanceof MultiPageQueueNaviBar) {
                    MultiPageQueueNaviBar actualNaviBar = (MultiPageQueueNaviBar) naviBar;
                    
                    int count = componentInfo.getChildCount();
                    if (count == pageList.size()) {
                        int[] resIds = new int[count];
                        Iterator iterator = pageList.iterator();
                        for (int i = 0; iterator.hasNext(); ++i) {
                            BaseComponent page = (BaseComponent) iterator.next();
                            resIds[i] = PageLayouts.getLayoutId(page.getType());
                        }
                        
                        actualNaviBar.setResIds(resIds, currentIndex);
                        addListener(actualNaviBar);
                    }                    
                } else {
                    if (naviBar instanceof PageFocusListener) {
                        addListener((PageFocusListener) naviBar);
                    }
                }
            }
        }
    }

    
    /**
     * currentIndex is not touched here; it changes in onViewChange.
     */
    private void switchTo(int targetIndex) {
        scroller.setCurrentView(targetIndex);
    }

    public void notifyScreenChange(int direction) {
        scroller.onScreenChange(direction);        
    }

}
