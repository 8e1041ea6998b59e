/*
 * Drives the app under Robolectric on a 1280x720 landscape screen through AppDriver: each test
 * launches or starts the app, feeds clicks or remote-control key names, then polls with runUntil
 * until the expected page or state appears. The disclaimer tests use launch, so the disclaimer
 * dialog is still up to answer. The other tests use startApp and work from the first page. The
 * driver field is shared with tearDown, which stops it after each test. Pages are told apart by
 * the item count of the activity's current page.
 */
package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;

/** The start's disclaimer paths, the tab strip by keys and the BACK key of the page framework. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FrameworkTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        // A test whose launch threw leaves driver null, so there is nothing to stop.
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void agreeingToTheDisclaimerIsRememberedAndOpensTheFirstPage() throws Exception {
        driver = AppDriver.launch();
        // The subList skips the first screen text and checks the title, the message and the two
        // buttons in that order.
        assertEquals(Arrays.asList("免责声明", "本软件提供的行情资讯仅供参考，不构成任何投资建议。投资者据此操作，风险自担。", "不同意", "同意"),
                driver.screenTexts().subList(1, 5));
        driver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The wait after agreeing is given a larger bound than the waits elsewhere in these tests.
        assertTrue("first page shows", driver.runUntil(() -> driver.firstPage() != null, 60));
        // The default false makes a missing key fail, so the agreement must really be stored.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("_sp_disclaimer", Context.MODE_PRIVATE)
                .getBoolean("has_agree_disclaimer", false));
    }

    @Test
    public void rejectingTheDisclaimerLeavesTheApp() throws Exception {
        driver = AppDriver.launch();
        driver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        driver.run(3000);
        // A null current activity means the app has finished.
        assertNull("no activity is left, and the main host never starts", driver.current());
    }

    private static int page() {
        return AppFacade.getActivity().getCurrentPage().getItemCount();
    }

    @Test
    public void aFocusedTabOpensItsPageOnCenter() throws Exception {
        driver = AppDriver.startApp();
        // DOWN reaches the tab strip's first tab (首页); RIGHT moves the focus along the strip
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER"), 1000);
        // Each press list starts with DOWN, which lands on the first tab, so the count of RIGHT
        // presses picks the tab.
        assertTrue("自选股", driver.runUntil(() -> page() == 2201, 20));
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER"), 1000);
        assertTrue("行情", driver.runUntil(() -> page() == 2203, 20));
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_CENTER"), 1000);
        assertTrue("首页", driver.runUntil(() -> page() == 2790 && driver.firstPage() != null, 20));
    }

    @Test
    public void backLeavesAPageAndADoubleBackOnTheFirstPageExits() throws Exception {
        driver = AppDriver.startApp();
        driver.current().findViewById(R.id.img_4).performClick();   // the A股行情 tile
        assertTrue(driver.runUntil(() -> AppFacade.getActivity().getCurrentPage().getItemCount() == 2203, 20));
        assertNull(driver.firstPage());

        driver.press(Collections.singletonList("BACK"), 1000);
        assertNotNull("back on the first page", driver.firstPage());
        assertEquals(2790, AppFacade.getActivity().getCurrentPage().getItemCount());

        // A single BACK on the first page only shows the exit hint; the activity must not be
        // finishing yet.
        driver.press(Collections.singletonList("BACK"), 300);
        assertTrue("the exit hint shows", driver.overlayTexts().contains("退出提示"));
        assertFalse(driver.current().isFinishing());

        // The 1000 settle after the second BACK keeps both presses within the 3 s window named in
        // the assertion.
        driver.press(Collections.singletonList("BACK"), 1000);
        assertNull("the second BACK within 3 s exits", driver.current());
    }
}
