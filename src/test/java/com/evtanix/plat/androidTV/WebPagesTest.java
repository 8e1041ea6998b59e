package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtanix.android.component.ADWebView;
import com.evtanix.android.component.Browser;
import com.evtanix.android.component.FirstPageQueue;
import com.evtanix.android.component.InnerLetterListView;
import com.evtanix.android.component.PushSetting;
import com.evtanix.android.component.PushWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.evtanix.android.service.AppUpgradeService;

import stubs.WebServer;
import unnamed.AppFacade;
import unnamed.CrashHandler;
import unnamed.DownloadInfo;
import unnamed.SharedPrefsHelper;
import unnamed.TradeRequest;
import unnamed.TypedPayload;

/**
 * The web pages and the background reporters, run against the web and quote stand-ins.
 * WebView loads nothing under Robolectric, so a page is checked by the URL the program loads and
 * its links are followed through the page's WebViewClient, as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WebPagesTest {
    private AppDriver driver;
    private WebServer web;
    private final Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
        if (web != null) {
            web.stop();
        }
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void feedbackPageLoadsAndItsBridgeLinksRun() throws Exception {
        web = AppDriver.startWeb();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver = AppDriver.startApp();
        driver.press(List.of("MENU", "DPAD_DOWN", "DPAD_CENTER"), 500);   // 意见反馈
        assertTrue("feedback browser shows", driver.runUntil(() -> driver.shown(Browser.class) != null, 30));
        Browser browser = driver.shown(Browser.class);
        String pageUrl = shadowOf(browser).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.startsWith("http://127.0.0.1:8088/feedback"));

        // The page's self-stock link runs the bridge: the callback gets the self-stock codes.
        Matcher link = Pattern.compile("href=\"([^\"]*getselfstock[^\"]*)\"").matcher(fetch(pageUrl));
        assertTrue(link.find());
        String target = new URL(new URL(pageUrl), link.group(1)).toString();
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, target));
        String codes = String.join(",", AppFacade.getAllStockCodes());
        assertEquals("javascript:showSelfStock('" + codes + "')", shadowOf(browser).getLastLoadedUrl());

        // A download the page offers is handed to the upgrade service with its file name and folder.
        browser.onDownloadStart("http://127.0.0.1:8088/files/app.apk", "", "", "application/vnd.android.package-archive", 10);
        assertTrue(driver.runUntil(() -> driver.service(AppUpgradeService.class) != null, 20));
        DownloadInfo info = AppUpgradeService.getUpgradeInfo(driver.service(AppUpgradeService.class));
        assertEquals("http://127.0.0.1:8088/files/app.apk", info.getUrl());
        assertEquals("app.apk", info.getFileName());
    }

    @Test
    public void letterListShowsTheStandInsLettersAndOpensOne() throws Exception {
        web = AppDriver.startWeb();
        driver = AppDriver.startApp();
        TradeRequest open = new TradeRequest(1, 2821);
        open.setPayload(new TypedPayload(34, null));
        AppFacade.submitTask(open);
        assertTrue("letters listed", driver.runUntil(() -> driver.screenTexts().containsAll(Arrays.asList("新版本提示", "休市通知", "欢迎使用")), 30));
        driver.screenshot();
        // Newest first, and the newest id is kept as the one seen last for this user.
        ListView list = driver.shown(ListView.class);
        String user = AppFacade.getUserInfo().getUserName();
        assertEquals(103, SharedPrefsHelper.getInt(driver.current(), user, "letter_maxid", 0));

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue("letter page shows", driver.runUntil(() -> driver.shown(Browser.class) != null, 30));
        assertEquals("http://127.0.0.1:8088/letter/show?id=102", shadowOf(driver.shown(Browser.class)).getLastLoadedUrl());
        assertTrue(fetch("http://127.0.0.1:8088/letter/show?id=102").contains("元旦期间休市"));
    }

    @Test
    public void aSingleNewLetterOpensAtOnce() throws Exception {
        web = AppDriver.startWeb();
        driver = AppDriver.startApp();
        String user = AppFacade.getUserInfo().getUserName();
        SharedPrefsHelper.putInt(driver.current(), user, "letter_maxid", 102);
        TradeRequest open = new TradeRequest(1, 2821);
        open.setPayload(new TypedPayload(34, null));
        AppFacade.submitTask(open);
        assertTrue("the one letter opens", driver.runUntil(() -> driver.shown(Browser.class) != null, 30));
        assertEquals("http://127.0.0.1:8088/letter/show?id=103", shadowOf(driver.shown(Browser.class)).getLastLoadedUrl());
    }

    @Test
    public void aCrashIsWrittenAndUploadedWithItsFields() throws Exception {
        web = AppDriver.startWeb();
        driver = AppDriver.startApp();
        assertTrue(driver.runUntil(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler, 20));
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the report");
        });
        crashing.start();
        crashing.join(30_000);
        assertTrue("report uploaded", driver.runUntil(() -> !web.getCrashReports().isEmpty(), 30));
        Map<String, String> report = web.getCrashReports().get(0);
        assertEquals("IllegalStateException", report.get("EXCEPTION_TYPE"));
        assertTrue(report.get("EXCEPTION_INFO").contains("crash for the report"));
        assertEquals("GT037.08.55.1.33", report.get("APP_VERSION"));
        assertEquals(AppFacade.getUserInfo().getUserName(), report.get("USERNAME"));
        File[] files = driver.current().getFilesDir().listFiles((dir, name) -> name.startsWith("GT037.08.55.1.33-") && name.endsWith(".stacktrace"));
        assertEquals(1, files.length);
    }

    @Test
    public void aStatisticsRecordReachesTheQuoteStandIn() throws Exception {
        driver = AppDriver.startAppWithOwnQuotes();
        assertNotNull("in-process quote stand-in", driver.quotes);
        // The anonymous session's user-info block names the user the records are kept under.
        assertTrue("user named " + AppFacade.getUserInfo().getUserName(), driver.runUntil(() -> AppFacade.getUserInfo().getUserName().matches("mt_\\d+"), 30));
        // MENU on the first page is consumed unrecorded (its menu is empty); BACK records the page.
        driver.press(List.of("BACK"), 500);
        assertTrue("statistics sent", driver.runUntil(() -> !driver.quotes.getStats().isEmpty(), 30));
        String record = new String(driver.quotes.getStats().get(0), StandardCharsets.UTF_8);
        // time TAB "1.<page>" TAB type 5 TAB 0x01: the back key's page record
        assertTrue(record, record.matches("\\d+\t1\\.2790\t5\t\u0001.*"));
    }

    @Test
    public void theVerifiedAdIsAddedBesideTheFirstPageAndLoadsForTheUser() throws Exception {
        web = AppDriver.startWeb();
        driver = AppDriver.startApp();
        // 15 s after the first page shows, the ad time check answers "true,<tomorrow>": the ad page
        // is added to the right of the first page.
        ViewGroup scroller = (ViewGroup) driver.firstPage().getParent();
        FirstPageQueue queue = (FirstPageQueue) scroller.getParent();
        assertTrue("ad page added", driver.runUntil(() -> scroller.getChildCount() == 2, 60));
        // Down to the tiles (行业板块), right to the last one (其它市场), and RIGHT past it turns the
        // queue to its ad page, which loads the ad.
        driver.press(List.of("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT"), 300);
        assertTrue("ad page", driver.runUntil(() -> queue.getFocusPageIndex() == FirstPageQueue.INDEX_ADWEBVIEW, 20));
        Browser browser = (Browser) ((ADWebView) scroller.getChildAt(1)).findViewById(R.id.browser);
        String url = shadowOf(browser).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8088/ad/index?username=" + AppFacade.getUserInfo().getUserName(), url);
        assertTrue(fetch(url).contains("ad for " + AppFacade.getUserInfo().getUserName()));
    }

    @Test
    public void theLoginPagesArePrefetchedOnExitAndTheLoginScreenShowsTheCachedOne() throws Exception {
        web = AppDriver.startWeb();
        driver = AppDriver.startApp();
        // Leaving the app (BACK twice on the first page) starts the prefetch: 10 s later the four
        // login pages are fetched and moved into the cache.
        driver.press(List.of("BACK", "BACK"), 300);
        assertNull("app left", driver.current());
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue("login pages cached", driver.runUntil(() -> !SharedPrefsHelper.getBoolean(app,
                "_sp_login_record_state", "login_recive_state", true), 60));
        File cached = new File(app.getCacheDir(), "login_cache/login.html");
        assertTrue(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8).contains("login page"));
        // Back in the app, the login screen shows the cached page.
        driver.start(() -> driver.firstPage() != null, 60);
        driver.current().findViewById(R.id.actionbar_login).performClick();
        assertTrue("login screen", driver.runUntil(() -> driver.current() instanceof LoginAndRegisterActivity
                && driver.current().findViewById(R.id.browser) != null, 30));
        assertEquals("file://" + cached.getPath(), shadowOf((Browser) driver.current().findViewById(R.id.browser)).getLastLoadedUrl());
    }

    @Test
    public void aPushedNewsOpensTheNewsPageWithTheStandInsArticle() throws Exception {
        web = AppDriver.startWeb();
        driver = AppDriver.startApp();
        // Push on (the push setting page's one row), then the quote stand-in pushes article 5002.
        AppFacade.submitTask(new TradeRequest(1, 2900, false));
        assertTrue(driver.runUntil(() -> driver.shown(PushSetting.class) != null && driver.shown(PushSetting.class).getChildCount() > 0, 20));
        PushSetting setting = driver.shown(PushSetting.class);
        setting.performItemClick(setting.getChildAt(0), 0, 0);
        driver.run(500);
        driver.quotes.pushNews("5002");
        assertTrue("push dialog", driver.runUntil(() -> driver.dialog() != null, 20));
        assertTrue(driver.screenTexts().contains("午间收评：两市窄幅震荡"));
        driver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue("push notice", driver.runUntil(() -> driver.dialog() != null
                && driver.dialog().findViewById(R.id.button_lookover) != null, 20));
        driver.dialog().findViewById(R.id.button_lookover).performClick();
        // "Look over" on a news message opens the news page 2706 with the article's address.
        assertTrue("news page", driver.runUntil(() -> driver.shown(PushWebView.class) != null, 20));
        driver.screenshot();
        String url = shadowOf((Browser) driver.shown(PushWebView.class).findViewById(R.id.browser)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8088/news/article.php?seq=5002"));
        assertTrue(fetch(url).contains("两市午盘窄幅震荡"));
    }

    /** A login page whose body breaks off leaves the cache as it was: nothing is copied and the flag stays. */
    @Test
    public void aBrokenLoginPageLeavesTheCacheAsItWas() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer broken = com.sun.net.httpserver.HttpServer.create();
        broken.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/login/")) {
                exchange.sendResponseHeaders(200, 1000);
                exchange.getResponseBody().write("<html>".getBytes(StandardCharsets.UTF_8));
                exchange.getResponseBody().flush();
                asked.incrementAndGet();
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        AppDriver.whenPortFree(() -> broken.bind(new java.net.InetSocketAddress("127.0.0.1", 8088), 0));
        broken.start();
        try {
            driver = AppDriver.startApp();
            driver.press(List.of("BACK", "BACK"), 300);
            assertTrue("login pages asked for", driver.runUntil(() -> asked.get() == 4, 60));
            driver.run(1000);
            android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
            assertTrue(SharedPrefsHelper.getBoolean(app, "_sp_login_record_state", "login_recive_state", true));
            assertTrue(!new File(app.getCacheDir(), "login_cache/login.html").exists());
        } finally {
            broken.stop(0);
        }
    }
}
