package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtanix.android.component.IndexBarHandle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.QuoteServer;
import unnamed.CachedResult;
import unnamed.ConnectionManager;
import unnamed.ConnectionState;
import unnamed.StringTable;

/** The quote connection: page data to and from the stand-in, the login session, reconnecting, packet checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NetworkTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        // The driver stays null in the packet test, which starts no app.
        if (driver != null) {
            driver.stop();
        }
    }

    /** The index bar component (its marquee not inflated), recording what reaches its receive(). */
    static class RecordingIndexBar extends IndexBarHandle {
        /**
         * The reply may arrive on a thread other than the one polling in runUntil; a copy-on-write
         * list lets both add and read without locking.
         */
        final List<CachedResult> received = new CopyOnWriteArrayList<>();

        RecordingIndexBar(Context context) {
            super(context);
        }

        @Override
        public void receive(CachedResult result) {
            received.add(result);
        }
    }

    private static ConnectionState connection() {
        return CommunicationService.getInstance().getCommunicator();
    }

    /**
     * Fails the test unless a reply arrives within 20 seconds, and returns only the first reply
     * received.
     */
    private StringTable requestIndexBar() {
        RecordingIndexBar bar = new RecordingIndexBar(driver.current());
        bar.request();
        assertTrue("the reply reaches the receiver", driver.runUntil(() -> !bar.received.isEmpty(), 20));
        return (StringTable) bar.received.get(0);
    }

    @Test
    public void aPageRequestReachesTheStandInAndItsTableComesBackToTheReceiver() throws Exception {
        driver = AppDriver.startApp();
        StringTable table = requestIndexBar();
        assertEquals(2, table.getCount());
        assertArrayEquals(new String[] {"1A0001", "399001"}, table.getStringArray(4));
        assertArrayEquals(new String[] {"上证指数", "深证成指"}, table.getStringArray(55));
        assertArrayEquals(new String[] {"2778.25", "9490.42"}, table.getStringArray(10));
    }

    @Test
    public void theLoginReplyOpensTheSessionAndSavesThePassport() throws Exception {
        driver = AppDriver.startApp();
        // Waits for the login reply before checking that the session is also started.
        assertTrue("session opened", driver.runUntil(() -> connection().isConnected(), 20));
        assertTrue(connection().isStarted());
        String passport = new String(Files.readAllBytes(
                RuntimeEnvironment.getApplication().getFileStreamPath("passport.dat").toPath()), "GBK");
        // The file must hold exactly two newline-ended lines: a userid with no whitespace, then an
        // account of mt_ followed by digits.
        assertTrue(passport, passport.matches("(?s)userid=\\S+\naccount=mt_\\d+\n"));
    }

    /**
     * The index bar's refresh, made while the server is down, starts no connection; a user's page
     * (大盘走势, by keys) reconnects, and both it and the waiting refresh get their answers.
     */
    @Test
    public void requestsMadeWhileDisconnectedAreAnsweredOnceTheUserReconnects() throws Exception {
        driver = AppDriver.startApp();
        int port = driver.quotes.getPort();
        assertTrue(driver.runUntil(() -> connection().isConnected(), 20));

        driver.quotes.stop();
        assertTrue("the loss is noticed", driver.runUntil(() -> !connection().isConnected(), 20));
        // the network record made while disconnected is saved for later
        java.io.File saved = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "saveNetTimeout.txt");
        assertTrue("record saved", driver.runUntil(() -> saved.length() > 0, 20));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("&netinfos="));
        RecordingIndexBar bar = new RecordingIndexBar(driver.current());
        bar.request();
        driver.quotes = null;
        // Binding fails while the old socket still holds the port. Each failed try runs the app
        // for one second; the 31st failure (i = 30) fails the test.
        for (int i = 0; driver.quotes == null; i++) {
            try {
                QuoteServer q = new QuoteServer(port, Paths.get("stubs/market.txt"));
                q.start();
                driver.quotes = q;
            } catch (IOException busy) {
                assertTrue("the port is free again", i < 30);
                driver.run(1000);
            }
        }
        driver.run(2000);
        assertFalse("nothing reconnects by itself", connection().isConnected());

        // The three arrow keys move the focus to the page and CENTER opens it, with 300 ms for the
        // app to settle after each key.
        driver.press(Arrays.asList("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER"), 300);
        assertTrue("reconnected", driver.runUntil(() -> connection().isConnected(), 20));
        // The opened page shows the same price that the first test expects from the index bar.
        assertTrue("the page's rows come", driver.runUntil(() -> driver.screenTexts().contains("2778.25"), 20));
        assertTrue("the waiting refresh is answered", driver.runUntil(() -> !bar.received.isEmpty(), 20));
        assertEquals("上证指数", ((StringTable) bar.received.get(0)).getStringArray(55)[0]);
    }

    /** A reply: the 24-byte header (u16 header size, i32 session id, i32 type, u16 instance id,
     *  i32 body length, i32 flags, i32 extra length), little-endian, then the body. */
    private static byte[] packet(int headerSize, int sessionId, int msgType, byte[] body) {
        // The header fields take 2+4+4+2+4+4+4 = 24 bytes. headerSize is written as given, so a
        // packet can claim a header size that differs from its real one. The instance id, flags
        // and extra length are all zero.
        return ByteBuffer.allocate(24 + body.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) headerSize)
                .putInt(sessionId).putInt(msgType).putShort((short) 0).putInt(body.length).putInt(0).putInt(0)
                .put(body).array();
    }

    @Test
    public void aMalformedOrShortPacketIsRefused() throws Exception {
        // Built directly with a fresh ConnectionState, so no service or socket is involved.
        ConnectionManager cm = new ConnectionManager(RuntimeEnvironment.getApplication(), new ConnectionState());
        byte[] body = "ok".getBytes(StandardCharsets.US_ASCII);
        byte[] good = packet(24, -1, 6, body);
        assertNotNull("a whole packet is taken", cm.parsePacket(good, 0, good.length, 0));

        assertNull("body cut short", cm.parsePacket(good, 0, good.length - 1, 0));
        assertNull("shorter than a header", cm.parsePacket(good, 0, 20, 0));
        byte[] small = packet(20, -1, 6, body);
        assertNull("header size under 24", cm.parsePacket(small, 0, small.length, 0));
        // Starting at offset 1 with the full length runs one byte past the end of the buffer.
        assertNull("length past the buffer", cm.parsePacket(good, 1, good.length, 0));
        assertNull("negative offset", cm.parsePacket(good, -1, good.length, 0));
        assertNull("no buffer", cm.parsePacket(null, 0, 0, 0));
    }
}
