/*
 * Drives the push feature end to end through an AppDriver started with its own quote source.
 * togglePush opens the push setting page with a page request and clicks its first row, while
 * pushSetting and findShown find the visible PushSetting in the current window's view tree. Each
 * test then pushes a quote for a code and checks what the app shows. One test follows the dialog
 * to the push notice and on to the stock page. The other toggles twice and expects neither a
 * dialog nor a system notification.
 */
package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.component.PushSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;
import unnamed.TradeRequest;

/**
 * Push notices: the switch on the push setting page (frame 2900, the system settings' row) turns
 * the push channel on and off; a message the quote stand-in pushes shows the push dialog, and
 * "look over" opens the push notice and from it the stock's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PushTest {
    /**
     * Set by each test and null until then, so tearDown checks it before stopping.
     */
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    /** Opens the push setting page as its settings row does and clicks its one row. */
    private PushSetting togglePush() {
        AppFacade.submitTask(new TradeRequest(1, 2900, false));
        // Waits until the page is visible and has built at least one row, because getChildAt(0)
        // below needs one.
        driver.runUntil(() -> pushSetting() != null && pushSetting().getChildCount() > 0, 20);
        PushSetting setting = pushSetting();
        View row = setting.getChildAt(0);
        // Clicks the row as its list's item listener would see it, then gives the switch's effects
        // time to run.
        setting.performItemClick(row, 0, 0);
        driver.run(500);
        return setting;
    }

    private PushSetting pushSetting() {
        // Searching from the decor view finds a PushSetting anywhere in the current window; this
        // returns null when none is shown.
        View v = findShown(driver.current().getWindow().getDecorView(), PushSetting.class);
        return (PushSetting) v;
    }

    /**
     * Depth-first, pre-order search that returns the first shown instance of cls. A hidden match
     * is not returned, but its children are still searched when it is a ViewGroup.
     */
    private static View findShown(View v, Class<?> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pushedMessageShowsItsDialogAndOpensItsStock() throws Exception {
        driver = AppDriver.startAppWithOwnQuotes();
        // One toggle is enough for pushes to show here, while the other test's two toggles leave
        // the switch unselected.
        togglePush();
        driver.quotes.push("600036");
        assertTrue("push dialog", driver.runUntil(() -> driver.dialog() != null, 20));
        assertTrue(driver.screenTexts().contains("招商银行 涨幅 1.09%"));
        // The dialog's positive button leads to the push notice, which must carry button_lookover
        // before that button is clicked.
        driver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue("push notice", driver.runUntil(() -> driver.dialog() != null
                && driver.dialog().findViewById(R.id.button_lookover) != null, 20));
        driver.dialog().findViewById(R.id.button_lookover).performClick();
        assertTrue("stock page", driver.runUntil(() -> driver.screenTexts().contains("加自选"), 20));
        driver.printScreen();
        driver.screenshot();
        // getLookedStocks returns a raw ArrayList, so the last entry is cast to LookedStockRecord;
        // the stock just opened is expected at the end.
        java.util.ArrayList looked = AppFacade.getAppConfig().getLookedStocks();
        assertEquals("600036", ((unnamed.LookedStockRecord) looked.get(looked.size() - 1)).code);
    }

    @Test
    public void withTheSwitchOffNoPushIsShown() throws Exception {
        driver = AppDriver.startAppWithOwnQuotes();
        togglePush();
        // The second call clicks the same row again and returns the page, so isSelected reads the
        // final state.
        PushSetting setting = togglePush();
        assertTrue(!PushSetting.isSelected(setting));
        driver.quotes.push("600036");
        // A fixed run replaces runUntil here because the test checks that something never appears.
        driver.run(3000);
        assertNull(driver.dialog());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's NotificationManager shadow counts posted notifications, so zero means no
        // system notification was posted either.
        assertEquals(0, shadowOf(manager).size());
    }
}
