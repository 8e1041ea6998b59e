package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.IndicatorModel;

/**
 * The indicator profile sync, in a class (and so a JVM) of its own, as IndicatorModel is one instance
 * per process: after a login the user's indicator profile comes from the quote stand-in (frame
 * 2020, page 1101, Host=udata; its "profile kline" line), is kept in the tech-sync cache, and the
 * K-line draws it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class IndicatorSyncTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
        // The accounts path is static, so it is cleared here and a later test does not start with
        // this file.
        AppDriver.accounts = null;
    }

    @Test
    public void loggedInUsersProfileIsSyncedCachedAndDrawn() throws Exception {
        // Set before startApp so the app starts with the one account that logIn uses below.
        AppDriver.accounts = Files.createTempFile("accounts", ".txt");
        Files.write(AppDriver.accounts, "tvuser1 secret1\n".getBytes(StandardCharsets.UTF_8));
        driver = AppDriver.startApp();
        assertTrue("logged in", driver.logIn("tvuser1", "secret1"));

        // the stand-in's profile: MA60 in place of MA30, WR..DMA hidden
        assertTrue("profile synced", driver.runUntil(() -> IndicatorModel.getInstance().getItemJson() != null, 60));
        assertEquals("60", IndicatorModel.getInstance().getShownIndicators().get("KLINE").get("PERIOD3"));
        assertEquals(List.of("WR", "VR", "BIAS", "CCI", "DMA"),
                new ArrayList<>(IndicatorModel.getInstance().getHiddenIndicators().keySet()));
        File[] cached = RuntimeEnvironment.getApplication().getCacheDir()
                .listFiles((dir, name) -> name.endsWith("_techsync_cache.dat"));
        // One user has logged in, so exactly one tech-sync cache file is expected.
        assertEquals(1, cached.length);

        driver.openKLine();
        List<Double> closes = CurveChartTest.closes("600000");
        double sum = 0;
        // The last 60 closes. Their mean is rounded to two places, e.g. a sum of 600.6 gives
        // "M60:10.01". Fewer than 60 closes would make the start index negative.
        for (int i = closes.size() - 60; i < closes.size(); i++) {
            sum += closes.get(i);
        }
        String m60 = "M60:" + String.format("%.2f", sum / 60);
        boolean drawn = driver.runUntil(() -> driver.screenTexts().stream().anyMatch(t -> t.contains(m60)), 30);
        // Output is written before the assert, so it exists even when the line is not drawn.
        driver.printScreen();
        driver.screenshot();
        assertTrue(driver.screenTexts().toString(), drawn);
    }
}
