package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;
import unnamed.TableData;

/**
 * The home tiles' quote lists: each tile opens its list with the quote stand-in's rows,
 * an other-market item opens its list, the action bar's next page shows the following rows, a row
 * opens that stock's page (an index's page for an index row), and BACK walks back the way it came.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TvListsTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    /** From the first page (focus on its placeholder): down twice lands on tile 2, then right or left. */
    private void openTile(int tile) {
        // Tile 2 is reached by the two DOWNs. Tile n > 2 adds n − 2 RIGHTs, and tile 1 adds one
        // LEFT. For example, tile 6 is DOWN, DOWN, RIGHT ×4, CENTER.
        List<String> keys = new ArrayList<>(Arrays.asList("DPAD_DOWN", "DPAD_DOWN"));
        for (int i = 2; i < tile; i++) {
            keys.add("DPAD_RIGHT");
        }
        if (tile == 1) {
            keys.add("DPAD_LEFT");
        }
        keys.add("DPAD_CENTER");
        driver.press(keys, 300);
    }

    private boolean shows(String... texts) {
        return driver.screenTexts().containsAll(Arrays.asList(texts));
    }

    private boolean showsAny(List<String> texts) {
        // True if any one text shows; an empty list gives false.
        return texts.stream().anyMatch(driver.screenTexts()::contains);
    }

    private boolean onPage(int pageId) {
        return AppFacade.getActivity().getCurrentPageView().getItemCount() == pageId;
    }

    private void back(int pageId) {
        driver.press(Arrays.asList("BACK"), 300);
        // Fails naming the page expected after BACK.
        assertTrue("back on " + pageId, driver.runUntil(() -> onPage(pageId), 20));
    }

    /** The data file's stock names by change (last close against the one before), highest first. */
    private static List<String> stocksByChange() throws Exception {
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, double[]> closes = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/market.txt"))) {
            // A stock line has its code in f[1] and name in f[3]; a bar line has its code in f[1]
            // and close in f[6]. A blank line splits to [""] and is skipped.
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("stock")) {
                names.put(f[1], f[3]);
            } else if (f[0].equals("bar")) {
                // c keeps the last two closes, shifting on each bar. Bars 10 then 11 give {10,
                // 11}; with one bar c[0] stays 0.
                double[] c = closes.computeIfAbsent(f[1], k -> new double[2]);
                c[0] = c[1];
                c[1] = Double.parseDouble(f[6]);
            }
        }
        List<String> codes = new ArrayList<>(names.keySet());
        // Ascending previous/last is highest change first. 10→11 gives 0.909, ahead of 10→9 at
        // 1.11. Every stock line needs a bar line, or closes.get gives null and the sort throws.
        codes.sort(Comparator.comparingDouble(c -> closes.get(c)[0] / closes.get(c)[1]));
        List<String> out = new ArrayList<>();
        for (String c : codes) {
            out.add(names.get(c));
        }
        return out;
    }

    @Test
    public void eachTileAndOtherMarketItemOpensItsListWithTheStandInRows() throws Exception {
        // A page shows five rows, so the first five by change fill the first page.
        String[] firstShares = stocksByChange().subList(0, 5).toArray(new String[0]);
        driver = AppDriver.startApp();
        // 概念板块: the concept sectors only (sectortype=0)
        openTile(1);
        assertTrue(driver.runUntil(() -> shows("板块行情", "消费白马", "沪股通", "大金融", "锂电池"), 20));
        // 白酒 is an industry sector and must not appear among the concept sectors.
        assertFalse(driver.screenTexts().contains("白酒"));
        back(2790);
        // 行业板块: the industry sectors; the top sector's stocks (白酒) fill the right-hand table
        openTile(2);
        assertTrue(driver.runUntil(() -> shows("白酒", "保险", "房地产开发", "银行", "电池", "贵州茅台", "五粮液"), 20));
        assertFalse(driver.screenTexts().contains("沪股通"));
        back(2790);
        // 大盘走势: the index board
        openTile(3);
        assertTrue(driver.runUntil(() -> shows("上证指数", "2778.25", "深证成指", "9490.42"), 20));
        back(2790);
        // A股行情: the first page of A shares by change
        openTile(4);
        assertTrue(driver.runUntil(() -> shows(firstShares), 20));
        back(2790);
        // 自选股: the codes the client holds
        openTile(5);
        assertTrue(driver.runUntil(() -> shows("1A0001", "上证指数", "399001", "深证成指"), 20));
        back(2790);
        // 其它市场: the six markets; 外盘期货 opens the futures list, its rows grouped by field 73
        // (the data file lists CL 能源, GC 金属, NG 能源, SI 金属)
        openTile(6);
        assertTrue(driver.runUntil(() -> shows("其他市场", "国内期货", "外盘期货", "外汇行情", "开放式基金", "港股", "美股"), 20));
        // From the markets page, DOWN, DOWN, RIGHT lands on 外盘期货.
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER"), 300);
        assertTrue(driver.runUntil(() -> onPage(2274) && shows("外盘期货", "CL", "GC"), 20));
        List<String> texts = driver.screenTexts();
        List<Integer> at = new ArrayList<>();
        for (String t : Arrays.asList("能源", "CL", "NG", "金属", "GC", "SI")) {
            at.add(texts.indexOf(t));
        }
        List<Integer> sorted = new ArrayList<>(at);
        sorted.sort(null);
        // Every label must be found, and in ascending screen order, so each group header comes
        // before its rows.
        assertTrue("grouped rows " + texts, !at.contains(-1) && at.equals(sorted));
        // BACK goes from the futures list to the markets page 2271, then to the first page.
        back(2271);
        back(2790);
    }

    @Test
    public void nextPageShowsTheFollowingRowsAndARowOpensItsStock() throws Exception {
        List<String> byChange = stocksByChange();
        List<String> first = byChange.subList(0, 5);
        List<String> second = byChange.subList(5, byChange.size());
        driver = AppDriver.startApp();
        openTile(4);
        assertTrue(driver.runUntil(() -> shows(first.toArray(new String[0])), 20));
        assertFalse(showsAny(second));
        // down to the action bar, right to 下一页
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER"), 300);
        assertTrue("the following rows", driver.runUntil(() -> shows(second.toArray(new String[0])), 20));
        assertFalse(showsAny(first));
        // 上一页 goes back to the first rows
        driver.press(Arrays.asList("DPAD_LEFT", "DPAD_CENTER"), 300);
        assertTrue(driver.runUntil(() -> shows(first.toArray(new String[0])) && !showsAny(second), 20));
        // RIGHT and CENTER show the next page again; DOWN moves focus to its first row.
        driver.press(Arrays.asList("DPAD_RIGHT", "DPAD_CENTER", "DPAD_DOWN"), 300);
        assertTrue(driver.runUntil(() -> shows(second.toArray(new String[0])), 20));
        // the first row of this page opens its stock's page
        driver.press(Arrays.asList("DPAD_CENTER"), 300);
        assertTrue("stock page", driver.runUntil(() -> onPage(2205) && shows("个股详情", "上一只", "下一只"), 20));
        TableData opened = AppFacade.getCurrentState();
        // The current state's row at getCount() must be the row that was opened.
        assertEquals(second.get(0), opened.getRows().get(opened.getCount()));
        // BACK returns to the list 2203 first, then to the first page.
        back(2203);
        back(2790);
        // an index row of 大盘走势 opens the index's page
        openTile(3);
        assertTrue(driver.runUntil(() -> shows("上证指数", "2778.25"), 20));
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"), 300);
        assertTrue("index page", driver.runUntil(() -> onPage(2210), 20));
        opened = AppFacade.getCurrentState();
        // The index row opened must be 1A0001, read at getCount() in getColumns().
        assertEquals("1A0001", opened.getColumns().get(opened.getCount()));
        back(2202);
    }
}
