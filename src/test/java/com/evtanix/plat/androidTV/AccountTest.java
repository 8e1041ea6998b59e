package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.webkit.WebViewClient;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.NewLogin;
import com.evtanix.android.component.UserInfoComplete;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;
import unnamed.TradeRequest;

/**
 * The account jobs: the first page's login item opens the web login page, whose script joins the
 * app through client.html?action=... navigations; the tests make those navigations as the page
 * does (WebView runs no script here) and check what the app does with the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AccountTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Path accounts = Files.createTempFile("accounts", ".txt");
        Files.write(accounts, "tvuser1 secret1\ntv@mail.example secret2\n".getBytes(StandardCharsets.UTF_8));
        AppDriver.accounts = accounts;
    }

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
        AppDriver.accounts = null;
    }

    /** Starts the app and opens the login screen with the first page's login item. */
    private NewLogin openLogin() throws Exception {
        driver = AppDriver.startApp();
        // The first page holds no focus for the remote yet, so the item is clicked.
        View item = driver.current().findViewById(R.id.actionbar_login);
        item.performClick();
        assertTrue("login screen opens", driver.runUntil(() -> driver.current() instanceof LoginAndRegisterActivity
                && driver.current().findViewById(R.id.browser) != null, 30));
        driver.run(500);
        return (NewLogin) driver.current().findViewById(R.id.browser).getParent();
    }

    /** Navigates the login page's WebView to client.html?action=..., as the page's script does. */
    private void action(NewLogin login, String command) {
        Browser browser = NewLogin.getBrowser(login);
        if (browser.getUrl().startsWith("javascript:")) {
            // a WebView keeps its page's URL when it runs a javascript: URL; Robolectric's doesn't
            try {
                java.lang.reflect.Field url = shadowOf(browser).getClass().getDeclaredField("originalUrl");
                url.setAccessible(true);
                url.set(shadowOf(browser), "file:///android_asset/login/login.html");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        WebViewClient client = shadowOf(browser).getWebViewClient();
        client.shouldOverrideUrlLoading(browser, "file:///android_asset/login/client.html?action=" + command);
    }

    private void request(NewLogin login, int frame, int page, String buffer) throws Exception {
        action(login, "request^frameid=" + frame + "^pageid=" + page + "^buffer="
                + URLEncoder.encode(buffer, "UTF-8").replace("+", "%20"));
    }

    private void logIn(NewLogin login, String account, String password) throws Exception {
        request(login, 2054, 1001, "ctrlcount=2\r\nctrlid_0=34338\r\nctrlvalue_0=" + account
                + "\r\nctrlid_1=34339\r\nctrlvalue_1=" + password);
    }

    /** The text of the last javascript:receive('...') the app gave the page, decoded. */
    private String received(NewLogin login) {
        String url = shadowOf(NewLogin.getBrowser(login)).getLastLoadedUrl();
        if (url == null || !url.startsWith("javascript:receive('")) {
            return null;
        }
        return URLDecoder.decode(url.substring(20, url.length() - 2), StandardCharsets.UTF_8);
    }

    @Test
    public void goodPasswordClosesLoginAndShowsUser() throws Exception {
        NewLogin login = openLogin();
        driver.printScreen();
        logIn(login, "tvuser1", "secret1");
        assertTrue("login screen closes", driver.runUntil(() -> driver.current() instanceof Hexin, 30));
        assertTrue("first page shows the user", driver.runUntil(
                () -> driver.screenTexts().contains("tvuser1"), 30));
        driver.printScreen();
        driver.screenshot();
    }

    @Test
    public void badPasswordShowsRefusal() throws Exception {
        NewLogin login = openLogin();
        logIn(login, "tvuser1", "wrong");
        assertTrue("refusal shows", driver.runUntil(
                () -> driver.dialog() != null && driver.screenTexts().contains("账号或密码错误"), 30));
        driver.printScreen();
        driver.screenshot();
        assertTrue(driver.current() instanceof LoginAndRegisterActivity);
        assertEquals("javascript:clearpass()", shadowOf(NewLogin.getBrowser(login)).getLastLoadedUrl());
    }

    @Test
    public void registerByMail() throws Exception {
        NewLogin login = openLogin();
        request(login, 2017, 1003, "action=registermail&account=new@mail.example&password=secret3");
        assertTrue("the page gets the answer", driver.runUntil(() -> received(login) != null, 30));
        assertTrue(received(login), received(login).contains("<code>0</code>"));
        // the registered account logs in
        logIn(login, "new@mail.example", "secret3");
        assertTrue("login screen closes", driver.runUntil(() -> driver.current() instanceof Hexin, 30));
    }

    @Test
    public void registerByMailWithEmptyAddressShowsMessage() throws Exception {
        NewLogin login = openLogin();
        request(login, 2017, 1003, "action=registermail&account=&password=secret3");
        assertTrue("the page gets the answer", driver.runUntil(() -> received(login) != null, 30));
        assertTrue(received(login), received(login).contains("<code>1</code><msg>邮箱地址格式不正确</msg>"));
    }

    @Test
    public void forgottenPasswordByMail() throws Exception {
        NewLogin login = openLogin();
        request(login, 2018, 1004, "action=findpwdmail&mail=tv@mail.example");
        assertTrue("the page gets the answer", driver.runUntil(() -> received(login) != null, 30));
        assertTrue(received(login), received(login).contains("<code>0</code>"));
        request(login, 2018, 1004, "action=findpwdmail&mail=none@mail.example");
        assertTrue("an unbound mail is refused", driver.runUntil(
                () -> received(login) != null && received(login).contains("<code>2</code>"), 30));
    }

    @Test
    public void bindMobile() throws Exception {
        NewLogin login = openLogin();
        logIn(login, "tvuser1", "secret1");
        assertTrue("login screen closes", driver.runUntil(() -> driver.current() instanceof Hexin, 30));
        AppFacade.submitTask(new TradeRequest(1, 2016));
        assertTrue("bind page shows", driver.runUntil(() -> driver.current().findViewById(R.id.submit) != null
                && driver.current().findViewById(R.id.submit).isShown(), 30));
        View submit = driver.current().findViewById(R.id.submit);
        submit.performClick();
        assertTrue("an empty number is refused", driver.runUntil(
                () -> driver.dialog() != null && driver.screenTexts().contains("请输入手机号码"), 10));
        driver.dialog().dismiss();
        driver.run(200);
        ((EditText) driver.current().findViewById(R.id.phone)).setText("13800000001");
        submit.performClick();
        assertTrue("bound", driver.runUntil(
                () -> driver.dialog() != null && driver.screenTexts().contains("手机号码绑定成功"), 30));
        driver.printScreen();
        driver.screenshot();
    }

}
