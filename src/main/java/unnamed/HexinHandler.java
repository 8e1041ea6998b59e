/*
 * Runs on the main thread for the Hexin activity and acts on message.what: toasts, tab changes,
 * page loading, shutdown, trade requests, tip, push and progress dialogs, orientation, the cookie
 * web view, brightness, opening pushes and starting the upgrade service. Every message is dropped
 * while the activity's refresh-pending flag is set, and case 7 sets that flag before finishing.
 * Depending on the code, the payload comes in message.obj or in message.getData(). Cases 13 to 15
 * share the progressDialog field, so only one progress dialog is tracked at a time.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.evtanix.android.service.AppUpgradeService;
import com.evtanix.plat.androidTV.Hexin;
import com.evtanix.plat.androidTV.R;
import com.evtanix.util.business.CookieUpdateWebView;

import java.util.List;

public class HexinHandler extends Handler {
    final Hexin activity;

    /**
     * Null until the first code 13 message; after that it holds the last dialog shown, even once
     * it has been dismissed.
     */
    public ProgressDialog progressDialog;

    public HexinHandler(Hexin hexin) {
        this.progressDialog = null;
        this.activity = hexin;
    }

    /**
     * True when assertions are off for the Hexin class; this flag gates the check in case 12.
     */
    private static final boolean assertionsDisabled;

    static {
        assertionsDisabled = !Hexin.class.desiredAssertionStatus();
    }

    @Override
    public void handleMessage(Message message) {
        // Once case 7 has set this flag, all later messages are ignored, including dismissals of
        // the progress dialog.
        if (Hexin.isRefreshPending(this.activity))
            return;
        switch (message.what) {
            // Codes 2 and 9 share the toast path. obj must be a non-null Bundle, because a null
            // one throws before the try block is reached.
            case 2:
            case 9: {
                Bundle toastBundle = (Bundle) message.obj;
                String toastBody = toastBundle.getString("toastBody");
                boolean inCenter = toastBundle.getBoolean("toastInCenter", false);
                // toastLengthShort picks 2000 ms; otherwise, or when the key is missing, the toast
                // lasts 4000 ms.
                int duration = toastBundle.getBoolean("toastLengthShort", false) ? 2000 : 4000;
                try {
                    CustomToast toast = CustomToast.showDefault(Hexin.getInstance(), toastBody, duration, 0);
                    if (inCenter) {
                        // 17 is Gravity.CENTER.
                        toast.setGravity(17);
                    }
                    toast.show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                // getInt returns 0 when toTabIndex is absent, so a message without it focuses tab
                // 0.
                int tabIndex = message.getData().getInt("toTabIndex");
                this.activity.focusTab(tabIndex);
                Hexin.forwardControllerState(this.activity, tabIndex);
                break;
            }
            case 4: {
                // The raw List is passed to Hexin.loadPages as is; its element type is not checked
                // here.
                List pages = (List) message.obj;
                Hexin.loadPages(this.activity, pages);
                break;
            }
            case 7: {
                // The flag is set first so that messages arriving while the activity finishes are
                // dropped by the check at the top.
                Hexin.setRefreshPending(this.activity, true);
                if (Hexin.getPageManager(this.activity) != null) {
                    Hexin.getPageManager(this.activity).onPause();
                }
                // Releases all chart data held by the ChartDataManager singleton before the
                // activity finishes.
                ChartDataManager.getInstance().releaseAll();
                this.activity.finish();
                break;
            }
            case 8: {
                TradeRequest request = (TradeRequest) message.obj;
                // The request goes to the static mainController, not through this handler's
                // activity.
                Hexin.mainController.handleRequest(request);
                break;
            }
            case 10:
                // A tip dialog appears only when the activity is alive and the body has non-blank
                // text. A missing title falls back to the notice string resource.
                if (activity != null && !activity.isFinishing()) {
                    Bundle tipBundle = (Bundle) message.obj;
                    String title = tipBundle.getString("tipDialogTitle");
                    String body = tipBundle.getString("tipDialogBody");
                    if ((body != null) && (!"".equals(body.trim()))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(title == null ? activity.getResources().getString(R.string.notice) : title);
                        builder.setMessage(body);
                        // A null listener makes the OK button simply close the dialog.
                        builder.setPositiveButton(R.string.button_ok, null);
                        builder.create().show();
                    }
                }
                break;
            case 11: {
                // The value goes straight to setRequestedOrientation, so it must be an
                // ActivityInfo orientation constant. An absent key gives 0, which is landscape.
                int orientation = message.getData().getInt("screenOrientation");
                this.activity.setRequestedOrientation(orientation);
                break;
            }
            case 12: {
                String cookieUrl = message.getData().getString("zixunCookieUrl");
                // With assertions enabled, a missing or empty cookie URL throws AssertionError.
                if (!assertionsDisabled && (cookieUrl == null || cookieUrl.length() == 0)) {
                    throw new AssertionError();
                }
                // Each code 12 message creates a new CookieUpdateWebView and replaces the stored
                // one.
                Hexin.setCookieWebView(this.activity, new CookieUpdateWebView(this.activity));
                Hexin.getCookieWebView(this.activity).loadCookieUrl(cookieUrl);
                break;
            }
            case 13: {
                DialogInterface.OnCancelListener onCancelListener;
                // If a progress dialog is already showing, the message is ignored, including its
                // cancel listener.
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                    onCancelListener = null;
                } else {
                    // obj is an optional cancel listener; when it is null, cancelling only closes
                    // the dialog.
                    onCancelListener = (DialogInterface.OnCancelListener) message.obj;
                    Bundle data = message.getData();
                    message.getData();
                    String body = data.getString("progressDialigBody");
                    String title = data.getString("progressDialigTitle");
                    // The dialog is indeterminate and cancelable, so a back press cancels it and
                    // runs the listener set below.
                    this.progressDialog = ProgressDialog.show(this.activity, title, body, true, true);
                }
                if (onCancelListener != null) {
                    progressDialog.setOnCancelListener(onCancelListener);
                }
                break;
            }
            case 14:
                // Code 14 dismisses the dialog and code 15 cancels it; only cancel fires the
                // OnCancelListener given with code 13.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case 15:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                break;
            case 17: {
                int resetTabIndex = message.getData().getInt("resetTabIndex");
                // getInt returns 0 when resetTabIndex is absent.
                Hexin.mainController.handleTabEvent(resetTabIndex);
                break;
            }
            case 23: {
                SharedPreferences preferences = activity.getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
                if (preferences != null) {
                    // -1 means no saved brightness, and the window keeps its current setting.
                    int brightness = preferences.getInt("brighten", -1);
                    if (brightness != -1) {
                        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                        // The stored value runs from 0 to 255, while screenBrightness takes 0.0 to
                        // 1.0; for example, 128 becomes about 0.502.
                        attributes.screenBrightness = brightness / 255.0F;
                        activity.getWindow().setAttributes(attributes);
                    }
                }
                break;
            }
            case 25: {
                // In the push dialog, Close turns the push switch back on through
                // ConfirmClickListener, and the View button opens the message by its id through
                // PushClickListener.
                Bundle pushBundle = (Bundle) message.obj;
                String title = pushBundle.getString("pushDialogTitle");
                String body = pushBundle.getString("pushDialogBody");
                int pushId = pushBundle.getInt("push_db_id");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(body);
                builder.setNegativeButton(R.string.button_close, new ConfirmClickListener(this));
                builder.setPositiveButton(R.string.button_lookover, new PushClickListener(this, pushId));
                // Any earlier popup dialog that is still showing is dismissed, and the new one
                // replaces it.
                if (Hexin.getPopupDialog(activity) != null) {
                    if (Hexin.getPopupDialog(activity).isShowing())
                        Hexin.getPopupDialog(activity).dismiss();
                }
                Hexin.setPopupDialog(activity, builder.create());
                Hexin.getPopupDialog(activity).show();
                break;
            }
            case 26: {
                // obj must be a non-null Integer, because unboxing null throws
                // NullPointerException.
                int messageId = (Integer) message.obj;
                PushService.getInstance().openMessage(messageId);
                break;
            }
            case 27: {
                Bundle data = message.getData();
                Intent intent = new Intent(activity, AppUpgradeService.class);
                // Every entry of the message's data Bundle is passed as an extra to
                // AppUpgradeService.
                intent.putExtras(data);
                activity.startService(intent);
                break;
            }
            default:
                break;
        }
    }
}
