/*
 * Checks two sync paths by emptying what each one fills and waiting for the sync to restore it.
 * The first is the self-selected code list, refilled through OnlyCodeSyncManager. The second is
 * market 17's stock-list rows and version row, refilled through StockListSyncManager. Between the
 * two parts, the database is edited directly with StockSearchTest's helpers.
 */
package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;
import unnamed.OnlyCodeSyncManager;
import unnamed.StockListSyncManager;

/**
 * The self-selected syncs: the code pull (onlycode=1) refilling hx_selfstock and the stock-list
 * sync (frame 9000 page 8000) refilling hx_stocklist and hx_version.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SelfStockSyncTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void syncsFillTheirTables() throws Exception {
        driver = AppDriver.startApp();
        // Removing 399001 first means the later existence check can only pass if the pull adds it
        // back.
        AppFacade.removeFavorite("399001");
        assertFalse(AppFacade.isStockExist("399001"));
        new OnlyCodeSyncManager().request();
        assertTrue("onlycode=1 refills hx_selfstock", driver.runUntil(() -> AppFacade.isStockExist("399001"), 20));

        try (android.database.sqlite.SQLiteDatabase db = StockSearchTest.db()) {
            // With market 17's rows deleted and its version set back to "0", the stock-list sync
            // has to deliver that market again.
            db.execSQL("DELETE FROM hx_stocklist WHERE market = ?", new Object[] {"17"});
            db.execSQL("UPDATE hx_version SET version = ? WHERE name = ?", new Object[] {"0", "17"});
        }
        StockListSyncManager sync = StockListSyncManager.getInstance();
        sync.reset();
        sync.request();
        // The sync must restore exactly four rows for market 17 and then set its version row to
        // "1".
        assertTrue("market 17 comes back", driver.runUntil(() ->
                StockSearchTest.count("select count(*) from hx_stocklist where market = ?", "17") == 4, 20));
        assertTrue(driver.runUntil(() ->
                StockSearchTest.count("select count(*) from hx_version where name = ? and version = ?", "17", "1") == 1, 10));
        // One row must match all four columns at once, which checks the key and order columns as
        // well as the code.
        assertTrue(StockSearchTest.count("select count(*) from hx_stocklist where code = ? and pinyin_key = ? and code_key = ? and market_order = ?",
                "600036", "9794", "600036", "2") == 1);
        sync.refresh();
    }
}
