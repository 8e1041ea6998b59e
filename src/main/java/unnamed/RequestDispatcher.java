/*
 * Routes each request to its action by the constant from getType. Trade requests go to the
 * module's event handlers, activity requests start a new screen, lifecycle and refresh requests
 * call into the module, and order requests build their payload before the UI manager receives
 * them. Every dispatch first closes an open options menu.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.evtanix.plat.androidTV.Hexin;
import com.evtanix.plat.androidTV.R;

public class RequestDispatcher {

    /**
     * Each branch casts to the subclass whose getType returns that constant, so a new request
     * class needs its own unique constant. Unknown types fall through to the default branch and
     * are ignored.
     */
    public static void dispatch(Request request) {
        closeOptionsMenu2(request);
        int requestType = request.getType();
        BaseModule baseModule = AppComponentHolder.getAppFrame();
        switch (requestType) {
            case 7501:
                TradeRequest tradeRequest = (TradeRequest) request;
                // Enabled requests, the default, go to handleEvent. Disabled ones go to
                // dispatchEvent.
                if (tradeRequest.getEnabled()) {
                    baseModule.handleEvent(tradeRequest);
                } else {
                    baseModule.dispatchEvent(tradeRequest);
                }
                return;
            case 7502:
                ActivityRequest activityRequest = (ActivityRequest) request;
                Activity current = null;
                if (AppFacade.getActivity() != null) {
                    current = AppFacade.getActivity().getActivity();
                }
                // Without a current activity, or when createIntent returns null, nothing is
                // launched.
                if (current != null) {
                    Intent intent = activityRequest.createIntent();
                    if (intent != null) {
                        current.startActivity(intent);
                        // Build.VERSION.SDK is the API level as a string. From level 5 upward, a
                        // slide-in enter animation with no exit animation is applied right after
                        // startActivity, which is when overridePendingTransition takes effect.
                        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
                            ActivityTransition activityTransition = new ActivityTransition();
                            activityTransition.playTransition(current, R.anim.slide_in_up, 0);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 7504:
                baseModule.onStart();
                return;
            case 7509:
                baseModule.onResume();
                return;
            case 7510:
                ModeRequest modeRequest = (ModeRequest) request;
                byte mode = modeRequest.getMode();
                int keyCode = modeRequest.getKeyCode();
                // Only mode 1 remaps the key code. Other modes keep the code already stored and
                // still pass the request to handleEvent.
                if (mode == 1) {
                    keyCode = resolveCode(modeRequest);
                }
                modeRequest.setKeyCode(keyCode);
                baseModule.handleEvent(modeRequest);
                return;
            case 7522:
                baseModule.getRefresher().startDownload();
                return;
            case 7526:
                baseModule.getRefresher().release();
                return;
            case 7527:
                baseModule.refreshAll();
                baseModule.onResume();
                return;
            // Stops and pauses every pooled connection before the refresher is released.
            case 7529:
                ConnectionPool connectionPool = ConnectionPool.getInstance();
                connectionPool.stopAll();
                connectionPool.pauseAll();
                baseModule.getRefresher().release();
                return;
            case 7531:
                BaseUiManager current2 = AppFacade.getActivity();
                OrderRequest orderRequest = (OrderRequest) request;
                // execute must run first so that the payload exists when the UI manager handles
                // the request.
                orderRequest.execute();
                current2.handleRequest(orderRequest);
                return;
            default:
                return;
        }
    }

    /**
     * For payload types 1 and 21, the value is read as a SecurityInfo. A missing alias is filled
     * in from the security's name, which changes the payload object itself. The module's function
     * table then maps the key code and alias to a new code. In every other case, the original code
     * comes back.
     */
    private static int resolveCode(ModeRequest modeRequest) {
        BaseModule baseModule = AppComponentHolder.getAppFrame();
        int keyCode = modeRequest.getKeyCode();
        if (modeRequest.getMode() == 1) {
            TypedPayload param = modeRequest.getPayload();
            int paramType = param.getType();
            if (paramType == 1 || paramType == 21) {
                SecurityInfo securityInfo = (SecurityInfo) param.getValue();
                if (securityInfo.alias == null) {
                    securityInfo.alias = AppFacade.getStockField(securityInfo.name);
                }
                FrameGroupTable functionTable = baseModule.getFunctionTable();
                if (functionTable != null) {
                    return functionTable.lookup(keyCode, securityInfo.alias);
                }
                return keyCode;
            }
            return keyCode;
        }
        return keyCode;
    }

    /**
     * Acts only when the current activity is the imported main activity type and its menu is
     * present. Otherwise it does nothing.
     */
    public static void closeOptionsMenu2(Request request) {
        Hexin hexin;
        if (AppFacade.getActivity() != null) {
            Activity activity = AppFacade.getActivity().getActivity();
            if (activity != null && (activity instanceof Hexin) && (hexin = (Hexin) activity) != null && hexin.getMenu() != null) {
                hexin.closeOptionsMenu();
            }
        }
    }
}
