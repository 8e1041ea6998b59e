/*
 * Tests the app's update check and its resumable download code under Robolectric. The update tests
 * write a generated apk into a temp folder, serve it from a local WebServer on port 8088, start
 * the app with its own quote server (driver.quotes) and set the update description that server
 * returns. checkUpdate then opens the system settings and clicks the check row, and find looks for
 * visible views first in the open dialog, then in the current activity. The download test calls
 * ConnectionPool directly with a DownloadInfo and a listener, seeding a temp folder with a
 * progress file built by progress() and, optionally, a partial file.
 */
package com.evtanix.plat.androidTV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.evtanix.plat.androidTV.database.EQLogosProvider;
import com.sun.net.httpserver.HttpServer;

import stubs.WebServer;
import unnamed.AppFacade;
import unnamed.ConnectionPool;
import unnamed.DownloadInfo;
import unnamed.DownloadTaskListener;
import unnamed.TradeRequest;

/**
 * The update: the quote stand-in offers an update description (filelist.xml) in answer to the
 * update request, the web stand-in serves the file it names. The check from the system settings'
 * row opens the update dialog; accepting downloads the file and hands it to the system to install.
 * A logo the description names is downloaded by the logo service when the app exits, and the next
 * check reports its version.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UpgradeTest {
    /**
     * Set by start/startWith or by the test itself; tearDown stops it only when a test got that
     * far.
     */
    private AppDriver driver;
    /**
     * Only startWith creates it, so tests that serve no files leave it null and tearDown skips it.
     */
    private WebServer web;
    private byte[] apk;
    /**
     * The folder the web server serves; the logo test writes logo.png here after startWith, which
     * makes it reachable at /files/logo.png.
     */
    private Path files;

    @After
    public void tearDown() {
        if (driver != null) {
            driver.stop();
        }
        if (web != null) {
            web.stop();
        }
    }

    /**
     * One exe entry whose tip is the text the dialog must show; purpose is "upgrade" for the
     * optional test and "upgrade_f" for the forced one, the only difference between them.
     */
    private static String fileList(String purpose) {
        return "<filelist protocol=\"1\"><file><type>exe</type><updateid>7</updateid>"
                + "<appletversion>GT037.08.56</appletversion><option>add</option><purpose>" + purpose + "</purpose>"
                + "<filename>app.apk</filename><url>http://127.0.0.1:8088/files/app.apk</url>"
                + "<tip>新版本 GT037.08.56</tip></file></filelist>";
    }

    /** Starts the web stand-in on 8088 (the app's address) serving app.apk, and the app. */
    private void start(String purpose) throws Exception {
        startWith(fileList(purpose));
    }

    /** Same as {@link #start}, the quote stand-in answering the update request with {@code description}. */
    private void startWith(String description) throws Exception {
        Path dir = Files.createTempDirectory("files");
        files = dir;
        // Bytes follow (byte)(i * 31), so a shifted or cut copy fails assertArrayEquals: byte 1 is
        // 31, byte 9 is 279, which wraps to 23.
        apk = new byte[200_000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        Files.write(dir.resolve("app.apk"), apk);
        web = new WebServer(8088, Paths.get("stubs/market.txt"));
        web.setFiles(dir);
        AppDriver.whenPortFree(web::start);
        driver = AppDriver.startAppWithOwnQuotes();
        // Set after the app starts but before any checkUpdate, since it is the reply the check
        // receives.
        driver.quotes.setUpdate(description);
    }

    /** Opens the system settings and clicks "check update", as the user does. */
    private void checkUpdate() {
        // The runUntil result is not asserted; if the row never shows, find returns null and
        // performClick throws instead.
        AppFacade.submitTask(new TradeRequest(1, 6034));
        driver.runUntil(() -> find(R.id.system_config_check_update) != null, 20);
        find(R.id.system_config_check_update).performClick();
    }

    private View find(int id) {
        // The dialog is searched first because the update dialog's buttons sit above the activity;
        // views that exist but are hidden count as absent, so callers treat find(...) != null as
        // "visible".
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
        // Stored and asserted after printScreen so the screen is dumped even when no install
        // intent arrives within 60 s.
        boolean installed = driver.runUntil(() -> !driver.systemIntents.isEmpty(), 60);
        driver.printScreen();
        assertTrue("install", installed);
        driver.printScreen();
        Intent install = driver.systemIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The install intent's data URI names the downloaded file; its bytes must equal the served
        // apk exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(uri.getPath()).toPath()));
    }

    /** With no update offered, the stand-in's filelist says the version is the newest; the check ends with its word. */
    @Test
    public void aCheckWithNothingNewerEndsWithTheServersWord() throws Exception {
        // No web server and no setUpdate here: the quote server's default reply is used, and the
        // test also checks that the "checking" overlay is gone and no OK button is shown.
        driver = AppDriver.startAppWithOwnQuotes();
        checkUpdate();
        assertTrue("the check ends", driver.runUntil(() -> driver.screenTexts().contains("当前版本 GT037.08.55 已是最新版本"), 30));
        assertFalse(driver.overlayTexts().contains("正在检查更新，请稍候..."));
        assertTrue("no update offered", find(R.id.btn_ok) == null);
    }

    @Test
    public void forcedUpdateBlocksUntilTheAppExits() throws Exception {
        start("upgrade_f");
        checkUpdate();
        assertTrue("forced update dialog", driver.runUntil(() -> find(R.id.btn_cancel) != null, 30));
        assertTrue(driver.screenTexts().contains("新版本 GT037.08.56"));
        // BACK must not dismiss a forced dialog; only its cancel button ends the app, and no
        // install intent may be sent.
        driver.press(java.util.Arrays.asList("BACK"), 1000);
        assertTrue("still there after BACK", find(R.id.btn_cancel) != null);
        find(R.id.btn_cancel).performClick();
        assertTrue("app exits", driver.runUntil(() -> driver.current() == null, 20));
        assertTrue(driver.systemIntents.isEmpty());
    }

    @Test
    public void aLogoTheUpdateDescriptionNamesIsStoredWhenTheAppExits() throws Exception {
        startWith("<filelist protocol=\"1\"><logoupdate><type>logo</type><version>3</version><option>1</option>"
                + "<filename>logo.png</filename><url>http://127.0.0.1:8088/files/logo.png</url>"
                + "<startDate>2020-01-01</startDate><endDate>2099-12-31</endDate></logoupdate></filelist>");
        // An 8x8 red PNG; after storage the blob is decoded and pixel (4,4) must still be red.
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(files.resolve("logo.png"), png.toByteArray());
        // The check keeps the description as filelist.xml; one naming only a logo offers no update.
        checkUpdate();
        File fileList = new File(driver.current().getFilesDir(), "filelist.xml");
        assertTrue("description kept", driver.runUntil(fileList::exists, 30));
        // Leaving the app (BACK to the first page, then BACK twice) starts the logo service.
        for (int i = 0; i < 5 && driver.current() != null; i++) {
            driver.press(java.util.Arrays.asList("BACK"), 300);
        }
        assertTrue("app exits", driver.current() == null);
        // Waits until the logo service exists and has stopped itself, so the provider row is
        // written before it is queried.
        assertTrue("logo service done", driver.runUntil(() -> driver.service(LogoUpgradeService.class) != null
                && org.robolectric.Shadows.shadowOf(driver.service(LogoUpgradeService.class)).isStoppedBySelf(), 60));
        // Exactly one row: the file name, version 3 and end date from the description, and the
        // image bytes.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EQLogosProvider.CONTENT_URI,
                new String[] {"logoname", "logoversion", "enddate", "logocontext"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("logo.png", c.getString(0));
            assertEquals(3, c.getInt(1));
            assertEquals("2099-12-31", c.getString(2));
            byte[] stored = c.getBlob(3);
            assertEquals(Color.RED, BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(4, 4));
        }
        // Back in the app, the next check reports the stored logo version.
        driver.start(() -> driver.firstPage() != null, 60);
        checkUpdate();
        assertTrue("second check", driver.runUntil(() -> driver.quotes.getUpdateRequests().size() == 2, 30));
        // ISO_8859_1 maps each byte to one char, so the raw request can be searched as text; the
        // first check reports version 1, the second the stored 3.
        assertTrue(new String(driver.quotes.getUpdateRequests().get(0), StandardCharsets.ISO_8859_1).contains("&logo_version=1&"));
        assertTrue(new String(driver.quotes.getUpdateRequests().get(1), StandardCharsets.ISO_8859_1).contains("&logo_version=3&"));
    }

    /**
     * A download resumes from its progress file (downloaded and total bytes): a server that ignores
     * the range and sends the whole file restarts it, a progress file with no length (a failed
     * fetch's -2, or one cut short) fetches the length again, and a server that cannot be reached
     * ends the retries. Stopped and cleaned up mid-transfer (request 7529), a download leaves no
     * files and closes its connection, and no task keeps a timer thread.
     */
    @Test
    public void aDownloadResumesFromItsProgressFile() throws Exception {
        // Timer-N threads already alive; at the end the count must drop back within 50 waits of
        // 100 ms.
        long timers = timerThreads();
        byte[] body = new byte[50_000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        // Ignores any Range header and always answers 200 with the whole 50,000-byte body.
        HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        whole.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        whole.start();
        try {
            String url = "http://127.0.0.1:" + whole.getAddress().getPort() + "/app.apk";
            // Progress says 1000 of 50,000 done and a 1000-byte partial exists; since the reply is
            // the whole file, the result must equal body, not the partial followed by the body.
            assertArrayEquals("restarted", body, download(url, progress(1000, body.length), Arrays.copyOf(body, 1000), null));
            assertArrayEquals("length fetched again", body, download(url, progress(0, -2), null, null));
            // Cut to 4 of its 16 bytes, so neither long can be read.
            assertArrayEquals("short progress file", body, download(url, Arrays.copyOf(progress(0, 0), 4), null, null));
        } finally {
            whole.stop(0);
        }
        int closed;
        // Binds a free port and closes it at once, leaving a port nothing listens on.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        AtomicInteger passes = new AtomicInteger();
        download("http://127.0.0.1:" + closed + "/app.apk", progress(0, 1000), null, passes);
        // passes counts onFinished calls; since onComplete never fires, download waits only 3 s,
        // and exactly one call means the retries ended.
        assertEquals("one pass", 1, passes.get());

        try (ServerSocket slow = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            boolean[] disconnected = new boolean[1];
            Thread server = new Thread(() -> {
                try (java.net.Socket s = slow.accept()) {
                    // Sends a 206 header and 4096 bytes, pauses 500 ms, then 4096 more;
                    // disconnected becomes true only if the client closes the socket before the 3
                    // s read timeout, otherwise the timeout exception is printed and it stays
                    // false.
                    s.getOutputStream().write("HTTP/1.1 206 Partial Content\r\nContent-Length: 50000\r\nConnection: close\r\n\r\n".getBytes());
                    s.getOutputStream().write(new byte[4096]);
                    Thread.sleep(500);
                    s.getOutputStream().write(new byte[4096]);
                    s.setSoTimeout(3000);
                    while (s.getInputStream().read() != -1) {
                    }
                    disconnected[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            server.start();
            Path dir = Files.createTempDirectory("download");
            // Progress of 0 of 50,000, so the download resumes with a known length and the 206
            // reply fits.
            Files.write(dir.resolve("app.rbd"), progress(0, 50_000));
            CountDownLatch started = new CountDownLatch(1);
            ConnectionPool.getInstance().startConnection(
                    new DownloadInfo("http://127.0.0.1:" + slow.getLocalPort() + "/app.apk", dir.toString(), "app.apk", 0),
                    new DownloadTaskListener() {
                        public void onProgress(String fileName, boolean isshow, long downloadedBytes, long totalBytes) {
                            started.countDown();
                        }

                        public void onComplete(String saveDir, String fileName) {
                        }

                        public void onFinished() {
                        }
                    });
            // The first onProgress shows bytes are flowing, so the stop below lands mid-transfer.
            assertTrue(started.await(10, TimeUnit.SECONDS));
            ConnectionPool.getInstance().stopAll(); // as request 7529 does
            ConnectionPool.getInstance().pauseAll();
            // Joined before disconnected is read, so the server thread has finished writing it.
            server.join(10_000);
            assertFalse("cleaned up", Files.exists(dir.resolve("app.rbd")) || Files.exists(dir.resolve("app.apk.tmp")));
            assertTrue("connection closed", disconnected[0]);
        }
        ConnectionPool.release();
        for (int i = 0; i < 50 && timerThreads() > timers; i++) {
            Thread.sleep(100);
        }
        assertTrue("timers ended", timerThreads() <= timers);
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("Timer-\\d+")).count();
    }

    /**
     * 16 bytes: downloaded then total, each a big-endian long written by DataOutputStream, e.g.
     * progress(0, 50_000).
     */
    private static byte[] progress(long downloaded, long total) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(downloaded);
        out.writeLong(total);
        return bytes.toByteArray();
    }

    /** Downloads app.apk into a folder holding the given progress and partial files; its bytes, or none. */
    private static byte[] download(String url, byte[] progress, byte[] partial, AtomicInteger passes) throws Exception {
        Path dir = Files.createTempDirectory("download");
        Files.write(dir.resolve("app.rbd"), progress);
        if (partial != null) {
            Files.write(dir.resolve("app.apk.tmp"), partial);
        }
        CountDownLatch done = new CountDownLatch(1);
        ConnectionPool.getInstance().startConnection(new DownloadInfo(url, dir.toString(), "app.apk", 0),
                new DownloadTaskListener() {
                    public void onProgress(String fileName, boolean isshow, long downloadedBytes, long totalBytes) {
                    }

                    public void onComplete(String saveDir, String fileName) {
                        done.countDown();
                    }

                    public void onFinished() {
                        if (passes != null) {
                            passes.incrementAndGet();
                        }
                    }
                });
        // The wait's result is ignored; a download that never completes just yields no file, and
        // an empty array is returned.
        done.await(passes != null ? 3 : 20, TimeUnit.SECONDS);
        // Released after each download, before the result file is read.
        ConnectionPool.release();
        Path file = dir.resolve("app.apk");
        return Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
    }
}
