package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.evtanix.android.component.HXStockSearchView;
import com.evtanix.android.component.ParamSetting;
import com.evtanix.android.component.StockSearch;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;
import unnamed.TradeRequest;

/**
 * The self-selected list: add and remove on the stock page's action bar, in the add page's box and
 * the search page (reqctrl=1401/1402), the reply changing the local list and the 2201 list.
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
        showSelfList();
    }

    private void showSelfList() {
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
        // a visit to the chart's indicator list (MENU, 指标设置) and back leaves the bar following the list
        driver.press(Arrays.asList("MENU", "DPAD_CENTER"), 500);
        assertTrue(driver.runUntil(() -> driver.shown(ParamSetting.class) != null, 20));
        driver.press(Arrays.asList("BACK"), 1000);
        assertTrue(driver.runUntil(() -> "600036".equals(StockSearchTest.stockShown(driver)), 20));
        driver.current().findViewById(R.id.actionbar_addselfcode).performClick();
        assertTrue("the reply adds it locally", driver.runUntil(() -> AppFacade.isStockExist("600036"), 20));
        assertTrue("the bar offers 删自选", driver.runUntil(() -> driver.current().findViewById(R.id.actionbar_delselfcode).isShown(), 20));
        openSelfList();
        assertTrue("2201 lists it", driver.screenTexts().contains("招商银行"));

        goBack();
        openStock("600036");
        driver.current().findViewById(R.id.actionbar_delselfcode).performClick();
        assertTrue("the reply removes it locally", driver.runUntil(() -> !AppFacade.isStockExist("600036"), 20));
        openSelfList();
        assertFalse("2201 no longer lists it", driver.screenTexts().contains("招商银行"));
    }

    /**
     * The add-to-self-selected page (2289/1359, the StockSearch box) and the search page (2299,
     * HXStockSearchView): nothing in the program opens either, so their own page requests do. A
     * code typed in the box (listed as it is typed) with OK, and a result row's add icon in the
     * search page, each add their stock (1401, the reply through that view); 2201 lists both.
     */
    @Test
    public void addFromTheStockSearchBoxAndTheSearchView() throws Exception {
        driver = AppDriver.startApp();
        AppFacade.submitTask(new TradeRequest(1, 2289));
        assertTrue("the add page opens", driver.runUntil(() -> driver.shown(StockSearch.class) != null, 20));
        AutoCompleteTextView input = StockSearch.getSearchInput(driver.shown(StockSearch.class));
        input.requestFocus();
        driver.press(Arrays.asList("text:600519"), 1000);
        assertTrue("the box lists the match", driver.runUntil(() -> input.getAdapter().getCount() == 1, 20));
        // picking the listed row records the pick with the whole typed keyword
        driver.shown(StockSearch.class).onItemClick(null, null, 0, 0);
        java.lang.reflect.Field pending = unnamed.ActionReporter.class.getDeclaredField("pendingLogs");
        pending.setAccessible(true);
        Object reporter = CommunicationService.getInstance().getConfigManager();
        assertTrue(pending.get(reporter).toString(), ((java.util.Map<?, ?>) pending.get(reporter)).values().stream()
                .flatMap(l -> ((java.util.List<?>) l).stream()).anyMatch(e -> ((unnamed.LogEntry) e).content.contains("jpjl.600519.600519")));
        driver.current().findViewById(R.id.ok).performClick();
        assertTrue("the box's add is kept locally", driver.runUntil(() -> AppFacade.isStockExist("600519"), 20));

        AppFacade.submitTask(new TradeRequest(1, 2299));
        assertTrue("the search page opens", driver.runUntil(() -> driver.shown(HXStockSearchView.class) != null, 20));
        HXStockSearchView view = driver.shown(HXStockSearchView.class);
        view.setIconified(false);
        view.setQuery("600000", false); // what the keypad types into the box
        ListView list = driver.current().findViewById(R.id.stock_search_view_list);
        assertTrue("the result row shows", driver.runUntil(() -> list.getChildCount() == 1, 20));
        driver.printScreen();
        list.getChildAt(0).findViewById(R.id.is_self_code).performClick();
        assertTrue("the search page's add is kept locally", driver.runUntil(() -> AppFacade.isStockExist("600000"), 20));

        driver.press(Arrays.asList("BACK", "BACK"), 500);
        assertTrue(driver.runUntil(() -> driver.firstPage() != null, 20));
        showSelfList();
        assertTrue("2201 lists both", driver.screenTexts().containsAll(Arrays.asList("贵州茅台", "浦发银行")));
    }
}
