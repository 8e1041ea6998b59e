package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.component.FirstPage;

import java.net.Socket;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.QuoteServer;

/**
 * The start: runs the app from its launcher activity until the first page shows (agreeing to the
 * disclaimer when the splash asks, as a user does on the first run), prints the screen and saves a
 * screenshot, then applies the remote-control presses given in the system property
 * {@code keys} (comma-separated, see {@link AppDriver#press}). It uses a quote stand-in already
 * listening on 127.0.0.1:9528, or starts one in-process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStart {
    private QuoteServer quotes;
    private AppDriver driver;

    /** Starts the quote stand-in on the port that the address.xml asset names, unless one runs. */
    QuoteServer startQuotes() throws Exception {
        try (Socket s = new Socket("127.0.0.1", 9528)) {
            return null;
        } catch (java.io.IOException none) {
            quotes = new QuoteServer(9528, Paths.get("stubs/market.txt"));
            quotes.start();
            return quotes;
        }
    }

    /** Starts the app and runs it until the splash asks for the disclaimer or the first page shows. */
    AppDriver launch() throws Exception {
        startQuotes();
        driver = new AppDriver();
        driver.start(() -> firstPage(driver.current()) != null || driver.dialog() != null, 60);
        return driver;
    }

    /** Starts the app and runs it until the first page shows. */
    AppDriver startApp() throws Exception {
        launch();
        if (driver.dialog() != null) {
            driver.printScreen();
            driver.screenshot();
            driver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            driver.runUntil(() -> firstPage(driver.current()) != null, 60);
        }
        return driver;
    }

    static FirstPage firstPage(Activity a) {
        if (!(a instanceof Hexin)) {
            return null;
        }
        View v = a.getWindow().getDecorView().findViewById(R.id.first_item);
        return v != null && v.isShown() ? (FirstPage) v.getParent().getParent() : null;
    }

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
        if (quotes != null) {
            quotes.stop();
        }
    }

    @Test
    public void run() throws Exception {
        AppDriver d = startApp();
        d.printScreen();
        d.screenshot();
        FirstPage page = firstPage(d.current());
        assertTrue("first page shows", page != null);
        assertEquals(6, ((android.view.ViewGroup) page.findViewById(R.id.first_item)).getChildCount());
        String keys = System.getProperty("keys", "");
        List<String> presses = keys.isEmpty() ? Collections.emptyList() : Arrays.asList(keys.split(","));
        d.press(presses, Long.getLong("settle", 1500));
    }
}
