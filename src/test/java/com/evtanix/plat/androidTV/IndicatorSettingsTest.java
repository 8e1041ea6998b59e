package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.AddTech;
import com.evtanix.android.component.IndexSetting;
import com.evtanix.android.component.MyTechSetting;
import com.evtanix.android.component.ParamSetting;
import com.evtanix.android.component.SystemConfig;
import com.evtanix.android.view.TouchInterceptor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.IndicatorModel;

/**
 * The indicator list (1724) reached from the chart's menu and from the system settings'
 * K-line row, the parameter editor (1723), my indicators (2305) and add indicator (1725).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class IndicatorSettingsTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    /**
     * Fails the test if no view of the class shows within the bound. The extra 300 lets the page
     * lay out and fill before the view is looked up again and returned.
     */
    private <T extends View> T waitFor(Class<T> cls) {
        assertTrue(cls.getSimpleName() + " shows", driver.runUntil(() -> driver.shown(cls) != null, 30));
        driver.run(300);
        return driver.shown(cls);
    }

    /** The list page through the system settings' K-line row. */
    private ParamSetting openListFromSettings() {
        // CENTER right after MENU picks the menu's first entry.
        driver.press(List.of("MENU", "DPAD_CENTER"), 500);   // 系统设置
        waitFor(SystemConfig.class).findViewById(R.id.system_config_kline).performClick();
        return waitFor(ParamSetting.class);
    }

    /**
     * Reads only the laid-out children, so rows scrolled out of view are not returned. Each child
     * must hold a TextView with textId.
     */
    private static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private IndexSetting openEditor(ParamSetting page, int row) {
        ListView list = page.findViewById(R.id.param_list);
        // The row serves as both position and id, and also as the child index, which matches only
        // while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(row), row, row);
        return waitFor(IndexSetting.class);
    }

    private static List<EditText> fields(IndexSetting editor) {
        List<EditText> out = new ArrayList<>();
        // One EditText per row of the parameter table, in row order, so the list's size is the
        // number of parameter rows.
        ViewGroup table = editor.findViewById(R.id.index_list_table);
        for (int i = 0; i < table.getChildCount(); i++) {
            out.add((EditText) table.getChildAt(i).findViewById(R.id.index_param_edit));
        }
        return out;
    }

    @Test
    public void savedMaPeriodsChangeTheChartLines() throws Exception {
        driver = AppDriver.startApp();
        driver.openKLine();
        // Any text containing "M5:" means the MA read-out of the default first line has drawn.
        assertTrue("K-line drawn", driver.runUntil(() -> driver.screenTexts().stream().anyMatch(t -> t.contains("M5:")), 30));

        // the chart's menu command opens the list; KLINE is first and opens its editor
        driver.press(List.of("MENU", "DPAD_CENTER"), 500);   // 指标设置
        ParamSetting list = waitFor(ParamSetting.class);
        assertEquals("K线均线", rows(list.findViewById(R.id.param_list), R.id.name).get(0));
        IndexSetting editor = openEditor(list, 0);
        List<EditText> ma = fields(editor);
        assertEquals("5", ma.get(0).getText().toString());
        ma.get(0).setText("7");
        // KLINE starts with four MA rows, so the row added here is index 4 and gets 60.
        editor.findViewById(R.id.index_list_add_img).performClick();
        driver.run(300);
        fields(editor).get(4).setText("60");
        // Saving returns to the list page; the BACK that follows returns to the chart.
        editor.findViewById(R.id.captial_right_btn).performClick();
        waitFor(ParamSetting.class);
        driver.press(List.of("BACK"), 1000);

        List<Double> closes = CurveChartTest.closes("600000");
        // For example, seven closes summing to 70.07 give 10.01 and the text "M7:10.01".
        String m7 = "M7:" + String.format("%.2f", ma(closes, 7));
        String m60 = "M60:" + String.format("%.2f", ma(closes, 60));
        boolean drawn = driver.runUntil(() -> driver.screenTexts().stream().anyMatch(t -> t.contains(m7))
                && driver.screenTexts().stream().anyMatch(t -> t.contains(m60)), 30);
        driver.printScreen();
        driver.screenshot();
        assertTrue(driver.screenTexts().toString(), drawn);
        String m5 = "M5:" + String.format("%.2f", ma(closes, 5));
        // The 5-day line was replaced by 7, so its value must no longer show.
        assertFalse(driver.screenTexts().stream().anyMatch(t -> t.contains(m5)));
    }

    /**
     * Mean of the last n closes, e.g. closes ending 10, 11, 12 with n 3 give 33 / 3 = 11.0. It
     * needs n no larger than the list's size, or the start index goes negative and get throws.
     */
    private static double ma(List<Double> closes, int n) {
        double sum = 0;
        for (int i = closes.size() - n; i < closes.size(); i++) {
            sum += closes.get(i);
        }
        return sum / n;
    }

    @Test
    public void editorRefusesOutOfRangeValuesAndKeepsTheMaLimit() throws Exception {
        driver = AppDriver.startApp();
        ParamSetting list = openListFromSettings();
        assertEquals("MACD", rows(list.findViewById(R.id.param_list), R.id.name).get(2));
        IndexSetting editor = openEditor(list, 2);
        List<EditText> macd = fields(editor);
        assertEquals("12", macd.get(0).getText().toString());
        assertEquals("26", macd.get(1).getText().toString());
        assertEquals("9", macd.get(2).getText().toString());
        // Validation runs when the focus leaves a field. Moving the focus to the second field
        // makes 500 show the 参数不合法 hint, and the later save still stores SHORT as 12.
        macd.get(0).requestFocus();
        macd.get(0).setText("500");
        macd.get(1).requestFocus();
        driver.run(300);
        assertTrue(driver.overlayTexts().toString(), driver.overlayTexts().contains("参数不合法"));
        macd.get(1).setText("30");
        editor.findViewById(R.id.captial_right_btn).performClick();
        list = waitFor(ParamSetting.class);
        // The model keeps parameter values as strings, keyed by indicator name and then parameter
        // name.
        assertEquals("12", IndicatorModel.getInstance().getShownIndicators().get("MACD").get("SHORT"));
        assertEquals("30", IndicatorModel.getInstance().getShownIndicators().get("MACD").get("LONG"));
        // Reopening reads the saved values back, not the editor's earlier state.
        editor = openEditor(list, 2);
        assertEquals("12", fields(editor).get(0).getText().toString());
        assertEquals("30", fields(editor).get(1).getText().toString());

        // back to the defaults; KLINE holds at most six MA lines
        editor.findViewById(R.id.resert_default).performClick();
        // Reset restores the fields on screen. BACK then leaves without saving, and the editor is
        // reopened on KLINE.
        assertEquals("26", fields(editor).get(1).getText().toString());
        driver.press(List.of("BACK"), 1000);
        editor = openEditor(waitFor(ParamSetting.class), 0);
        assertEquals(4, fields(editor).size());
        editor.findViewById(R.id.index_list_add_img).performClick();
        editor.findViewById(R.id.index_list_add_img).performClick();
        driver.run(300);
        // Two adds take the four default MA rows to six. At six the add row is no longer shown, so
        // a seventh cannot be added.
        assertEquals(6, fields(editor).size());
        assertFalse("no seventh line", editor.findViewById(R.id.index_list_add).isShown());
    }

    @Test
    public void aTabOfTheEditorShowsItsIndicatorsParameters() throws Exception {
        // down to the editor's tab bar, one tab to the right, CENTER: that indicator's rows show
        driver = AppDriver.startApp();
        IndexSetting editor = openEditor(openListFromSettings(), 0);
        ViewGroup bar = editor.findViewById(R.id.textview_bar_index);
        // DOWN is pressed at most five times, stopping once the focus is inside the tab bar.
        for (int i = 0; i < 5 && bar.findFocus() == null; i++) {
            driver.press(List.of("DPAD_DOWN"), 300);
        }
        driver.press(List.of("DPAD_RIGHT"), 300);
        // The focused view inside the bar is taken to be a TextView tab.
        String tab = ((TextView) bar.findFocus()).getText().toString();
        driver.press(List.of("DPAD_CENTER"), 500);
        TextView about = editor.findViewById(R.id.benifits);
        // The description line starts with the chosen tab's name and a full-width colon.
        assertTrue(about.getText().toString(), about.getText().toString().startsWith(tab + "："));
        assertFalse(fields(editor).isEmpty());
    }

    @Test
    public void reorderAndDeleteStayAndAHiddenOneComesBack() throws Exception {
        driver = AppDriver.startApp();
        ParamSetting list = openListFromSettings();
        list.findViewById(R.id.bianji).performClick();
        MyTechSetting mine = waitFor(MyTechSetting.class);
        TouchInterceptor techs = mine.findViewById(R.id.touchInterceptor);
        List<String> before = rows(techs, R.id.view_touchinterceptor_techname);
        // The default order of my indicators, which the drag below changes.
        assertEquals(List.of("VOL", "MACD", "KDJ", "RSI", "BOLL", "WR", "VR", "BIAS", "CCI", "DMA", "BBD"), before);

        // drag VOL by its handle down to the third place: its row held over the fourth row (the
        // list inserts where the row's top half a row higher falls)
        View first = techs.getChildAt(0);
        View handle = first.findViewById(R.id.view_touchinterceptor_dragger);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y0 = first.getTop() + first.getHeight() / 2f;
        float y2 = techs.getChildAt(3).getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        techs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            techs.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y2 - y0) * i / 10, 0));
        }
        techs.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y2, 0));
        driver.run(300);
        // VOL now sits third, and the rows after it move up one place.
        assertEquals(List.of("MACD", "KDJ", "VOL", "RSI", "BOLL", "WR"),
                rows(techs, R.id.view_touchinterceptor_techname).subList(0, 6));

        // check WR and delete it
        techs.performItemClick(techs.getChildAt(5), 5, 5);
        TextView confirm = mine.findViewById(R.id.btn_mytech_confirm);
        assertEquals("删除", confirm.getText().toString());
        confirm.performClick();
        driver.run(300);
        assertFalse(rows(techs, R.id.view_touchinterceptor_techname).contains("WR"));

        driver.press(List.of("BACK"), 1000);
        list = waitFor(ParamSetting.class);
        // The list page follows the new order and leaves WR out. The model records WR among the
        // hidden indicators.
        assertEquals(List.of("K线均线", "MACD", "KDJ", "VOL", "RSI", "BOLL", "VR"),
                rows(list.findViewById(R.id.param_list), R.id.name).subList(0, 7));
        assertTrue(IndicatorModel.getInstance().getHiddenIndicators().containsKey("WR"));

        // add it back
        list.findViewById(R.id.param_add).performClick();
        AddTech add = waitFor(AddTech.class);
        ListView hidden = add.findViewById(R.id.hide_list);
        // Only the deleted indicator is offered for adding back.
        assertEquals(List.of("WR"), rows(hidden, R.id.name));
        hidden.getChildAt(0).findViewById(R.id.add_button).performClick();
        driver.run(300);
        // Adding empties the hidden list, and back on the list page WR shows and is no longer
        // hidden.
        assertEquals(0, hidden.getChildCount());
        driver.press(List.of("BACK"), 1000);
        list = waitFor(ParamSetting.class);
        assertTrue(rows(list.findViewById(R.id.param_list), R.id.name).contains("WR"));
        assertFalse(IndicatorModel.getInstance().getHiddenIndicators().containsKey("WR"));
    }

    @Test
    public void resetAfterADeleteShowsTheIndicatorOnlyAsShown() throws Exception {
        driver = AppDriver.startApp();
        openListFromSettings().findViewById(R.id.bianji).performClick();
        MyTechSetting mine = waitFor(MyTechSetting.class);
        TouchInterceptor techs = mine.findViewById(R.id.touchInterceptor);
        // Without a reorder, WR is still the sixth default row, index 5.
        techs.performItemClick(techs.getChildAt(5), 5, 5);   // WR
        mine.findViewById(R.id.btn_mytech_confirm).performClick();   // 删除
        // Reset after the delete puts WR back in my list, shows it on the list page and clears it
        // from the hidden indicators.
        mine.findViewById(R.id.btn_mytech_confirm_reset).performClick();
        driver.run(300);
        assertTrue(rows(techs, R.id.view_touchinterceptor_techname).contains("WR"));
        driver.press(List.of("BACK"), 1000);
        ParamSetting list = waitFor(ParamSetting.class);
        assertTrue(rows(list.findViewById(R.id.param_list), R.id.name).contains("WR"));
        assertFalse(IndicatorModel.getInstance().getHiddenIndicators().containsKey("WR"));
    }
}
