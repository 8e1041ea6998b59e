package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.NewLogin;
import com.evtanix.android.component.SystemConfig;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;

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
        // The file is written before startApp, since the quote server reads AppDriver.accounts
        // when it starts. The format is one "account password" pair per line, and the tests log in
        // with these two pairs.
        Path accounts = Files.createTempFile("accounts", ".txt");
        Files.write(accounts, "tvuser1 secret1\ntv@mail.example secret2\n".getBytes(StandardCharsets.UTF_8));
        AppDriver.accounts = accounts;
    }

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
        // Cleared so a later start doesn't pick up this test's deleted-on-exit-free temp file.
        AppDriver.accounts = null;
    }

    /** Starts the app and opens the login screen with the first page's login item. */
    private NewLogin openLogin() throws Exception {
        // Kept in the field so tearDown stops the app even when an assertion below fails.
        driver = AppDriver.startApp();
        // The first page holds no focus for the remote yet, so the item is clicked.
        View item = driver.current().findViewById(R.id.actionbar_login);
        item.performClick();
        assertTrue("login screen opens", driver.runUntil(() -> driver.current() instanceof LoginAndRegisterActivity
                && driver.current().findViewById(R.id.browser) != null, 30));
        // Gives the login page time to load before the test navigates it.
        driver.run(500);
        // The cast relies on the browser view's parent being the NewLogin.
        return (NewLogin) driver.current().findViewById(R.id.browser).getParent();
    }

    /** Navigates the login page's WebView to client.html?action=..., as the page's script does. */
    private void action(NewLogin login, String command) {
        Browser browser = NewLogin.getBrowser(login);
        if (browser.getUrl().startsWith("javascript:")) {
            // a WebView keeps its page's URL when it runs a javascript: URL; Robolectric's doesn't
            try {
                // The shadow's private field is named here, so renaming it in Robolectric turns
                // every action into an AssertionError.
                java.lang.reflect.Field url = shadowOf(browser).getClass().getDeclaredField("originalUrl");
                url.setAccessible(true);
                // Restores the login page as the current URL, as a device would still report it.
                url.set(shadowOf(browser), "file:///android_asset/login/login.html");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        WebViewClient client = shadowOf(browser).getWebViewClient();
        client.shouldOverrideUrlLoading(browser, "file:///android_asset/login/client.html?action=" + command);
    }

    private void request(NewLogin login, int frame, int page, String buffer) throws Exception {
        // URLEncoder turns a space into '+', which would not decode back to a space in a URL, so
        // it becomes %20. For example "a b" is sent as "a%20b".
        action(login, "request^frameid=" + frame + "^pageid=" + page + "^buffer="
                + URLEncoder.encode(buffer, "UTF-8").replace("+", "%20"));
    }

    private void logIn(NewLogin login, String account, String password) throws Exception {
        // These are the page's two login controls, the account and then the password, separated by
        // CRLF.
        request(login, 2054, 1001, "ctrlcount=2\r\nctrlid_0=34338\r\nctrlvalue_0=" + account
                + "\r\nctrlid_1=34339\r\nctrlvalue_1=" + password);
    }

    /** The text of the last javascript:receive('...') the app gave the page, decoded. */
    private String received(NewLogin login) {
        String url = shadowOf(NewLogin.getBrowser(login)).getLastLoadedUrl();
        // Null until the app has answered the page. A later answer replaces an earlier one.
        if (url == null || !url.startsWith("javascript:receive('")) {
            return null;
        }
        // "javascript:receive('" is 20 characters long, and the last 2 characters are "')". What
        // remains is the encoded answer.
        return URLDecoder.decode(url.substring(20, url.length() - 2), StandardCharsets.UTF_8);
    }

    /**
     * A good login closes the screen, shows the user and syncs the web cookies; back in the app
     * (Hexin.onRestart) a user without a mobile on record gets the user info query (2016/1002),
     * whose answer is kept in the user info cache; log out makes the app anonymous again.
     */
    @Test
    public void goodLoginReturnToAppAndLogOut() throws Exception {
        NewLogin login = openLogin();
        logIn(login, "tvuser1", "secret1");
        assertTrue("login screen closes", driver.runUntil(() -> driver.current() instanceof Hexin, 30));
        assertTrue("first page shows the user", driver.runUntil(
                () -> driver.screenTexts().contains("tvuser1"), 30));
        driver.printScreen();
        driver.screenshot();
        assertTrue("the user's session syncs the web cookies", driver.runUntil(() -> {
            com.evtanix.util.business.CookieUpdateWebView web = Hexin.getCookieWebView((Hexin) driver.current());
            return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl())
                    .startsWith("http://127.0.0.1:8088/docookie.php?uname=tvuser1&passwd=secret1");
        }, 20));

        // Lets the login's own queries finish before the cache is cleared.
        driver.run(3000);
        java.io.File cache = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "user_info_cache.xml");
        // Deleting the file first means a length above 0 can only come from a write after the
        // return.
        cache.delete();
        // Stopping and restarting the front activity is what brings Hexin.onRestart.
        driver.leaveAndReturn();
        assertTrue("the answer is kept", driver.runUntil(() -> cache.length() > 0, 30));
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("<account>tvuser1</account>"));

        // log out: the account item (by keys: up from the last tile to 搜索, left) opens the login page; its link
        // (the browser's refresh_passport) is followed as WebView does, then BACK returns
        driver.press(List.of("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT",
                "DPAD_UP", "DPAD_LEFT", "DPAD_CENTER"), 300);
        assertTrue(driver.runUntil(() -> driver.current() instanceof LoginAndRegisterActivity
                && driver.current().findViewById(R.id.browser) != null, 30));
        driver.run(500);
        // The log-out URL comes from the page's asset, so the test follows whatever link the page
        // offers.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*refresh_passport[^\"]*)\"")
                .matcher(new String(driver.current().getAssets().open("login/login.html").readAllBytes(), StandardCharsets.UTF_8));
        assertTrue("the page offers log out", link.find());
        Browser browser = NewLogin.getBrowser((NewLogin) driver.current().findViewById(R.id.browser).getParent());
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, link.group(1));
        driver.press(List.of("BACK"), 500);
        assertTrue("anonymous again", driver.runUntil(() -> driver.current() instanceof Hexin
                && driver.screenTexts().contains("登录/注册"), 60));
        assertTrue(AppFacade.getUserInfo().isMtUser());
    }

    /** A bad password shows the refusal; register by mail refuses an empty address, then registers one that logs in. */
    @Test
    public void badPasswordThenRegisterByMail() throws Exception {
        NewLogin login = openLogin();
        logIn(login, "tvuser1", "wrong");
        assertTrue("refusal shows", driver.runUntil(
                () -> driver.dialog() != null && driver.screenTexts().contains("账号或密码错误"), 30));
        driver.printScreen();
        driver.screenshot();
        // A refused login leaves the login screen open.
        assertTrue(driver.current() instanceof LoginAndRegisterActivity);
        assertEquals("javascript:clearpass()", shadowOf(NewLogin.getBrowser(login)).getLastLoadedUrl());
        driver.dialog().dismiss();

        request(login, 2017, 1003, "action=registermail&account=&password=secret3");
        // This is the first answer in this test, so waiting for a non-null one is enough.
        assertTrue("the page gets the answer", driver.runUntil(() -> received(login) != null, 30));
        assertTrue(received(login), received(login).contains("<code>1</code><msg>邮箱地址格式不正确</msg>"));
        request(login, 2017, 1003, "action=registermail&account=new@mail.example&password=secret3");
        // The refusal above is still the last answer until the new one comes, so the wait is for
        // code 0 itself.
        assertTrue(driver.runUntil(() -> received(login) != null && received(login).contains("<code>0</code>"), 30));
        logIn(login, "new@mail.example", "secret3");
        assertTrue("the registered account logs in", driver.runUntil(() -> driver.current() instanceof Hexin, 30));
    }

    /** Forgotten password by mail; an unbound mail is refused and the page's SMS reset opens the composer. */
    @Test
    public void forgottenPassword() throws Exception {
        NewLogin login = openLogin();
        request(login, 2018, 1004, "action=findpwdmail&mail=tv@mail.example");
        assertTrue("the page gets the answer", driver.runUntil(() -> received(login) != null, 30));
        assertTrue(received(login), received(login).contains("<code>0</code>"));
        request(login, 2018, 1004, "action=findpwdmail&mail=none@mail.example");
        // The previous answer held code 0, so the wait is for code 2 rather than for any answer.
        assertTrue("an unbound mail is refused", driver.runUntil(
                () -> received(login) != null && received(login).contains("<code>2</code>"), 30));
        action(login, "sms^receiver=12300000001^content=MM^type=ChinaMobile");
        // One or more steps pass, so the activity intent is collected into systemIntents.
        driver.run(200);
        // An intent with no component is the system's part, so the composer shows up as the last
        // system intent.
        android.content.Intent sms = driver.systemIntents.get(driver.systemIntents.size() - 1);
        assertEquals("android.intent.action.SENDTO", sms.getAction());
        assertEquals("sms:12300000001", sms.getDataString());
        assertEquals("MM", sms.getStringExtra("sms_body"));
    }

    /**
     * Switch account, the system settings' row (MENU, 系统设置): for a logged-in user it opens the
     * login page, and a login there makes the other account the app's user.
     */
    @Test
    public void switchAccountFromSettings() throws Exception {
        driver = AppDriver.startApp();
        // driver.logIn is used instead of openLogin, since the login here goes through the
        // settings' row.
        assertTrue(driver.logIn("tvuser1", "secret1"));
        assertTrue(driver.runUntil(() -> driver.screenTexts().contains("tvuser1"), 30));
        driver.press(List.of("MENU"), 500);
        ((Hexin) driver.current()).getMenu().performIdentifierAction(6034, 0);
        assertTrue(driver.runUntil(() -> driver.shown(SystemConfig.class) != null, 30));
        driver.shown(SystemConfig.class).findViewById(R.id.system_config_switch_account).performClick();
        assertTrue("login screen opens", driver.runUntil(() -> driver.current() instanceof LoginAndRegisterActivity
                && driver.current().findViewById(R.id.browser) != null, 30));
        driver.run(500);
        logIn((NewLogin) driver.current().findViewById(R.id.browser).getParent(), "tv@mail.example", "secret2");
        assertTrue("login screen closes", driver.runUntil(() -> driver.current() instanceof Hexin, 30));
        assertTrue("the other account is the user", driver.runUntil(
                () -> "tv@mail.example".equals(AppFacade.getUserInfo().getUserName()), 30));
    }
}
