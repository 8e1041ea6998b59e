/*
 * Turns UI actions into android.os.Message objects posted to the Handler given at construction, so
 * toasts, dialogs, notifications and requests are shown by whatever code drains that Handler.
 * Every post is skipped silently when the handler is null. Subclasses supply the current page and
 * view, which updateMenu reads to rebuild the options menu through fillMenu and the shared
 * MenuBuilder. It also relays cookie updates to one optional listener and hides the soft keyboard.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.plat.androidTV.Hexin;
import com.evtanix.plat.androidTV.R;

import java.util.Iterator;

public abstract class BaseUiManager {

    protected static int defaultLevel = 6;

    protected Activity activity;
    protected Handler handler;
    protected MenuBuilder menuBuilder;
    public CookieListener listener;

    public BaseUiManager(Activity activity_, Handler handler_) {
        activity = activity_;
        handler = handler_;

        menuBuilder = new MenuBuilder();
    }

    public void setListener(CookieListener listener_) {
        listener = listener_;
    }

    /**
     * Goes to the single registered listener; with none set the update is dropped, and a later
     * setListener replaces the earlier one.
     */
    public void notifyCookieUpdated(boolean status, String userName) {
        if (listener != null) {
            listener.cookieUpdated(status, userName);
        }
    }

    public Activity getActivity() {
        return activity;
    }
    
    /**
     * The text and both flags travel in a Bundle placed in Message.obj, not in the message's data
     * bundle, under what code 2, so the receiver must read obj.
     */
    public void showToast(String message, boolean shortDuration, boolean centered) {
        Message toast = new Message();

        Bundle bundle = new Bundle();
        bundle.putString("toastBody", message);
        bundle.putBoolean("toastLengthShort", shortDuration);
        bundle.putBoolean("toastInCenter", centered);

        toast.obj = bundle;
        toast.what = 2;

        if (handler != null) {
            handler.sendMessage(toast);
        }
    }

    /**
     * Nothing is posted when listener is null. Otherwise the listener itself rides in Message.obj
     * and the description goes into the data bundle, under what code 13, so the receiver reads
     * both places.
     */
    public void showProgressDialog(DialogInterface.OnCancelListener listener, String pageInfo, String description) {
        if (listener != null) {
            Message message = new Message();

            message.obj = listener;

            Bundle bundle = new Bundle();
            bundle.putString("progressDialigBody", description);
            message.setData(bundle);

            message.what = 13;

            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Carries no payload; cancelProgressDialog below differs only in using code 14, so the
     * receiver tells the two apart by code alone.
     */
    public void dismissProgressDialog() {
        Message message = new Message();
        message.what = 15;

        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void cancelProgressDialog() {
        Message message = new Message();
        message.what = 14;

        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public boolean isBackBlocked() {
        return false;
    }

    /**
     * The DownloadInfo goes into the data bundle as a Serializable, not into obj, under what code
     * 27.
     */
    public void showNotification(DownloadInfo notificationCache) {
        Message message = new Message();
        message.what = 27;

        Bundle bundle = new Bundle();
        bundle.putSerializable("notifacation_id", notificationCache);
        message.setData(bundle);

        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Lets a Hexin activity adjust padding for the current page's item count, then rebuilds the
     * menu only when the activity is a MenuActivity with a menu and the MenuBuilder says it cannot
     * update in place. The MenuBuilder shown always answers false, so each call with a menu does a
     * full clear and refill. getCurrentPageView must not return null here. The item count is
     * returned either way.
     */
    public int updateMenu(int arg0) {
        Menu menu = null;
        if (activity instanceof MenuActivity) {
            menu = ((MenuActivity) activity).getMenu();
        }
        
        LifecyclePage curPage = getCurrentPageView();
        int itemCount = curPage.getItemCount();
        
        if (activity instanceof Hexin) {
            ((Hexin) activity).updatePadding(itemCount);
        }
        
        if (menu != null &&  !menuBuilder.canUpdateMenu(itemCount, menu)) {
            fillMenu(curPage, menu);
            menuBuilder.buildMenu(curPage, menu);
        }
        
        return itemCount;
    }

    /**
     * Each ServerEntry becomes a group-1 item whose item id is its TCP port, and any other element
     * is cast to ServerGroup and becomes a submenu of its entries. Because ids are TCP ports,
     * MenuBuilder can later find the same items with menu.findItem. An icon id of 0 means none,
     * and then no icon is set.
     */
    private void fillMenu(LifecyclePage curPage, Menu menu) {
        menu.clear();
        
        Iterator iterator = curPage.getDataIterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                NameValuePair component = (NameValuePair) iterator.next();
                int iconId = ImageResourceMap.getIconId(component.getValue(), 0);
                
                if (component instanceof ServerEntry) {
                    ServerEntry entry = (ServerEntry) component;
                    MenuItem menuItem = menu.add(1, entry.getTcpPort(), 0, entry.getName());
                    if (iconId != 0) {
                        menuItem.setIcon(iconId);
                        
                        // Only top-level entries that found an icon get a show-as-action mode. The
                        // flags are tested in order and the first true one wins, so an entry that
                        // is both enabled and VIP is still shown always.
                        int showAction = MenuItem.SHOW_AS_ACTION_NEVER;
                        if (entry.isEnabled()) {
                            showAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
                        } else if (entry.isVisible()) {
                            showAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
                        } else if (entry.isVip()) {
                            showAction = MenuItem.SHOW_AS_ACTION_NEVER;
                        } else if (entry.isExperimental()) {
                            showAction = MenuItem.SHOW_AS_ACTION_WITH_TEXT;
                        } else {
                            showAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
                        }
                        
                        menuItem.setShowAsAction(showAction);
                    }
                } else {
                    ServerGroup serverGroup = (ServerGroup) component;
                    SubMenu subMenu = menu.addSubMenu(serverGroup.getName());
                    if (iconId != 0) {
                        subMenu.setIcon(iconId);
                    }
                    
                    Iterator subIterator = serverGroup.entryIterator();
                    int index = 0;
                    while (subIterator.hasNext()) {
                        ServerEntry entry = (ServerEntry) subIterator.next();
                        MenuItem menuItem = subMenu.add(1, entry.getTcpPort(), 0, entry.getName());
                        iconId = ImageResourceMap.getIconId(entry.getValue(), 0);
                        if (iconId != 0) {
                            menuItem.setIcon(iconId);
                        }
                        ++index;
                    }
                }
            }
        }
    }

    /**
     * Carries the request itself in Message.obj under what code 8; DefaultUiManager overrides this
     * to remap the key code first.
     */
    public void sendRequest(TradeRequest event) {
        Message message = new Message();
        message.obj = event;
        message.what = 8;

        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Null content, or content starting with "@", posts nothing. A null title is left out of the
     * bundle, so the receiver must cope with a missing tipDialogTitle.
     */
    public void showTipDialog(String title, String content) {
        if (content == null || content.startsWith("@")) {
            return;
        }
        
        Message message = new Message();
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("tipDialogTitle", title);
        }
        bundle.putString("tipDialogBody", content);

        message.obj = bundle;
        message.what = 10;

        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Shows nothing unless debug logging is on and the message is non-empty. It then logs the text
     * and reuses the tip dialog path (code 10) with a fixed title and a fixed body that has the
     * error text appended in square brackets.
     */
    public void showErrorDialog(String errorMessage) {
        if (!AppLog.isDebugLogEnabled() || errorMessage == null || errorMessage.length() <= 0) {
            return;
        }

        AppLog.logError("AbstractUIManager", errorMessage);

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("tipDialogTitle", "\u7cfb\u7edf\u5f02\u5e38");
        bundle.putString("tipDialogBody", "\u4eb2\uff0c\u53d1\u751f\u95ee\u9898\u4e86\uff0c\u8fd9\u662f\u4e2a\u5f88\u4e25\u91cd\u7684\u95ee\u9898\uff0c\u8bf7\u505c\u4e0b\u6765\u5904\u7406\u4e00\u4e0b! \n[" + errorMessage + "]");

        message.obj = bundle;
        message.what = 10;

        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * The title comes from string resources through getActivity before the handler check, so this
     * needs a non-null activity even when nothing will be posted.
     */
    public void showPushDialog(String info, int dataBaseId) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("pushDialogTitle", getActivity().getString(R.string.push_dialog_title));
        bundle.putString("pushDialogBody", info);
        bundle.putInt("push_db_id", dataBaseId);

        message.obj = bundle;

        message.what = 25;

        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * The URL goes into the data bundle under what code 12, unlike toast and tip dialogs, which
     * use obj.
     */
    public void sendCookieUrl(String url) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("zixunCookieUrl", url);
        message.setData(bundle);
        message.what = 12;

        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void onTabSwitched(int index) {
        
    }

    public abstract void initialize();

    public abstract void handleRequest(TradeRequest event);

    public abstract void handleEvent(ListRow event);

    public abstract BaseComponent getCurrentPage();

    public abstract LifecyclePage getCurrentPageView();

    public abstract void onForeground();

    public abstract void onBackground();

    /**
     * The keyboard is hidden only when some view in the activity has focus, using that view's
     * window token.
     */
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        Activity targetActivity = getActivity();
        if (inputMethodManager == null || targetActivity == null) {
            return;
        }
        
        View targetView = targetActivity.getCurrentFocus();
        if (targetView != null) {
            inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
