/*
 * Tests the system settings reached through the options menu, plus the index bar. openSettings
 * presses MENU, checks the first two menu titles, activates the first item and returns the shown
 * SystemConfig. Each test changes one control and checks where the value lands: shared
 * preferences, the system settings provider or the window's attributes. Where the page reads the
 * value back, the test reopens it after BACK to check. The index bar test reads the marquee's
 * TextView children in order.
 */
package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.ElectricSetting;
import com.evtanix.android.component.LightSettingLayout;
import com.evtanix.android.component.SystemConfig;
import com.evtanix.android.view.BrightnessBar;
import com.evtanix.android.view.IndexBarMarquee;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.SharedPrefsHelper;

/** The system settings reached from the options menu, and the index bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    /** MENU on a tab's page, then the menu's settings item. */
    private SystemConfig openSettings() {
        driver.press(List.of("MENU"), 500);
        // The Hexin activity exposes the menu that the MENU press built, so its item titles can be
        // checked.
        android.view.Menu menu = ((Hexin) driver.current()).getMenu();
        assertEquals("系统设置", menu.getItem(0).getTitle().toString());
        assertEquals("意见反馈", menu.getItem(1).getTitle().toString());
        // DPAD_CENTER activates the focused menu item, which must open SystemConfig, the page for
        // 系统设置.
        driver.press(List.of("DPAD_CENTER"), 500);
        assertTrue("settings list shows", driver.runUntil(() -> driver.shown(SystemConfig.class) != null, 30));
        return driver.shown(SystemConfig.class);
    }

    @Test
    public void tradeTimeoutChoiceIsSavedAndReadBack() throws Exception {
        driver = AppDriver.startApp();
        SystemConfig config = openSettings();
        Spinner timeout = config.findViewById(R.id.account_login_length);
        // Position 1 is the default, 30 minutes. Selecting position 0 stores 15 under
        // quitweituo_timeout in the _sp_quitweituo_timeout preferences; 30 is only getInt's
        // fallback if nothing was saved.
        assertEquals("default 30 minutes", 1, timeout.getSelectedItemPosition());
        timeout.setSelection(0);
        // Lets the spinner's selection listener run before the preference is read.
        driver.run(300);
        assertEquals(15, SharedPrefsHelper.getInt(driver.current(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30));
        // Opened again, the list reads the saved choice back.
        driver.press(List.of("BACK"), 1000);
        config = openSettings();
        assertEquals(0, ((Spinner) config.findViewById(R.id.account_login_length)).getSelectedItemPosition());
    }

    @Test
    public void openingSettingsLeavesAnUnlistedScreenTimeout() throws Exception {
        driver = AppDriver.startApp();
        // 5 * 60 * 1000 = 300000 ms, a value that must come through opening the page unchanged.
        Settings.System.putInt(driver.current().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60 * 1000);
        openSettings();
        driver.run(300);
        assertEquals(5 * 60 * 1000, Settings.System.getInt(driver.current().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void powerSavingTogglesAndPersists() throws Exception {
        driver = AppDriver.startApp();
        SystemConfig config = openSettings();
        config.findViewById(R.id.system_config_power_saving_setting).performClick();
        assertTrue(driver.runUntil(() -> driver.shown(ElectricSetting.class) != null, 30));
        ElectricSetting list = driver.shown(ElectricSetting.class);
        assertTrue("automatic by default", ElectricSetting.isAutoRefreshEnabled(list));
        // Clicking row 0 turns automatic refresh off. The stored isautomatic is then read with a
        // default of true, so a missing key would also fail the check.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(((CheckedTextView) list.getChildAt(0).findViewById(R.id.electric_check)).isChecked());
        assertFalse(driver.current().getSharedPreferences("electric_setting.dat", 0).getBoolean("isautomatic", true));
        // Two BACK presses leave both the power-saving list and the settings page before reopening
        // them.
        driver.press(List.of("BACK", "BACK"), 1000);
        config = openSettings();
        config.findViewById(R.id.system_config_power_saving_setting).performClick();
        assertTrue(driver.runUntil(() -> driver.shown(ElectricSetting.class) != null, 30));
        assertFalse("read back when opened again", ElectricSetting.isAutoRefreshEnabled(driver.shown(ElectricSetting.class)));
    }

    @Test
    public void brightnessDialogChangesTheWindow() throws Exception {
        driver = AppDriver.startApp();
        SystemConfig config = openSettings();
        config.findViewById(R.id.system_config_power_saving_setting).performClick();
        assertTrue(driver.runUntil(() -> driver.shown(ElectricSetting.class) != null, 30));
        ElectricSetting list = driver.shown(ElectricSetting.class);
        // Row 1 of the power-saving list opens the brightness dialog.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue("brightness dialog", driver.runUntil(() -> driver.shown(LightSettingLayout.class) != null, 30));
        LightSettingLayout light = driver.shown(LightSettingLayout.class);
        ((BrightnessBar) light.findViewById(R.id.light_setting)).setProgress(100);
        ((Button) light.findViewById(R.id.btn_light_ok)).performClick();
        driver.run(500);
        // After progress 100 and OK, the window's screenBrightness must be 150 / 255, about 0.588,
        // within 0.001.
        assertEquals(150 / 255f, driver.current().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void indexBarShowsTheStandInsIndexes() throws Exception {
        driver = AppDriver.startApp();
        // Waits for at least two TextView rows, because rows.get(1) is read below.
        assertTrue(driver.runUntil(() -> driver.shown(IndexBarMarquee.class) != null && rows(driver.shown(IndexBarMarquee.class)).size() >= 2, 30));
        List<String> rows = rows(driver.shown(IndexBarMarquee.class));
        assertTrue(rows.toString(), rows.get(0).contains("上证指数"));
        assertTrue(rows.toString(), rows.get(1).contains("深证成指"));
    }

    /**
     * Collects only direct TextView children, in child order; other children are skipped.
     */
    private static List<String> rows(IndexBarMarquee marquee) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < marquee.getChildCount(); i++) {
            if (marquee.getChildAt(i) instanceof TextView) {
                rows.add(((TextView) marquee.getChildAt(i)).getText().toString());
            }
        }
        return rows;
    }
}
