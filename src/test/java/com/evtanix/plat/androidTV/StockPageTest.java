package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evtanix.android.component.GuzhiHeadline;
import com.evtanix.android.component.PageStockSDMM;
import com.evtanix.android.component.StockWDMM;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;
import unnamed.RequestParam;
import unnamed.SecurityInfo;
import unnamed.TableData;
import unnamed.TradeRequest;

/**
 * The single-stock page opened from the A-share list: headline, sector, sector board,
 * bottom strip and five-level book from the quote stand-in; the action bar's 切换数据 cycles the
 * book, the ticks and the detail grid; 下一只 changes every part to the next stock of the list. The
 * sector opens its page (2221), Level-2 shows its cover to a user without the right, and the sector
 * board opens the index page (2210); the landscape time-sharing page's stock switcher opens the next
 * stock of the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StockPageTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    private boolean shows(String... texts) {
        return driver.screenTexts().containsAll(Arrays.asList(texts));
    }

    /** The book's price of a row (0 = 卖5 .. 4 = 卖1, 5 = 买1 .. 9 = 买5), as StockWDMM draws it. */
    private String bookPrice(int row) throws Exception {
        // find walks the whole decor tree and takes the first StockWDMM it meets.
        StockWDMM book = find(driver.current().getWindow().getDecorView(), StockWDMM.class);
        // cellValues is private and read by name, so renaming the field breaks this lookup.
        java.lang.reflect.Field f = StockWDMM.class.getDeclaredField("cellValues");
        f.setAccessible(true);
        String[][] cells = (String[][]) f.get(book);
        // Each book row takes two entries, price in column 0. For example, row 5 (买1) reads
        // cells[10][0]. Null before drawing, so the waits can keep polling.
        return cells == null || cells[2 * row] == null ? null : cells[2 * row][0];
    }

    /**
     * Depth-first: v itself is checked first, then its children in order. The first match wins,
     * and null is returned if there is none.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean onPage(int pageId) {
        return AppFacade.getActivity().getCurrentPageView().getItemCount() == pageId;
    }

    private static String text(View in, int id) {
        // The id must name a TextView on the view; anything else fails with a cast or null error.
        return ((android.widget.TextView) in.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        driver.current().findViewById(id).performClick();
    }

    @Test
    public void stockFromTheListShowsItsPartsTabsAndNextStock() throws Exception {
        driver = AppDriver.startApp();
        // A股行情, then down to its action bar, right to 下一页 and down to the first row (五粮液)
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER"), 300);
        // The list page must show 五粮液's row before the keys below open it.
        assertTrue(driver.runUntil(() -> shows("五粮液", "157.97", "1.56%", "23.23万"), 20));
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER"), 300);
        // headline (name, code, price, change, percent), sector and its board, bottom strip; the
        // action bar's title names the page
        assertTrue(driver.screenTexts().toString(), driver.runUntil(() -> shows("五粮液", "000858", "157.97", "+2.42", "+1.56%",
                "白酒", "总手", "23.23万", "个股详情"), 20));
        // bookPrice throws checked reflection exceptions, which the lambda cannot, so they are
        // rethrown unchecked.
        assertTrue(driver.runUntil(() -> {
            try {
                // 买1 matches the last price 157.97; 卖1 is 157.98 (row 4) and 买5 is 157.93 (row 9).
                return "157.97".equals(bookPrice(5));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 20));
        assertEquals("157.98", bookPrice(4));
        assertEquals("157.93", bookPrice(9));
        driver.screenshot();

        // 切换数据: the trade ticks, then the detail grid, then the book again
        click(R.id.actionbar_changedata);
        assertTrue(driver.runUntil(() -> shows("15:00", "157.97", "14:59", "157.98"), 20));
        driver.screenshot();
        click(R.id.actionbar_changedata);
        assertTrue(driver.runUntil(() -> shows("涨停", "171.11", "跌停", "140.00", "市盈率", "20.30"), 20));
        // The ticks have gone once the grid shows.
        assertTrue(!driver.screenTexts().contains("14:59"));
        driver.screenshot();
        click(R.id.actionbar_changedata);
        // The third press returns to the book: the grid's 涨停 has gone and StockWDMM is shown
        // again.
        assertTrue(driver.runUntil(() -> !shows("涨停") && find(driver.current().getWindow().getDecorView(), StockWDMM.class).isShown(), 10));

        // 下一只: the next stock of the list (招商银行) in every part
        click(R.id.actionbar_next);
        assertTrue(driver.screenTexts().toString(), driver.runUntil(() -> shows("招商银行", "600036", "31.66", "+0.34", "+1.09%",
                "银行", "105.35万"), 20));
        // No part keeps the previous stock's name.
        assertTrue(!driver.screenTexts().contains("五粮液"));
        assertTrue(driver.runUntil(() -> {
            try {
                return "31.66".equals(bookPrice(5));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 20));
        driver.screenshot();

        // the stock's sector (银行): its page shows that sector and its stocks; BACK returns to the stock
        click(R.id.simple_industry);
        assertTrue(driver.screenTexts().toString(), driver.runUntil(() -> onPage(2221)
                && shows("银行", "881155", "浦发银行", "平安银行"), 20));
        driver.screenshot();
        driver.press(Arrays.asList("BACK"), 300);
        assertTrue(driver.runUntil(() -> onPage(2205) && shows("招商银行", "个股详情"), 20));

        // Level-2, the queue's page beside the price page (asked for with the stock, as a request to
        // a page of an open queue scrolls to it): the stand-in grants no Level-2 right, so the cover
        // from the web stand-in shows and the ten-level book and the order queues stay hidden
        TradeRequest level2 = new TradeRequest(1, 2209);
        level2.setPayload(new RequestParam(1, new SecurityInfo("招商银行", "600036")));
        AppFacade.submitTask(level2);
        assertTrue(driver.runUntil(() -> onPage(2209), 20));
        PageStockSDMM sdmm = find(driver.current().getWindow().getDecorView(), PageStockSDMM.class);
        WebView cover = sdmm.findViewById(R.id.cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, sdmm.findViewById(R.id.sdmm).getVisibility());
        assertEquals(View.GONE, sdmm.findViewById(R.id.mmdl).getVisibility());
        assertEquals("http://127.0.0.1:8088/article/3011/index.html", shadowOf(cover).getLastLoadedUrl());

        // the sector board: the sector's index on the index page, titled 股指详情, without 切换数据
        click(R.id.board_simple_industry);
        assertTrue(driver.screenTexts().toString(), driver.runUntil(() -> onPage(2210) && shows("股指详情", "银行", "881155"), 20));
        GuzhiHeadline index = find(driver.current().getWindow().getDecorView(), GuzhiHeadline.class);
        // col_0 shows "--" until the index's data arrives.
        assertTrue(driver.runUntil(() -> !"--".equals(text(index, R.id.col_0)), 20));
        // rising, falling and flat members of 银行 (招商银行 up; 浦发银行, 平安银行 down)
        View decor = driver.current().getWindow().getDecorView();
        // Order is up, down, flat: 1, 2 and 0 for 银行.
        assertTrue(driver.runUntil(() -> Arrays.asList("1", "2", "0").equals(Arrays.asList(text(decor, R.id.shangzhang_value),
                text(decor, R.id.xiadie_value), text(decor, R.id.pingpan_value))), 20));
        assertTrue(!driver.current().findViewById(R.id.actionbar_changedata).isShown());
        driver.screenshot();

        // the landscape time-sharing page (2215) steps through the list with its stock switcher;
        // the next stock opens on the stock page
        TableData list = AppFacade.getCurrentState();
        // This is read before 2215 is asked for. It takes the row after "600036"'s position in
        // getColumns(), wrapping to row 0. For example, index 4 of 5 gives (4 + 1) % 5 = 0. If it
        // is absent, -1 + 1 also gives row 0.
        String following = (String) list.getRows().get((list.getColumns().indexOf("600036") + 1) % list.getRows().size());
        TradeRequest landscape = new TradeRequest(1, 2215);
        landscape.setPayload(new RequestParam(1, new SecurityInfo("招商银行", "600036")));
        AppFacade.submitTask(landscape);
        assertTrue(driver.runUntil(() -> onPage(2215) && driver.current().findViewById(R.id.al_rightbutton).isShown(), 20));
        driver.screenshot();
        click(R.id.al_rightbutton);
        // The switcher lands on the stock page 2205 with the following stock.
        assertTrue(driver.screenTexts().toString(), driver.runUntil(() -> onPage(2205) && shows(following, "个股详情"), 20));
    }
}
