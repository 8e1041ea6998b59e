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
public class SearchExploreTest {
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
        android.view.View v = driver.current().findViewById(R.id.actionbar_search);
        System.out.println("[x] search view " + v + " focusable=" + (v == null ? null : v.isFocusable()));
        System.out.println("[x] focus " + driver.current().getCurrentFocus());
        driver.press(Arrays.asList("DPAD_UP", "DPAD_UP", "DPAD_RIGHT", "DPAD_CENTER", "text:600"), 1500);
    }
}
