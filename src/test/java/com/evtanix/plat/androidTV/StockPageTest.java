package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.StockWDMM;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The single-stock page (issue 8) opened from the A-share list: headline, sector, sector board,
 * bottom strip and five-level book from the quote stand-in; the action bar's 切换数据 cycles the
 * book, the ticks and the detail grid; 下一只 changes every part to the next stock of the list.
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
        StockWDMM book = find(driver.current().getWindow().getDecorView(), StockWDMM.class);
        java.lang.reflect.Field f = StockWDMM.class.getDeclaredField("cellValues");
        f.setAccessible(true);
        String[][] cells = (String[][]) f.get(book);
        return cells == null || cells[2 * row] == null ? null : cells[2 * row][0];
    }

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

    private void click(int id) {
        driver.current().findViewById(id).performClick();
    }

    @Test
    public void stockFromTheListShowsItsPartsTabsAndNextStock() throws Exception {
        driver = AppDriver.startApp();
        // A股行情, then down to its action bar, right to 下一页 and down to the first row (五粮液)
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER"), 300);
        assertTrue(driver.runUntil(() -> shows("五粮液", "157.97", "1.56%", "23.23万"), 20));
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER"), 300);
        // headline (name, code, price, change, percent), sector and its board, bottom strip
        assertTrue(driver.screenTexts().toString(), driver.runUntil(() -> shows("五粮液", "000858", "157.97", "+2.42", "+1.56%",
                "白酒", "总手", "23.23万"), 20));
        assertTrue(driver.runUntil(() -> {
            try {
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
        assertTrue(!driver.screenTexts().contains("14:59"));
        driver.screenshot();
        click(R.id.actionbar_changedata);
        assertTrue(driver.runUntil(() -> !shows("涨停") && find(driver.current().getWindow().getDecorView(), StockWDMM.class).isShown(), 10));

        // 下一只: the next stock of the list (招商银行) in every part
        click(R.id.actionbar_next);
        assertTrue(driver.screenTexts().toString(), driver.runUntil(() -> shows("招商银行", "600036", "31.66", "+0.34", "+1.09%",
                "银行", "105.35万"), 20));
        assertTrue(!driver.screenTexts().contains("五粮液"));
        assertTrue(driver.runUntil(() -> {
            try {
                return "31.66".equals(bookPrice(5));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 20));
        driver.screenshot();

    }
}
