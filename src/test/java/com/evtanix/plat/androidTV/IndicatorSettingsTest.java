package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtanix.android.component.IndexSetting;
import com.evtanix.android.component.ParamSetting;
import com.evtanix.android.component.SystemConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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

    private <T extends View> T shown(Class<T> cls) {
        return find(driver.current().getWindow().getDecorView(), cls);
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        driver = AppDriver.startApp();
        shadowOf(driver.current()).clickMenuItem(6034);
        assertTrue(driver.runUntil(() -> shown(SystemConfig.class) != null, 30));
        shown(SystemConfig.class).findViewById(R.id.system_config_kline).performClick();
        boolean ok = driver.runUntil(() -> shown(ParamSetting.class) != null, 30);
        driver.run(500);
        driver.printScreen();
        driver.screenshot();
        assertTrue(ok);
        ListView list = shown(ParamSetting.class).findViewById(R.id.param_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ok = driver.runUntil(() -> shown(IndexSetting.class) != null, 30);
        driver.run(500);
        driver.printScreen();
        driver.screenshot();
        assertTrue(ok);
    }
}
