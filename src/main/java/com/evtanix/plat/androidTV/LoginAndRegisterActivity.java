package com.evtanix.plat.androidTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Stack;

import unnamed.ActionReporter;
import unnamed.ActivityDismissListener;
import unnamed.ActivityMessageHandler;
import unnamed.LoginActivityTransition;
import unnamed.AppFacade;
import unnamed.BaseUiManager;
import unnamed.CrashReporter;
import unnamed.CustomToast;
import unnamed.FunctionConfig;
import unnamed.HangqingConfigManager;
import unnamed.PageComponent;
import unnamed.PushService;
import unnamed.StockPageState;

/**
 * Hosts the login and registration pages as a stack of views. The top view is the content. Each
 * popped PageComponent gets onBackground and then onRemove.
 */
public class LoginAndRegisterActivity extends Activity {
    private Stack viewStack;
    private LayoutInflater layoutInflater;
    private String cachedSetting;
    private boolean animationEnabled = true;
    private boolean inBackground = false;
    /**
     * Page switches go through this handler. arg1 carries the layout, what carries the action and
     * obj carries the payload.
     */
    public Handler messageHandler = new ActivityMessageHandler(this);

    public static Stack getViewStack(LoginAndRegisterActivity page) {
        return page.viewStack;
    }

    public static LayoutInflater getLayoutInflater(LoginAndRegisterActivity page) {
        return page.layoutInflater;
    }

    @Override
    protected void onStart() {
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService != null) {
            communicationService.setClientMode("LoginAndRegisterActivity", 1);
        }
        ((HexinApplication) getApplicationContext()).handleExit();
        super.onStart();
        inBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PushService.getInstance() != null) {
            PushService.getInstance().setForegroundContext(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PushService.getInstance() != null) {
            PushService.getInstance().clearForegroundContext();
        }
    }

    @Override
    protected void onStop() {
        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService != null) {
            communicationService.setClientMode("LoginAndRegisterActivity", 2);
        }
        super.onStop();
        StockPageState stockPageState = AppFacade.getAppConfig();
        if (stockPageState != null) {
            // Clears the expanded flag set in onCreate, which tells Hexin that this screen has
            // gone.
            stockPageState.setExpanded(false);
        }
        inBackground = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewStack = new Stack();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (CommunicationService.getInstance() != null) {
            CommunicationService.getInstance().setActivity(this);
        }
        StockPageState stockPageState = AppFacade.getAppConfig();
        if (stockPageState != null) {
            stockPageState.setExpanded(true);
        }
        animationEnabled = getIntent().getBooleanExtra("animation", true);
        String stringExtra = getIntent().getStringExtra("relogin_notice");
        if (stringExtra != null && stringExtra.length() > 0) {
            CustomToast.showDefault(this, stringExtra, 2000, 3).show();
        }
        cachedSetting = new HangqingConfigManager(getApplication()).getConfig("sp");
        FunctionConfig functionConfig = AppFacade.getSettings();
        // "double_authentication" 0 and 1 both open the login page. Any other value posts nothing,
        // leaving the screen empty.
        int primaryFlag = (functionConfig != null ? functionConfig.getInt("double_authentication", 0) : 0);
        if (primaryFlag == 0) {
            postMessage(R.layout.page_login, 0);
        } else if (primaryFlag == 1) {
            postMessage(R.layout.page_login, 0);
        }
        CrashReporter.initialize(getBaseContext());
    }

    public void postMessage(int viewType, int param) {
        postMessageWithPayload(viewType, null, param);
    }

    public void postMessageWithPayload(int viewType, Object payload, int param) {
        Message message = messageHandler.obtainMessage();
        message.obj = payload;
        message.arg1 = viewType;
        message.what = param;
        messageHandler.sendMessage(message);
    }

    public void navigateBack() {
        if (viewStack != null) {
            int functionFlag;
            if (AppFacade.getSettings() == null) {
                functionFlag = 0;
            } else {
                functionFlag = AppFacade.getSettings().getInt("double_authentication", 0);
            }
            try {
                // In mode 0, popping the last page finishes the activity. In mode 1 the root page
                // is kept and an exit prompt is shown instead.
                if (functionFlag == 0) {
                    View view = (View) viewStack.pop();
                    if (view instanceof PageComponent) {
                        ((PageComponent) view).onBackground();
                        ((PageComponent) view).onRemove();
                    }
                    if (viewStack.size() > 0) {
                        setContentView((View) viewStack.peek());
                        view = (View) viewStack.peek();
                        if (view instanceof PageComponent) {
                            ((PageComponent) view).onForeground();
                        }
                    } else {
                        finishAndReturn();
                    }
                } else if (functionFlag == 1) {
                    if (viewStack.size() > 1) {
                        View view = (View) viewStack.pop();
                        if (view instanceof PageComponent) {
                            ((PageComponent) view).onBackground();
                            ((PageComponent) view).onRemove();
                        }
                        setContentView((View) viewStack.peek());
                    } else if (viewStack.size() == 1) {
                        postMessage(R.layout.page_exit_app_qs, 2);
                    }
                }
            } catch (NullPointerException npe) {
                // Rethrown with the settings, mode and stack in the message, so crash reports show
                // the state at the time of the failure.
                throw new NullPointerException(new StringBuilder().append("LoginAndRegisterActivity back functionManager=").append(AppFacade.getSettings()).append(", type=").append(functionFlag).append(", viewStack=").append(viewStack).toString());
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        ((HexinApplication) getApplicationContext()).scheduleQuitTimer();
        super.onUserLeaveHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        ActionReporter actionReporter = AppFacade.getQuoteService();
        if (actionReporter != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    actionReporter.recordEvent(2, "2054");
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    actionReporter.recordEvent(0, "2054");
                    break;
                case KeyEvent.KEYCODE_BACK:
                    actionReporter.recordEvent(1, "2054");
                    break;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
        } else {
            handled = false;
        }
        // Keys other than Back are passed to super.onKeyUp, not onKeyDown.
        return !handled ? super.onKeyUp(keyCode, event) : handled;
    }

    public void finishAndReturn() {
        if (viewStack != null) {
            while (viewStack.size() > 0) {
                View currentPage = (View) viewStack.pop();
                if (currentPage instanceof PageComponent) {
                    ((PageComponent) currentPage).onBackground();
                    ((PageComponent) currentPage).onRemove();
                }
            }
        }
        // A null stack marks the activity as finished. navigateBack and popToRoot then do nothing.
        viewStack = null;
        // Message delivery is handed back to the main UI activity, if one exists.
        if (CommunicationService.getInstance() != null) {
            Activity activeActivity;
            if (AppFacade.getActivity() != null) {
                activeActivity = AppFacade.getActivity().getActivity();
            } else {
                activeActivity = null;
            }
            if (activeActivity != null) {
                CommunicationService.getInstance().setActivity(activeActivity);
            }
        }
        // Result 2 tells the caller that the login flow was closed.
        setResult(2);
        finish();
        // The slide-down exit is applied only when animation was requested and the API level is 5
        // or higher, where overridePendingTransition exists.
        if (animationEnabled && Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
            new LoginActivityTransition(this).overrideTransition(this, 0, R.anim.slide_out_down);
        }
    }

    /**
     * Closes the login screen after a successful login or the page's close command. Callers may
     * be on the network thread, so the work is posted to the UI thread.
     */
    public void finishLogin() {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                finishAndReturn();
            }
        });
    }

    /**
     * Shows the server's text after a refused login.
     */
    public void onLoginResponse(String message) {
        if (message != null && message.length() > 0) {
            postNoticeText(message);
        }
    }

    /**
     * Opens the forgotten-password page, whose reset goes by SMS, after a mail reset failed.
     */
    public void resetPassword() {
        postMessage(R.layout.page_forgetpwd, 0);
    }

    /**
     * Leaves the whole application: closes the main activity and this one, stops the
     * communication service and ends the process.
     */
    public void exitApp() {
        BaseUiManager uiManager = AppFacade.getActivity();
        if (uiManager != null && uiManager.getActivity() != null) {
            uiManager.getActivity().finish();
        }
        finishAndReturn();
        stopService(new Intent(this, CommunicationService.class));
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void postNoticeText(String message) {
        Message noticeMessage = messageHandler.obtainMessage();
        noticeMessage.obj = message;
        noticeMessage.what = 1;
        messageHandler.sendMessage(noticeMessage);
    }

    public void showAlertDialog(int id1, int id2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(id1);
        builder.setMessage(id2);
        builder.setPositiveButton(R.string.button_ok, null);
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new ActivityDismissListener(this));
        dialog.show();
    }

    public void popToRoot() {
        if (viewStack != null && viewStack.size() != 0) {
            // Pops every page above the root, then shows the root again.
            while (viewStack.size() > 1) {
                View currentPage = (View) viewStack.pop();
                if (currentPage instanceof PageComponent) {
                    ((PageComponent) currentPage).onBackground();
                    ((PageComponent) currentPage).onRemove();
                }
            }
            if (viewStack.size() == 1) {
                setContentView((View) viewStack.peek());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any child activity resets the flow to its first page.
        popToRoot();
    }
}
