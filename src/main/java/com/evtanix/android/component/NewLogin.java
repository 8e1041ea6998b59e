/*
 * A login panel inside LoginAndRegisterActivity that shows a login page in a Browser web view. The
 * constructor casts its context to that activity and stores a true flag in shared preferences.
 * onFinishInflate wires the close and help buttons and attaches the login web clients. It then
 * loads a cached login page if one is complete, or else the page bundled in assets.
 * Progress-dialog changes and the close action are sent as messages to LoginMessageHandler instead
 * of touching the dialog directly. Static accessors let other classes read and change the panel's
 * fields.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;
import com.evtanix.plat.androidTV.R;

import java.io.File;

import unnamed.LoginMessageHandler;
import unnamed.LoginWebChromeClient;
import unnamed.LoginWebViewClient;
import unnamed.SharedPrefsHelper;

public class NewLogin extends LinearLayout implements View.OnClickListener {
    private LoginAndRegisterActivity activity;
    private RelativeLayout loginLayout;
    private Browser browser;
    private Button systemButton;
    private Button closeButton;
    /**
     * dismissProgressIfFinished cancels the progress only while this is false; other classes set
     * it through setLoginFinished.
     */
    private boolean loginFinished = true;
    private ProgressDialog progressDialog = null;
    /**
     * Created with the panel, so messages 14, 15 and 21 all go to the same LoginMessageHandler
     * instance.
     */
    public Handler handler = new LoginMessageHandler(this);

    public NewLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException unless the view is inflated with a LoginAndRegisterActivity as
        // its context.
        activity = (LoginAndRegisterActivity) context;
        SharedPrefsHelper.putBoolean(activity, "_sp_login_record_state", "login_recive_state", true);
    }

    @Override
    public void onFinishInflate() {
        String loginUrl = getResources().getString(R.string.login_url);
        loginLayout = (RelativeLayout) findViewById(R.id.webview_login);
        closeButton = (Button) findViewById(R.id.webview_login_close);
        systemButton = (Button) findViewById(R.id.webview_login_xitong);
        closeButton.setOnClickListener(this);
        systemButton.setOnClickListener(this);

        browser = (Browser) findViewById(R.id.browser);
        browser.setGoBackEnable(true);
        browser.setFocusNeeded(false);

        LoginWebViewClient loginWebViewClient = new LoginWebViewClient(this);
        browser.setWebViewClient(loginWebViewClient);

        LoginWebChromeClient loginWebChromeClient = new LoginWebChromeClient(this);
        browser.setWebChromeClient(loginWebChromeClient);

        String loadUrl = "/android_asset/login/login.html";
        String cachePath = activity.getCacheDir() + File.separator + "login_cache" + File.separator;
        File cachePathFileDir = new File(cachePath);
        if (cachePathFileDir.exists()) {
            File[] dirFiles = cachePathFileDir.listFiles();
            // The cached page is used only when the cache folder holds exactly four entries and
            // login.html is one of them. For example, a folder with three files falls back to the
            // asset page.
            if (dirFiles != null && dirFiles.length == 4) {
                loadUrl = activity.getCacheDir() + File.separator + "login_cache" + File.separator + "login.html";
                File loginFile = new File(loadUrl);
                if (!loginFile.exists()) {
                    loadUrl = "/android_asset/login/login.html";
                }
            }
        }

        browser.loadUrl("file://" + loadUrl);
    }

    public static LoginAndRegisterActivity getActivity(NewLogin login) {
        return login.activity;
    }

    public static Browser getBrowser(NewLogin login) {
        return login.browser;
    }

    public static ProgressDialog getProgressDialog(NewLogin login) {
        return login.progressDialog;
    }

    public static void setProgressDialog(NewLogin login, ProgressDialog dialog) {
        login.progressDialog = dialog;
    }

    public static RelativeLayout getLoginLayout(NewLogin login) {
        return login.loginLayout;
    }

    public static void setLoginFinished(NewLogin login, boolean finished) {
        login.loginFinished = finished;
    }

    public static void dismissProgressIfFinished(NewLogin login) {
        login.dismissProgressIfFinished();
    }

    public static void showProgressbar(NewLogin login) {
        login.showProgressbar();
    }

    private void dismissProgressIfFinished() {
        if (!loginFinished) {
            cancelProgressbar();
        }
    }

    private void showProgressbar() {
        // what=14 dismisses the progress dialog (13 shows it, 15 cancels it). All are handled by
        // LoginMessageHandler on the handler's thread.
        Message message = new Message();
        message.what = 14;
        handler.sendMessage(message);
    }

    /**
     * Queues what=15, so the cancel is carried out wherever LoginMessageHandler processes its
     * messages, not on the caller's stack.
     */
    public void cancelProgressbar() {
        Message message = new Message();
        message.what = 15;
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.webview_login_close:
            // Message 21 is queued before the reload. The reload then loads the login_url
            // resource, not the local page chosen at inflate.
            handler.obtainMessage(21).sendToTarget();
            reloadLoginPage();
            break;
        case R.id.webview_login_xitong:
            String url;
            url = getResources().getString(R.string.login_help);
            // The help page replaces the login page in the same browser.
            browser.loadUrl(url);
            break;
        }
    }

    protected void reloadLoginPage() {
        // The cancel message is queued before the new load starts.
        cancelProgressbar();
        String url = getResources().getString(R.string.login_url);
        browser.loadUrl(url);
    }
}
