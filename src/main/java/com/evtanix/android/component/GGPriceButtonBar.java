/*
 * Button bar page component that turns certain button clicks into an order request. A click on a
 * button with data ID 1277 or 2813 skips the inherited click handling when there is no user info
 * or isMtUser() is true. Such a click goes to addButtons instead, which submits the request at
 * once if the component is in the foreground, or otherwise posts a retry on its handler after one
 * second. The lifecycle callbacks record the foreground state in lifecycleState. A type-21 runtime
 * parameter can simulate a click on the button whose data ID matches a range end.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.view.ButtonBar;

import unnamed.ActivityRequest;
import unnamed.AppFacade;
import unnamed.ButtonBarHandler;
import unnamed.ButtonBarUpdateTask;
import unnamed.IndexHolder;
import unnamed.PageComponent;
import unnamed.Request;
import unnamed.RequestParam;
import unnamed.SecurityRange;
import unnamed.TypedPayload;
import unnamed.UserInfo;

/**
 * 页面底部按钮条
 *
 */
public class GGPriceButtonBar extends ButtonBar implements PageComponent {

    /**
     * Set to 2, 3 or 4 by onBackground, onForeground and onRemove; addButtons treats only 3 as
     * foreground.
     */
    private IndexHolder lifecycleState;
    private ButtonBarHandler handler = null;

    /**
     * Static entry point so other classes can submit the order request without access to the
     * private placeOrder.
     */
    public static void triggerOrder(GGPriceButtonBar bar) {
        bar.placeOrder();
    }

    public GGPriceButtonBar(Context context) {
        super(context);
        buildButtonData();
    }

    public GGPriceButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildButtonData();
    }

    /**
     * Runs from both constructors, so the handler and the state holder exist before any click or
     * lifecycle callback.
     */
    private void buildButtonData() {
        handler = new ButtonBarHandler(this);
        lifecycleState = new IndexHolder();
    }

    public void onPageFinishInflate() {
    }

    public void lock() {
    }

    public void unlock() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(TypedPayload piParam) {
        if (piParam == null) {
            return;
        }
        if (piParam.getType() == 21) {
            SecurityRange securityRange = (SecurityRange) piParam.getValue();
            if (securityRange != null) {
                clickMatchingButton(securityRange);
            }
        }
    }

    /**
     * Searches the inherited dataIds in order for the range end, and the first match's index picks
     * the button, so buttons and dataIds must share indices. Example: dataIds [5, 9, 12] with end
     * 9 gives matchIndex 1 and clicks buttons.get(1); with no match nothing is clicked.
     */
    private void clickMatchingButton(SecurityRange securityRange) {
        int endIndex = securityRange.getEnd();
        int count = dataIds.size();
        int matchIndex = -1;
        for (int i = 0; i < count; i++) {
            int iId = dataIds.elementAt(i);
            if (endIndex == iId) {
                matchIndex = i;
                break;
            }
        }
        if (matchIndex != -1) {
            // Goes through this class's onClick, so the 1277/2813 check also applies to simulated
            // clicks.
            onClick((Button) buttons.get(matchIndex));
        }
    }

    public void onBackground() {
        lifecycleState.value = 2;
    }

    public void onForeground() {
        lifecycleState.value = 3;
    }

    public void onRemove() {
        lifecycleState.value = 4;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onClick(final View v) {
        Button button = (Button) v;
        int index = buttons.indexOf(button);
        int dataId = getDataId(index);
        if (dataId == 1277 || dataId == 2813) {
            UserInfo ui = AppFacade.getUserInfo();
            // Returning here skips super.onClick for these buttons.
            if (ui == null || ui.isMtUser()) {
                addButtons();
                return;
            }
        }

        super.onClick(v);
    }

    private void addButtons() {
        // 不在前台时延时重试
        if (lifecycleState.value != 3) {
            ButtonBarUpdateTask bbut = new ButtonBarUpdateTask(this);
            handler.postDelayed(bbut, 1000);
        } else {
            placeOrder();
        }
    }

    private void placeOrder() {
        // The request carries a RequestParam of type 25 with no value, wrapped in an
        // ActivityRequest and handed to AppFacade.
        RequestParam param = new RequestParam(25, null);
        Request request = new ActivityRequest(1, 0, false);
        request.setPayload(param);
        AppFacade.submitTask(request);
    }
}
