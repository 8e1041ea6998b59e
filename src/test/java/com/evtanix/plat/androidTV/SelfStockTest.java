package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;

/**
 * The self-selected list: add and remove on the stock page's action bar (reqctrl=1401/1402), the
 * reply changing the local list and the 2201 list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SelfStockTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    /** From the first page: search the code and pick it; runs until its stock page shows. */
    private void openStock(String code) {
        StockSearchTest.search(driver, code, code);
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_CENTER"), 500);
        assertTrue(driver.runUntil(() -> code.equals(StockSearchTest.stockShown(driver)), 20));
    }

    /** Back to the first page, then its self-selected tile (frame 2201); runs until the list shows. */
    private void openSelfList() {
        goBack();
        driver.current().findViewById(com.evtanix.android.component.FirstPage.RESOURCE_IMGS[4]).performClick();
        assertTrue(driver.runUntil(() -> driver.screenTexts().contains("399001"), 20));
        driver.run(1000);
        driver.printScreen();
    }

    private void goBack() {
        driver.current().findViewById(R.id.actionbar_goback).performClick();
        assertTrue(driver.runUntil(() -> driver.firstPage() != null, 20));
    }

    @Test
    public void addThenRemoveOnStockPageChangesTheLists() throws Exception {
        driver = AppDriver.startApp();
        openStock("600036");
        driver.current().findViewById(R.id.actionbar_addselfcode).performClick();
        assertTrue("the reply adds it locally", driver.runUntil(() -> AppFacade.isStockExist("600036"), 20));
        openSelfList();
        assertTrue("2201 lists it", driver.screenTexts().contains("招商银行"));

        goBack();
        openStock("600036");
        driver.current().findViewById(R.id.actionbar_delselfcode).performClick();
        assertTrue("the reply removes it locally", driver.runUntil(() -> !AppFacade.isStockExist("600036"), 20));
        openSelfList();
        assertFalse("2201 no longer lists it", driver.screenTexts().contains("招商银行"));
    }
}
