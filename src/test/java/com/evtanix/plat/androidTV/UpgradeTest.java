package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.WebServer;
import unnamed.AppFacade;
import unnamed.TradeRequest;

/**
 * The update: the quote stand-in offers an update description (filelist.xml) in answer to the
 * update request, the web stand-in serves the file it names. The check from the system settings'
 * row opens the update dialog; accepting downloads the file and hands it to the system to install.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UpgradeTest {
    private AppDriver driver;
    private WebServer web;
    private byte[] apk;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
        if (web != null) {
            web.stop();
        }
    }

    private static String fileList(String purpose) {
        return "<filelist protocol=\"1\"><file><type>exe</type><updateid>7</updateid>"
                + "<appletversion>GT037.08.56</appletversion><option>add</option><purpose>" + purpose + "</purpose>"
                + "<filename>app.apk</filename><url>http://127.0.0.1:8088/files/app.apk</url>"
                + "<tip>新版本 GT037.08.56</tip></file></filelist>";
    }

    /** Starts the web stand-in on 8088 (the app's address) serving app.apk, and the app. */
    private void start(String purpose) throws Exception {
        Path dir = Files.createTempDirectory("files");
        apk = new byte[200_000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        Files.write(dir.resolve("app.apk"), apk);
        web = new WebServer(8088, Paths.get("stubs/market.txt"));
        web.setFiles(dir);
        for (long end = System.currentTimeMillis() + 300_000; ; Thread.sleep(1000)) {
            try {
                web.start();
                break;
            } catch (java.io.IOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver = AppDriver.startAppWithOwnQuotes();
        driver.quotes.setUpdate(fileList(purpose));
    }

    /** Opens the system settings and clicks "check update", as the user does. */
    private void checkUpdate() {
        AppFacade.submitTask(new TradeRequest(1, 6034));
        driver.runUntil(() -> find(R.id.system_config_check_update) != null, 20);
        find(R.id.system_config_check_update).performClick();
    }

    private View find(int id) {
        View v = driver.dialog() != null ? driver.dialog().findViewById(id) : null;
        if (v == null && driver.current() != null) {
            v = driver.current().findViewById(id);
        }
        return v != null && v.isShown() ? v : null;
    }

    @Test
    public void optionalUpdateShowsItsDialogDownloadsAndInstalls() throws Exception {
        start("upgrade");
        checkUpdate();
        assertTrue("update dialog", driver.runUntil(() -> find(R.id.btn_ok) != null, 30));
        driver.printScreen();
        driver.screenshot();
        assertTrue(driver.screenTexts().contains("新版本 GT037.08.56"));
        find(R.id.btn_ok).performClick();
        boolean installed = driver.runUntil(() -> !driver.systemIntents.isEmpty(), 60);
        driver.printScreen();
        assertTrue("install", installed);
        driver.printScreen();
        Intent install = driver.systemIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertArrayEquals(apk, Files.readAllBytes(new File(uri.getPath()).toPath()));
    }

    @Test
    public void forcedUpdateBlocksUntilTheAppExits() throws Exception {
        start("upgrade_f");
        checkUpdate();
        assertTrue("forced update dialog", driver.runUntil(() -> find(R.id.btn_cancel) != null, 30));
        assertTrue(driver.screenTexts().contains("新版本 GT037.08.56"));
        driver.press(java.util.Arrays.asList("BACK"), 1000);
        assertTrue("still there after BACK", find(R.id.btn_cancel) != null);
        find(R.id.btn_cancel).performClick();
        assertTrue("app exits", driver.runUntil(() -> driver.current() == null, 20));
        assertTrue(driver.systemIntents.isEmpty());
    }
}
