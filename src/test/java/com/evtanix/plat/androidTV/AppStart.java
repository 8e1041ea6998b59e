package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.evtanix.android.component.FirstPage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher activity until the first page shows (agreeing to the
 * disclaimer when the splash asks, as a user does on the first run), prints the screen and saves a
 * screenshot, then applies the remote-control presses given in the system property {@code keys}
 * (comma-separated, see {@link AppDriver#press}). It uses a quote stand-in already listening on
 * 127.0.0.1:9528, or starts one in-process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStart {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void run() throws Exception {
        AppDriver.useRunningQuotes = true;
        driver = AppDriver.startApp();
        driver.printScreen();
        driver.screenshot();
        FirstPage page = driver.firstPage();
        assertNotNull("first page shows", page);
        assertEquals(6, ((ViewGroup) page.findViewById(R.id.first_item)).getChildCount());
        String keys = System.getProperty("keys", "");
        // An absent or empty property means no presses; splitting an empty string would give one
        // empty key instead.
        List<String> presses = keys.isEmpty() ? Collections.emptyList() : Arrays.asList(keys.split(","));
        // Long.getLong falls back to 1500 ms when "settle" is absent or not a number.
        driver.press(presses, Long.getLong("settle", 1500));
    }
}
