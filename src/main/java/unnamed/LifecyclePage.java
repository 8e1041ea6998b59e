/*
 * A page that, at construction, gathers the PageComponent views and one ComponentContainerListener
 * from its view tree, then relays numbered mode changes to them through setMode. hide, show,
 * suspend and release also update AppFacade and the inForeground flag. handleEvent keeps the
 * SecurityInfo of type 1 or 21 payloads, which backs getPageName and getPageKey, and passes every
 * payload to all collected components. Page data is bound once when componentInfo's attribute A is
 * nonzero.
 */
package unnamed;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.actionbar.BaseActionBarTV;
import com.evtanix.plat.androidTV.Hexin;

import java.util.Iterator;
import java.util.Vector;

/**
 * 与生命周期有关的页面。
 */
public class LifecyclePage extends BaseComponent {
    /**
     * Filled by collectComponents; setMode and handleEvent walk it in insertion order.
     */
    private Vector lifecycleComponents = new Vector<>();
    /**
     * The container view, or a descendant, that implements ComponentContainerListener; null when
     * none exists.
     */
    private ComponentContainerListener containerListener;

    /**
     * Set only by handleEvent for payload types 1 and 21; null until then.
     */
    protected SecurityInfo pageInfo;

    private BaseActionBarTV actionBar;
    /**
     * False after construction, suspend and release; hide reads it before setting it true.
     */
    private boolean inForeground = false;

    private ItemListRecord pageDataHolder;

    /**
     * @param node      页面描述
     * @param container 页面容器
     */
    public LifecyclePage(PageNode node, ViewGroup container) {
        super(node, container);
        // Components must be collected before setMode(7) below, or none would get
        // onPageFinishInflate.
        collectComponents();
        initContainerListener();
        setMode(7);
        initPageData();
    }

    @Override
    public void hide() {
        int pid = getItemCount();
        AppLog.logSpeed(pid, -1, -1, 4, "PAGE_FOREGROUND");

        // Read before setScreenMode(pid) overwrites it, so backFrom holds the previous screen
        // mode, which is sent with the selection and passed to applyPageStatus.
        int backFrom = AppFacade.getScreenMode();
        AppFacade.sendSelection(backFrom, pid);
        super.hide();
        AppFacade.setScreenMode(pid);
        // Mode 6 makes each collected PageDataReceiver call request().
        setMode(6);

        // Passes the flag's old value: false on the first hide after construction, suspend or
        // release, true on a repeated hide.
        AppFacade.setEnabled(inForeground);

        AppFacade.setTabIndex(pid);

        applyPageStatus(backFrom);

        inForeground = true;

        if (actionBar != null) {

            actionBar.setFocus();
            actionBar.init(pid);

        }
        // For any page id other than 2205 and 2210, the hosting activity's pauseTask runs when the
        // activity is of the imported activity class.
        if(pid!=2205&&pid!=2210) {
            Activity activity = AppFacade.getActivity().getActivity();
            if (activity instanceof Hexin) {
                Hexin m = (Hexin) activity;
                m.pauseTask();
            }
        }

    }

    @Override
    public void show() {
        AppLog.logSpeed(getItemCount(), -1, -1, 3, "PAGE_BACKGROUND");

        super.show();
        AppFacade.disconnect();
    }

    @Override
    public void suspend() {
        super.suspend();
        AppFacade.disconnect();
        inForeground = false;
    }

    @Override
    public void attachActionBar(BaseActionBarTV actionBar) {
        super.attachActionBar(actionBar);
        this.actionBar = actionBar;
    }

    @Override
    public void release() {
        super.release();
        inForeground = false;
    }

    /**
     * Passes the prior screen mode to AppFacade unless the selected index is 8, in which case the
     * activity index is left as it was.
     */
    private void applyPageStatus(int i) {
        if (getSelectedIndex() != 8) {
            AppFacade.setActivityIndex(i);
        }
    }

    /**
     * 搜集容器中实现了组件的生命周期的组件。
     */
    protected void collectComponents() {
        // Clearing first keeps a repeated call from adding a component twice.
        lifecycleComponents.clear();
        collectLifecycleComponents(container);

    }

    /**
     * A chosen menu item is offered to the page's container listener.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        return containerListener != null && containerListener.onMenuItemSelected(item);
    }

    protected void initContainerListener() {
        // Reset first, so a rescan that finds no listener leaves it null rather than stale.
        containerListener = null;
        focusContainer(container);
    }

    /**
     * 搜索容器中的感应对象，用于在容器满足不同生命周期状态时通知页面。
     *
     * @param container
     */
    private void focusContainer(ViewGroup container) {
        // Depth-first search: a matching container is not searched further, but the loop does not
        // stop at a match, so with listeners in several sibling branches the last one found in
        // child order wins.
        if (container != null) {
            if (container instanceof ComponentContainerListener) {
                containerListener = (ComponentContainerListener) container;
            } else {
                int childrenSz = container.getChildCount();
                for (int i = 0; i < childrenSz; i++) {
                    View c = container.getChildAt(i);
                    if (c instanceof ViewGroup) {
                        focusContainer((ViewGroup) c);
                    }
                }
            }
        }
    }

    /**
     * 递归搜集容器中实现了组件的生命周期的组件。
     *
     * @param container
     */
    private void collectLifecycleComponents(ViewGroup container) {
        // A PageComponent is added without searching its children, so components nested inside one
        // are never collected; the root itself counts when it implements PageComponent.
        if (container != null) {
            if (container instanceof PageComponent) {
                lifecycleComponents.add((PageComponent) container);
            } else {
                int childrenSz = container.getChildCount();
                for (int i = 0; i < childrenSz; i++) {
                    View c = container.getChildAt(i);
                    if (c instanceof PageComponent) {
                        PageComponent lc = (PageComponent) c;
                        lifecycleComponents.add(lc);
                    } else if (c instanceof ViewGroup) {
                        collectLifecycleComponents((ViewGroup) c);
                    }
                }

            }
        }
    }

    @Override
    public void setMode(int mode) {
        // The container hears foreground before the components (mode 2) and background after them
        // (mode 1).
        if (containerListener != null && mode == 2) {
            containerListener.onComponentContainerForeground();
        }
        // Example: setMode(2) calls onForeground on each component in list order; mode 6 matches
        // no case and only triggers the request below.
        if (lifecycleComponents != null) {
            int length = lifecycleComponents.size();
            for (int i = 0; i < length; i++) {
                PageComponent w = (PageComponent) lifecycleComponents.elementAt(i);
                switch (mode) {
                    case 1:
                        w.onBackground();
                        break;
                    case 2:
                        w.onForeground();
                        break;
                    case 3:
                        w.onRemove();
                        break;
                    case 4:
                        w.lock();
                        break;
                    case 5:
                        w.unlock();
                        break;
                    case 7:
                        w.onPageFinishInflate();
                        break;
                    case 9:
                        w.onActivity();
                        break;
                    default:
                        break;
                }
                // 页面进入前台时请求数据
                if (mode == 6 && w instanceof PageDataReceiver) {
                    PageDataReceiver pdr = (PageDataReceiver) w;
                    pdr.request();
                }

            }
        }
        if (containerListener != null && mode == 1) {
            containerListener.onComponentContainerBackground();
        }
    }

    @Override
    public void handleEvent(TypedPayload payload) {
        AppLog.logSpeed(getItemCount(), -1, -1, 2, "PAGE_DISPATCH_PARAM");
        int pageType = payload.getType();
        // The value of a type 1 or 21 payload is cast to SecurityInfo, so another value class
        // there throws ClassCastException; other types leave pageInfo unchanged.
        if (pageType == 1 || pageType == 21) {
            Object obj = payload.getValue();
            SecurityInfo info = (SecurityInfo) obj;
            pageInfo = info;
        }
        // Every payload reaches all collected components, whatever its type.
        for (PageComponent component : (Vector<PageComponent>) lifecycleComponents) {
            component.parseRuntimeParam(payload);
        }
    }

    public String getPageName() {
        String name = pageInfo != null ? pageInfo.name : null;
        return name;
    }

    public String getPageKey() {
        String key = pageInfo != null ? pageInfo.code : null;
        return key;
    }

    private void initPageData() {
        // Zero, from either no componentInfo or attribute A being 0, means the page binds no data
        // and getDataIterator returns null.
        int componentDataItemId = 0;
        if (componentInfo != null) {
            componentDataItemId = componentInfo.getAttrA();

        }

        if (componentDataItemId != 0) {
            DataNode n = AppFacade.getDataPage(componentDataItemId);
            pageDataHolder = new ItemListRecord();
            pageDataHolder.bind(n);
        }
    }

    public Iterator getDataIterator() {
        Iterator result = null;
        if (pageDataHolder != null) {
            result = pageDataHolder.getIterator();
        }
        return result;
    }

}
