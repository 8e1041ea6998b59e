package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.curve.CurveCtrl;
import com.evtanix.android.component.curve.CurveGraph;
import com.evtanix.android.component.curve.CurveUnit;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppFacade;
import unnamed.CurveData;

/**
 * The charts of a stock opened as the search opens it: the time-sharing chart with its volume pane,
 * then "看K线" with the price and indicator panes, the cursor read-out of a press, ex-rights on and
 * off, the indicator switch of the action bar, zoom, the period and indicator menus of the panes'
 * buttons, the paid-indicator cover, scrolling back into older history, and the charts reopened
 * from the cache with the stand-in gone, each drawn from the quote stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CurveChartTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void timeSharingAndKLineDrawTheStandInsBars() throws Exception {
        driver = AppDriver.startApp();
        openTimeSharing();

        // The panes are looked up again on every poll, so a chart built after this call is still
        // found; 240 is the visible end of a full time-sharing price pane.
        boolean drawn = driver.runUntil(() -> graphs(false).size() == 2
                && graphs(false).get(0).getVisibleScreenEnd() == 240, 30);
        // Drawing and read-out texts settle for half a second before texts and pixels are read.
        driver.run(500);
        driver.printScreen();
        driver.screenshot();
        assertTrue("time-sharing drawn", drawn);
        List<Double> closes = closes("600000");
        String price = "价格" + String.format("%.2f", closes.get(closes.size() - 1));
        assertTrue(driver.screenTexts().toString(), driver.screenTexts().stream().anyMatch(t -> t.startsWith(price)));
        assertTrue("price line drawn", inked(graphs(false).get(0)) > 200);
        assertTrue("volume drawn", inked(graphs(false).get(1)) > 200);
        assertTrue("price pane taller than the volume pane",
                graphs(false).get(0).getHeight() > graphs(false).get(1).getHeight());
        driver.current().findViewById(R.id.actionbar_kline).performClick();
        assertTrue("K-line drawn", driver.runUntil(() -> graphs(true).size() == 2
                && graphs(true).get(0).getVisibleScreenEnd() > 0, 30));
        driver.run(500);
        driver.screenshot();
        // M5 is the mean of the last five closes, e.g. 10, 11, 12, 13, 14 give "M5:12.00".
        double ma5 = 0;
        for (int i = closes.size() - 5; i < closes.size(); i++) {
            ma5 += closes.get(i) / 5;
        }
        String m5 = "M5:" + String.format("%.2f", ma5);
        assertTrue(driver.screenTexts().toString(), driver.screenTexts().stream().anyMatch(t -> t.contains(m5)));
        assertTrue(driver.screenTexts().stream().anyMatch(t -> t.startsWith("VOL:")));
        assertTrue("candles drawn", inked(graphs(true).get(0)) > 500);
        assertTrue("indicator pane drawn", inked(graphs(true).get(1)) > 200);

        // a press on a bar: the read-out shows that bar's close
        CurveGraph up = graphs(true).get(0);
        int start = up.getVisibleScreenStart();
        // Start five bars into the visible range, then skip bars whose close equals the latest
        // close. This keeps the pressed bar's read-out from passing for the latest bar's. If every
        // later close equals it, get throws IndexOutOfBoundsException.
        int bar = start + 5;
        while (closes.get(bar).equals(closes.get(closes.size() - 1))) {
            bar++;
        }
        // The chart gives x relative to the visible start at the current zoom; one pixel is added
        // past the x it returns.
        int x = data(up).getXByIndex(bar - start, ctrl(true).getZoomIndex()) + 1;
        touch(up, MotionEvent.ACTION_DOWN, x);
        touch(up, MotionEvent.ACTION_UP, x);
        String readOut = "收" + String.format("%.2f", closes.get(bar));
        assertTrue(driver.screenTexts().toString(), driver.runUntil(() -> driver.screenTexts().stream()
                .anyMatch(t -> t.startsWith(readOut)), 10));

        // ex-rights from the K-line's menu: 复权 (6089, forward) lowers the days before the stand-in's
        // xr day 20240520 (cash 0.20, bonus 0.10) to (close - 0.20) / 1.10; 不复权 (6090) restores them
        List<String> dates = dates("600000");
        int before = dates.indexOf("20240517");
        int after = dates.indexOf("20240520");
        // Rounded to cents because the test compares it with == below, e.g. close 10.00 gives
        // (10.00 - 0.20) / 1.10 = 8.909..., so 8.91.
        double forward = Math.round((closes.get(before) - 0.2) / 1.1 * 100) / 100.0;
        driver.press(List.of("MENU", "DPAD_DOWN", "DPAD_CENTER"), 500);   // 复权
        assertTrue("forward adjusted", driver.runUntil(() -> close(before) == forward, 20));
        // The xr day itself is not lowered by the forward adjustment.
        assertEquals(closes.get(after), close(after), 1e-9);
        driver.press(List.of("MENU", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"), 500);   // 不复权
        assertTrue("not adjusted", driver.runUntil(() -> close(before) == closes.get(before), 20));
    }

    /** Starts the app and opens 浦发银行's K-line, waiting until its two panes draw. */
    private void startOnADrawnKLine() throws Exception {
        driver = AppDriver.startApp();
        driver.openKLine();
        assertTrue("K-line drawn", driver.runUntil(() -> graphs(true).size() == 2
                && graphs(true).get(0).getVisibleScreenEnd() > 0, 30));
    }

    @Test
    public void thePanesButtonsSwitchIndicatorZoomPeriodAndLoadHistory() throws Exception {
        startOnADrawnKLine();
        // The daily bar count, later compared with the weekly count, which must come out smaller.
        int days = graphs(true).get(0).getVisibleScreenEnd();

        driver.current().findViewById(R.id.actionbar_changetech).performClick();
        assertTrue("switched to MACD", driver.runUntil(() -> driver.screenTexts().stream()
                .anyMatch(t -> t.startsWith("MACD:")), 10));
        driver.run(300);
        assertTrue("MACD drawn", inked(graphs(true).get(1)) > 200);
        assertTrue("MACD bars red and cyan", colored(graphs(true).get(1), 0xFFFF3232) > 20
                && colored(graphs(true).get(1), 0xFF54FCFC) > 20);

        // the K-line's zoom button: the bars change width (a press at the narrowest end turns the direction)
        int zoom = ctrl(true).getZoomIndex();
        // At most two clicks. The loop stops as soon as the zoom index changes, so a first press
        // that only turns the direction gets a second try.
        for (int i = 0; i < 2 && ctrl(true).getZoomIndex() == zoom; i++) {
            ctrl(true).findViewById(R.id.curve_zoom).performClick();
            driver.run(300);
        }
        assertTrue("zoomed", ctrl(true).getZoomIndex() != zoom);
        assertTrue("zoomed candles drawn", inked(graphs(true).get(0)) > 500);

        // the period menu of the price pane's button: weeks
        chooseMenu(ctrl(true).findViewById(R.id.curve_button_up), "周线");
        assertTrue("weekly bars", driver.runUntil(() -> ctrl(true).getCurrentPeriod() == 6
                && graphs(true).get(0).getVisibleScreenEnd() > 0
                && graphs(true).get(0).getVisibleScreenEnd() < days, 30));
        driver.run(300);
        driver.screenshot();
        assertTrue("weekly candles drawn", inked(graphs(true).get(0)) > 200);

        // the paid indicator BBD from the indicator pane's menu: the stand-in grants no right, so
        // the cover shows; its click asks for the page OrderRequest's table names for 7130 (2812,
        // which has no node), and the cover stays
        chooseMenu(ctrl(true).findViewById(R.id.curve_button_down), "BBD");
        View cover = ctrl(true).findViewById(R.id.curve_cover_down);
        assertTrue("cover shown", driver.runUntil(() -> cover.getVisibility() == View.VISIBLE, 10));
        cover.performClick();
        driver.run(500);
        driver.printScreen();
        driver.screenshot();
        assertTrue("cover stays", cover.isShown());

        // 1-minute bars: the stand-in answers the latest 150 of 240 and says older ones exist; a drag
        // to the right past the oldest shown bar loads them
        chooseMenu(ctrl(true).findViewById(R.id.curve_button_up), "1分钟");
        assertTrue("1-minute bars", driver.runUntil(() -> ctrl(true).getCurrentPeriod() == 0
                && data(graphs(true).get(0)) != null && data(graphs(true).get(0)).getDataCount() == 150, 30));
        CurveGraph minutes = graphs(true).get(0);
        // A drag to the right from x=100 to half the pane's width in 40-pixel steps; touch adds
        // the left padding to each x.
        touch(minutes, MotionEvent.ACTION_DOWN, 100);
        for (int x = 140; x <= 100 + minutes.getWidth() / 2; x += 40) {
            touch(minutes, MotionEvent.ACTION_MOVE, x);
        }
        touch(minutes, MotionEvent.ACTION_UP, 100 + minutes.getWidth() / 2);
        assertTrue("older bars loaded", driver.runUntil(() -> data(graphs(true).get(0)).getDataCount() == 240, 30));
    }

    @Test
    public void thePaidIndicatorsCoverHidesItsValues() throws Exception {
        // BBD from the L2 bar by keys: the stand-in grants no right, so the cover shows and lies,
        // opaque, over the pane's read-out, scale and graph
        startOnADrawnKLine();
        View period = ctrl(true).findViewById(R.id.period);
        // Up to five DOWN presses until the period row holds the focus. The key sequence below
        // relies on starting there.
        for (int i = 0; i < 5 && !period.isFocused(); i++) {
            driver.press(List.of("DPAD_DOWN"), 300);
        }
        driver.press(List.of("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER"), 300);   // L2, BBD
        View cover = ctrl(true).findViewById(R.id.curve_cover_down);
        assertTrue("cover shown", driver.runUntil(() -> cover.isShown()
                && driver.screenTexts().stream().anyMatch(t -> t.startsWith("BBD:")), 10));
        // An opaque background is what keeps the covered values from showing through.
        assertEquals(android.graphics.PixelFormat.OPAQUE, cover.getBackground().getOpacity());
        for (int id : new int[] {R.id.curve_text_down, R.id.curve_scale_down, R.id.curve_graph_down}) {
            View v = ctrl(true).findViewById(id);
            // Same parent and enclosing bounds, so the cover lies over each view in the layout.
            assertTrue(v + " covered", v.getParent() == cover.getParent() && cover.getLeft() <= v.getLeft()
                    && cover.getTop() <= v.getTop() && cover.getRight() >= v.getRight() && cover.getBottom() >= v.getBottom());
        }
    }

    @Test
    public void aStockReopensFromTheCacheWithTheServerGone() throws Exception {
        // with the stand-in gone, the stock left (BACK to the first page) and reopened draws its
        // time-sharing chart from the cache
        driver = AppDriver.startApp();
        openTimeSharing();
        assertTrue("time-sharing drawn", driver.runUntil(() -> graphs(false).size() == 2
                && graphs(false).get(0).getVisibleScreenEnd() == 240, 30));
        CurveCtrl fenshi = ctrl(false);
        // From here no server answers, so whatever draws must come from the cache.
        driver.quotes.stop();
        driver.quotes = null;
        // Up to three BACKs, stopping as soon as the first page shows.
        for (int i = 0; i < 3 && driver.firstPage() == null; i++) {
            driver.press(List.of("BACK"), 1000);
        }
        assertTrue("first page", driver.firstPage() != null);
        driver.openStock();
        // The chart must be a new CurveCtrl, not the one left from before the server stopped.
        boolean reopened = driver.runUntil(() -> ctrl(false) != null && ctrl(false) != fenshi
                && graphs(false).size() == 2 && graphs(false).get(0).getVisibleScreenEnd() == 240, 30);
        driver.printScreen();
        driver.screenshot();
        assertTrue("reopened from the cache", reopened);
        assertTrue("cached price line drawn", inked(graphs(false).get(0)) > 200);
    }


    /** Opens the stock and its time-sharing chart (the stock page remembers the last chart chosen). */
    void openTimeSharing() {
        driver.openStock();
        assertTrue(driver.runUntil(() -> driver.current().findViewById(R.id.actionbar_kline) != null
                && driver.current().findViewById(R.id.actionbar_kline).isShown(), 30));
        // The click runs only when the app config reports its data loaded. Callers then expect the
        // time-sharing chart to be shown.
        if (AppFacade.getAppConfig().isDataLoaded()) {
            driver.current().findViewById(R.id.actionbar_kline).performClick();
        }
    }

    /** Clicks a chart pane's button and the item of the menu it shows. */
    void chooseMenu(View button, String item) {
        button.performClick();
        assertTrue("menu shown", driver.runUntil(() -> shownMenu() != null, 10));
        driver.printScreen();
        android.widget.ListView list = shownMenu().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(item)) {
                // getChildAt counts from the first visible row, so the offset is subtracted; an
                // item scrolled out of view would give a null child.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                driver.run(300);
                return;
            }
        }
        // Only an exact text match counts.
        throw new AssertionError("no menu item " + item);
    }

    /** The showing menu dialog (a loading dialog may have shown after it). */
    static AlertDialog shownMenu() {
        AlertDialog menu = null;
        // The last showing AlertDialog wins; null when none shows.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                menu = (AlertDialog) d;
            }
        }
        return menu;
    }

    static void touch(View v, int action, int x) {
        long now = SystemClock.uptimeMillis();
        // x counts from the content's left edge; y is the view's vertical middle.
        MotionEvent e = MotionEvent.obtain(now, now, action, x + v.getPaddingLeft(), v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool and must not be used after this.
        e.recycle();
    }

    static CurveData data(CurveGraph g) {
        // Assumes the graph's parent is a CurveUnit; any other parent throws ClassCastException.
        return ((CurveUnit) g.getParent()).getModel().getDataSource();
    }

    /** The close of the K-line's bar i as the chart holds it. */
    double close(int i) {
        // i indexes the chart's buffer. Callers use indexes from dates() and closes(), so the
        // buffer must hold the same daily bars, oldest first.
        return data(graphs(true).get(0)).getBuffer(CurveData.ID_CLOSE).getValues()[i];
    }

    /** Dates (yyyymmdd) of the stand-in's daily bars of a stock, oldest first. */
    static List<String> dates(String code) throws java.io.IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/market.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            // Lines are "bar <code> <date> ..." with at least seven whitespace-separated fields.
            // Field 2 is the date and field 6 the close.
            if (f.length >= 7 && f[0].equals("bar") && f[1].equals(code)) {
                out.add(f[2]);
            }
        }
        return out;
    }

    /** Closes of the stand-in's daily bars of a stock, oldest first. */
    static List<Double> closes(String code) throws java.io.IOException {
        List<Double> out = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/market.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 7 && f[0].equals("bar") && f[1].equals(code)) {
                // A malformed close throws NumberFormatException.
                out.add(Double.parseDouble(f[6]));
            }
        }
        return out;
    }

    CurveCtrl ctrl(boolean kline) {
        List<View> all = new ArrayList<>();
        find(driver.current().getWindow().getDecorView(), CurveCtrl.class, all);
        // the page on screen is the queue's last (the first one holds a time-sharing chart only)
        CurveCtrl found = null;
        for (View v : all) {
            CurveCtrl c = (CurveCtrl) v;
            // The last shown chart of the kind in traversal order wins.
            if (c.isShown() && c.isKline() == kline) {
                found = c;
            }
        }
        return found;
    }

    /** The shown graphs of the shown chart of the kind, price pane first. */
    List<CurveGraph> graphs(boolean kline) {
        List<View> found = new ArrayList<>();
        CurveCtrl c = ctrl(kline);
        if (c != null) {
            // The depth-first traversal meets the price pane before the lower pane.
            find(c, CurveGraph.class, found);
        }
        List<CurveGraph> out = new ArrayList<>();
        for (View v : found) {
            out.add((CurveGraph) v);
        }
        return out;
    }

    /**
     * Pre-order depth-first; v itself is included when it matches.
     */
    static void find(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    /** Pixels of exactly the colour argb that a graph paints. */
    static int colored(View v, int argb) {
        return pixels(v, p -> p == argb);
    }

    /** Pixels a graph paints (it has no background, so every opaque pixel is drawn by it). */
    static int inked(View v) {
        // Any non-zero alpha counts as painted.
        return pixels(v, p -> (p >>> 24) != 0);
    }

    static int pixels(View v, java.util.function.IntPredicate which) {
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, i.e. a
        // view not yet laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (which.test(b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }
}
