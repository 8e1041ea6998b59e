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
        v.performClick();
        driver.run(500);
        driver.printScreen();
        for (String k : Arrays.asList("text:600", "DPAD_DOWN", "DPAD_CENTER")) {
            driver.press(Arrays.asList(k), 2500);
            android.widget.PopupWindow p = driver.popup();
            if (p != null) {
                android.view.View r = p.getContentView().getRootView();
                int[] at = new int[2];
                r.getLocationOnScreen(at);
                System.out.println("[x] popup root " + r + " " + r.getWidth() + "x" + r.getHeight() + " at " + at[0] + "," + at[1] + " focus " + r.findFocus() + " touch " + r.isInTouchMode() + " sel " + ((android.widget.ListView) r.findViewById(R.id.historyquery)).getSelectedItemPosition());
            } else {
                System.out.println("[x] no popup; focus " + driver.current().getCurrentFocus());
            }
        }
        driver.run(3000);
        driver.printScreen();
        driver.screenshot();
    }
}
