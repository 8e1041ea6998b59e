package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.evtanix.android.component.HXStockSearchView;
import com.evtanix.android.component.actionbar.GGStockPriceActionBarTV;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppFacade;
import unnamed.SecurityInfo;
import unnamed.TradeRequest;

/**
 * The action bar's stock search (HQStockSearch): matches by code from the local table, by pinyin
 * initials from the web stand-in when connected, history kept, a pick opens that stock, and an
 * unmatched entry gives the no-result tip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StockSearchTest {
    private AppDriver driver;
    /**
     * Only the pinyin test starts it. It stays null when the port is already taken, so tearDown
     * stops only a server this class started.
     */
    private stubs.WebServer web;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
        if (web != null) {
            web.stop();
        }
    }

    /** Clicks the action bar's search and types {@code text}; runs until the popup lists {@code expect}. */
    static void search(AppDriver driver, String text, String expect) {
        driver.current().findViewById(R.id.actionbar_search).performClick();
        driver.run(300);
        driver.press(Arrays.asList("text:" + text), 300);
        assertTrue("search " + text + " lists " + expect, driver.runUntil(() -> {
            java.util.List<String> texts = driver.screenTexts();
            // expect must appear after the typed text, so the box echoing the text does not count.
            // search("600036", "600036") needs a second occurrence.
            int typed = texts.indexOf(text);
            // If the typed text is not on screen yet, indexOf gives -1 and the wait goes on.
            return typed >= 0 && texts.subList(typed + 1, texts.size()).contains(expect);
        }, 20));
        driver.printScreen();
        driver.screenshot();
    }

    /** The stock that the stock page in front shows, from its action bar (name holds the code). */
    static String stockShown(AppDriver driver) {
        View bar = driver.current().findViewById(R.id.navi_bar);
        // Null while the front page has no shown stock bar, so callers polling with runUntil keep
        // waiting.
        if (!(bar instanceof GGStockPriceActionBarTV) || !bar.isShown()) {
            return null;
        }
        try {
            java.lang.reflect.Field f = GGStockPriceActionBarTV.class.getDeclaredField("stockInfo");
            f.setAccessible(true);
            SecurityInfo info = (SecurityInfo) f.get(bar);
            return info == null ? null : info.name;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of returning null.
            throw new IllegalStateException(e);
        }
    }

    /** The code of the first row that the search popup lists. */
    static String firstRow(AppDriver driver) {
        android.widget.ListView list = driver.popup().getContentView().findViewById(R.id.historyquery);
        // Item 0 must exist; an empty list throws.
        return ((SecurityInfo) list.getAdapter().getItem(0)).name;
    }

    static SQLiteDatabase db() {
        // Opens the app's hexin.db read-write. Callers close it with try-with-resources.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("hexin.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    static int count(String sql, String... args) {
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, args)) {
            // 0 when the query returns no row.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * One run of the app (its pages are kept across runs in one process): code from the local
     * table, pick, history; an unmatched entry; then pinyin through the web stand-in.
     */
    @Test
    public void searchByCodeLocallyAndByPinyinOnline() throws Exception {
        driver = AppDriver.startApp();
        search(driver, "600", "600036");
        // The prefix 600 lists 600519, 600000 and 600036 but not 000001.
        assertTrue(driver.screenTexts().containsAll(Arrays.asList("600519", "贵州茅台", "600000", "浦发银行", "招商银行")));
        assertFalse(driver.screenTexts().contains("000001"));

        String first = firstRow(driver);
        // DOWN enters the list and CENTER picks its first row, the one held in first.
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_CENTER"), 1000);
        assertTrue("the pick opens its stock page", driver.runUntil(() -> first.equals(stockShown(driver)), 20));
        // Exactly one log row, so a pick is logged once.
        assertEquals(1, count("select count(*) from hx_searchlog where code = ?", first));

        driver.current().findViewById(R.id.actionbar_search).performClick();
        driver.run(500);
        driver.printScreen();
        android.widget.ListView history = driver.popup().getContentView().findViewById(R.id.historyquery);
        // Reopened with an empty box, the popup shows the history: the single pick.
        assertEquals("history lists the pick", 1, history.getCount());
        assertTrue(driver.screenTexts().contains(first));

        // Nothing matches "qqqq" locally, and no web server has been started yet, so the no-result
        // toast shows.
        driver.press(Arrays.asList("text:qqqq"), 300);
        assertTrue(driver.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.stock_serach_noresult),
                ShadowToast.getTextOfLatestToast());
        // Four DELs clear "qqqq" so "zsyh" goes into an empty box.
        driver.press(Arrays.asList("DEL", "DEL", "DEL", "DEL"), 100);

        web = new stubs.WebServer(8088, java.nio.file.Paths.get("stubs/market.txt"));
        try {
            web.start();
        } catch (java.io.IOException busy) {
            web = null; // a web stand-in already answers on 127.0.0.1:8088
        }
        try (SQLiteDatabase db = db()) {
            // With 600036 gone locally, the zsyh match can only come from the web. The later count
            // of 1 shows the pick wrote it back.
            db.execSQL("DELETE FROM hx_stocklist WHERE code = ?", new Object[] {"600036"});
        }
        driver.press(Arrays.asList("text:zsyh"), 300);
        assertTrue("pinyin found online", driver.runUntil(() -> driver.screenTexts().containsAll(Arrays.asList("招商银行", "ZSYH")), 20));
        driver.screenshot();
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_CENTER"), 1000);
        assertTrue("an online pick is kept in the local table",
                driver.runUntil(() -> count("select count(*) from hx_stocklist where code = ? and market = ?", "600036", "17") == 1, 20));
        assertTrue(driver.runUntil(() -> "600036".equals(stockShown(driver)), 20));
    }

    /**
     * The keypad search page (frame 2299, as AnimationLabelNaviBar asks for it): the hidden command
     * IPFOR opens the server setting, whose OK writes the address file that ServerManager reads.
     */
    @Test
    public void ipforWritesTheAddressFile() throws Exception {
        driver = AppDriver.startApp();
        AppFacade.submitTask(new TradeRequest(1, 2299));
        assertTrue("the search page opens", driver.runUntil(() -> {
            View v = driver.current().findViewById(R.id.stock_search_view);
            return v != null && v.isShown();
        }, 20));
        HXStockSearchView view = driver.current().findViewById(R.id.stock_search_view);
        view.setIconified(false);
        view.setQuery("IPFOR", false); // what the keypad types into the box
        assertTrue("IPFOR opens the server setting", driver.runUntil(() ->
                driver.dialog() != null && driver.dialog().findViewById(R.id.ipSpinner) != null, 20));
        android.widget.Spinner servers = driver.dialog().findViewById(R.id.ipSpinner);
        servers.setSelection(1);
        assertTrue(driver.runUntil(() -> driver.screenTexts().containsAll(Arrays.asList("127.0.0.1", "local", "9528")), 10));
        driver.printScreen();
        driver.screenshot();
        driver.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // The file is checked straight after OK with no run in between, so the write has to happen
        // within the click.
        java.io.File file = RuntimeEnvironment.getApplication().getFileStreamPath("address_ip_port_for.xml");
        assertTrue(file.exists());
        String xml = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        // The attributes must appear in this order, with this quoting.
        assertTrue(xml, xml.contains("<server name=\"local\" ip=\"127.0.0.1\" tcp_port=\"9528\" http_port=\"8088\""));
    }
}
