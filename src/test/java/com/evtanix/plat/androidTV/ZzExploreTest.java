package com.evtanix.plat.androidTV;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ZzExploreTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void run() throws Exception {
        driver = AppDriver.startApp();
        driver.printScreen();
        driver.screenshot();
        String keys = System.getProperty("keys", "DPAD_CENTER,DPAD_CENTER,BACK,BACK,DPAD_RIGHT,DPAD_CENTER,BACK");
        for (String k : keys.split(",")) {
            driver.press(Arrays.asList(k), Long.getLong("settle", 2500));
            android.app.Activity a = driver.current();
            System.out.println("[focus] " + (a == null ? null : a.getWindow().getDecorView().findFocus()));
        }
    }
}
