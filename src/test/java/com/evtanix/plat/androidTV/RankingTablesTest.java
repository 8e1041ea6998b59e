/*
 * Opens each ranking or screening page by submitting its frame number (open) and waits until the
 * table's model holds a block and no request is in flight (loaded). It then reads one column from
 * TableModel or the screening data, turns the cells into numbers and checks their order. Header
 * clicks, the DDE sort dialog and a saved list position each change what the table asks for. Every
 * later check therefore waits with runUntil until a fresh, non-busy block of the expected size has
 * arrived. Row clicks are judged by the page or stock they open.
 */
package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.GGDdeSortLayout;
import com.evtanix.android.component.GeGuDDETableLandscape;
import com.evtanix.android.component.MarketTableLandscape;
import com.evtanix.android.component.SelectStockInCommonUseTable;
import com.evtanix.android.component.SelectStockList;
import com.evtanix.android.component.TwoGroupAssociatedExpandableList;
import com.evtanix.android.component.ColumnDragableTable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;
import unnamed.DataChannel;
import unnamed.LifecyclePage;
import unnamed.SelectStockTableData;
import unnamed.TableModel;
import unnamed.TradeRequest;

/**
 * The ranking tables: each opened through the frame its code asks for, answered by the
 * quote stand-in, re-sorted from its header and from its sort dialog; screening opens its result
 * table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RankingTablesTest {
    /**
     * Null until a test starts the app; tearDown skips stop() in that case.
     */
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    /** Market ranking 2240: the stand-in's rows by change descending; a header click re-sorts by price (rule from string.properties' 302), a second reverses; a row opens 2215 with its stock. */
    @Test
    public void rankingShowsRowsInRequestedOrderAndResortsFromHeader() throws Exception {
        driver = AppDriver.startApp();
        // Frame 2240 shows MarketTableLandscape; loaded(table, 8) waits for an 8-row block with no
        // request pending.
        MarketTableLandscape table = open(2240, MarketTableLandscape.class);
        assertTrue(driver.runUntil(() -> loaded(table, 8), 30));
        // Field 34818 must not rise down the rows; equal neighbours pass, because isSorted only
        // rejects a strict rise.
        assertSorted(numbers(table.model, 34818), true);

        // 现价 is the second scrollable header cell (field 10); string.properties' 302 gives the rule.
        table.header.contentView.getChildAt(1).performClick();
        // The sort check is part of the wait, because the old block still satisfies loaded before
        // the new reply arrives.
        assertTrue("re-sorted by price", driver.runUntil(() -> loaded(table, 8) && isSorted(numbers(table.model, 10), true), 30));
        // Clicking the same header cell again flips the order, which is then checked as
        // non-decreasing.
        table.header.contentView.getChildAt(1).performClick();
        assertTrue("reversed", driver.runUntil(() -> loaded(table, 8) && isSorted(numbers(table.model, 10), false), 30));
        driver.screenshot();

        // A row asks for 2215 (the landscape time-sharing twin of 2214) with its stock.
        String code = table.model.getCell(2, 5);
        // getCell takes a row within the loaded block, but the list position is absolute, so
        // model.startRow is added. With startRow 0, both indexes are 2.
        table.listview.performItemClick(null, table.model.startRow + 2, 0);
        assertTrue("2215 shows " + code, driver.runUntil(() -> {
            LifecyclePage page = AppFacade.getActivity().getCurrentPageView();
            // Both the frame number and the page name must match, so a 2215 page for another stock
            // does not pass.
            return page != null && page.getItemCount() == 2215 && code.equals(page.getPageName());
        }, 30));
        driver.run(2000);
        driver.screenshot();
    }

    /** A saved list position starts the window there: rows before the loaded block show the loading text, and a scroll stop asks again. */
    @Test
    public void windowStartsAtSavedPositionAndRowsOutsideTheBlockWait() throws Exception {
        driver = AppDriver.startApp();
        DataChannel lp = new DataChannel();
        // Handed to the application before the table opens, so the table starts its window at
        // position 5.
        lp.position = 5;
        ((HexinApplication) RuntimeEnvironment_app()).setListPosition(lp);
        MarketTableLandscape table = open(2240, MarketTableLandscape.class);
        assertTrue(driver.runUntil(() -> loaded(table, 3), 30));
        assertEquals(5, table.model.startRow);
        // 8 = startRow 5 + 3 loaded rows: the list covers positions 0 to 7 even though positions 0
        // to 4 hold no data.
        assertEquals(8, table.simpleListAdapter.getCount());
        assertTrue(texts(table, 0).contains(table.loading));
        // Position 5 maps to block row 5 - 5 = 0, so that view must show model row 0's field 55.
        assertTrue(texts(table, 5).contains(table.model.getCell(0, 55)));

        // State 0 is SCROLL_STATE_IDLE, a scroll stop; the visible positions start before the
        // block, so the table asks again and sets mBusy at once.
        table.onScrollStateChanged(table.listview, 0);
        assertTrue("a scroll stop outside the block asks again", table.mBusy);
        // The flag clears once the new reply has been handled.
        assertTrue(driver.runUntil(() -> !table.mBusy, 30));
    }

    /** The DDE ranking's sort dialog: ascending by 涨跌 is saved, and the table asks again with it. */
    @Test
    public void sortDialogChoiceChangesTheOrder() throws Exception {
        driver = AppDriver.startApp();
        GeGuDDETableLandscape table = open(2248, GeGuDDETableLandscape.class);
        assertTrue(driver.runUntil(() -> loaded(table, 8), 30));
        // The DDE table first comes in with field 34370 non-increasing.
        assertSorted(numbers(table.model, 34370), true);

        // The sort layout is inflated on its own and driven through its expandable list, without
        // opening it from the table.
        GGDdeSortLayout dialog = (GGDdeSortLayout) android.view.LayoutInflater.from(driver.current())
                .inflate(R.layout.page_ggdde_order, null);
        TwoGroupAssociatedExpandableList list = (TwoGroupAssociatedExpandableList) dialog.findViewById(R.id.order_list);
        // Picks child 1 of group 0, then child 2 of group 1; together they make the
        // ascending-by-涨跌 choice that the test expects to be saved.
        list.onChildClick(list.mList, new LinearLayout(driver.current()), 0, 1, 0);
        list.onChildClick(list.mList, new LinearLayout(driver.current()), 1, 2, 0);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Gives the saved choice time to be written before the table is opened again.
        driver.run(1000);

        // A newly opened table must pick up the saved choice, so its rows come back non-decreasing
        // in field 34821.
        GeGuDDETableLandscape again = open(2248, GeGuDDETableLandscape.class);
        assertTrue("ascending by change", driver.runUntil(() -> loaded(again, 8)
                && isSorted(numbers(again.model, 34821), false), 30));
    }

    /** Screening: the first list row (5-day rise) opens the result table with the stand-in's rows by that rise; a row opens the stock page. */
    @Test
    public void screeningListOpensItsResults() throws Exception {
        driver = AppDriver.startApp();
        SelectStockList list = open(2715, SelectStockList.class);
        list.performItemClick(null, 0, 0);
        assertTrue(driver.runUntil(() -> driver.shown(SelectStockInCommonUseTable.class) != null, 30));
        SelectStockInCommonUseTable table = driver.shown(SelectStockInCommonUseTable.class);
        // The adapter's data stays null until the screening reply arrives.
        assertTrue(driver.runUntil(() -> SelectStockInCommonUseTable.getTableAdapter(table).getData() != null, 30));
        SelectStockTableData data = SelectStockInCommonUseTable.getTableAdapter(table).getData();
        assertTrue(data.rowCount > 0);
        List<Double> rise = new ArrayList<>();
        for (int i = 0; i < data.rowCount; i++) {
            // Field 35292 of each row goes through number(), so cells with % or 亿 or 万 compare as
            // plain values.
            rise.add(number(data.getText(i, 35292)));
        }
        assertSorted(rise, true);
        driver.screenshot();

        // Read before the click, because the table leaves the screen once the stock page opens.
        String price = data.getText(0, 10);
        table.performItemClick(null, 0, 0);
        // The table leaving the screen marks the navigation; the extra run lets the stock page
        // fill in before its texts are read.
        assertTrue("stock page", driver.runUntil(() -> driver.shown(SelectStockInCommonUseTable.class) == null, 30));
        driver.run(2000);
        driver.printScreen();
        assertTrue(price + " shows", driver.screenTexts().stream().anyMatch(t -> t.contains("价格" + price)));
    }

    /**
     * Returns the Robolectric application, which the window test casts to HexinApplication to
     * store the saved list position.
     */
    private static android.app.Application RuntimeEnvironment_app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Submits the page request for frame and waits for a shown view of cls; on timeout the message
     * names both.
     */
    private <T extends View> T open(int frame, Class<T> cls) {
        AppFacade.submitTask(new TradeRequest(1, frame));
        assertTrue("frame " + frame + " shows " + cls.getSimpleName(), driver.runUntil(() -> driver.shown(cls) != null, 30));
        return driver.shown(cls);
    }

    /**
     * True only when a model exists, it holds exactly rows rows, and mBusy is false.
     */
    private static boolean loaded(ColumnDragableTable table, int rows) {
        return table.model != null && table.model.rowCount == rows && !table.mBusy;
    }

    private static List<String> texts(MarketTableLandscape table, int position) {
        List<String> out = new ArrayList<>();
        // getView with no convertView builds a fresh row, so this reads what the adapter shows at
        // any position without scrolling.
        collect(table.simpleListAdapter.getView(position, null, table.listview), out);
        return out;
    }

    /**
     * TextViews are treated as leaves; views that are neither TextView nor ViewGroup add nothing.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<Double> numbers(TableModel model, int field) {
        List<Double> out = new ArrayList<>();
        for (int i = 0; i < model.rowCount; i++) {
            out.add(number(model.getCell(i, field)));
        }
        return out;
    }

    /**
     * Removes % anywhere in the text and scales by the trailing unit. For example, "1.09%" gives
     * 1.09, "2.5亿" gives 2.5e8 and "3万" gives 30000. Any other non-numeric text throws
     * NumberFormatException.
     */
    private static double number(String text) {
        String t = text.replace("%", "").replace("亿", "").replace("万", "");
        double scale = text.endsWith("亿") ? 1e8 : text.endsWith("万") ? 1e4 : 1;
        return Double.parseDouble(t) * scale;
    }

    /**
     * Non-strict in both directions, and lists of zero or one value always pass. Descending [3, 3,
     * 1] passes; [1, 3] fails when i is 1.
     */
    private static boolean isSorted(List<Double> values, boolean descending) {
        for (int i = 1; i < values.size(); i++) {
            if (descending ? values.get(i) > values.get(i - 1) : values.get(i) < values.get(i - 1)) {
                return false;
            }
        }
        return true;
    }

    private static void assertSorted(List<Double> values, boolean descending) {
        assertTrue(values + (descending ? " descending" : " ascending"), isSorted(values, descending));
    }
}
