package com.evtanix.plat.androidTV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.evtanix.android.component.FirstPage;

import stubs.QuoteServer;

/**
 * Plays the Android system's part for the app under Robolectric: launches the launcher activity,
 * starts, binds and launches the services and activities that the app asks for, and idles the main
 * looper (advancing its clock with real time) while the app's own threads work. It prints what is on
 * screen and saves screenshots; {@link #press} applies remote-control presses. Tests and the start
 * ({@link AppStart}) use it with the same Robolectric configuration as AppStart.
 */
public class AppDriver {
    /** The in-process quote stand-in, or null when the start uses one already running on 9528. */
    public QuoteServer quotes;
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final File screens = new File("target/screens");
    /** Activity intents with no component (the system's part, e.g. ACTION_VIEW of an install), in order. */
    public final List<Intent> systemIntents = new ArrayList<>();
    private int shots;
    private int printedIntents;
    private Bitmap frame;

    /** The "account password" lines file that an in-process quote stand-in is given; set before launch. */
    public static java.nio.file.Path accounts;

    /** When set (the start does), a quote stand-in already listening on 127.0.0.1:9528 is used. */
    public static boolean useRunningQuotes;

    /**
     * Starts the in-process quote stand-in on port 9528, the one the address.xml asset names. With
     * {@link #useRunningQuotes}, a stand-in already listening there is used instead.
     */
    public AppDriver startQuotes() throws java.io.IOException {
        if (useRunningQuotes) {
            try (Socket s = new Socket("127.0.0.1", 9528)) {
                return this;
            } catch (java.io.IOException none) {
                // none runs: start one below
            }
        }
        quotes = new QuoteServer(9528, Paths.get("stubs/market.txt"), accounts);
        quotes.start();
        return this;
    }

    /** Starts the quote stand-in and the app, and runs until the splash asks for the disclaimer or the first page shows. */
    public static AppDriver launch() throws java.io.IOException {
        AppDriver d = new AppDriver().startQuotes();
        return d.start(() -> d.firstPage() != null || d.dialog() != null, 60);
    }

    /** Starts the stand-in and the app and runs until the first page shows, agreeing to the disclaimer. */
    public static AppDriver startApp() throws java.io.IOException {
        AppDriver d = launch();
        if (d.dialog() != null) {
            d.printScreen();
            d.screenshot();
            d.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            d.runUntil(() -> d.firstPage() != null, 60);
        }
        return d;
    }

    /** Same as {@link #startApp()}: every test has an in-process quote stand-in of its own. */
    public static AppDriver startAppWithOwnQuotes() throws java.io.IOException {
        return startApp();
    }

    /**
     * Starts an in-process web stand-in on 127.0.0.1:8088 (the port the string resources name),
     * waiting up to 5 minutes while another holds the port; the caller stops it.
     */
    public static stubs.WebServer startWeb() throws java.io.IOException, InterruptedException {
        stubs.WebServer web = new stubs.WebServer(8088, Paths.get("stubs/market.txt"));
        whenPortFree(web::start);
        return web;
    }

    /** A server's start or bind, which fails with an IOException while another holds its port. */
    interface PortUser {
        void start() throws java.io.IOException;
    }

    /** Runs {@code user} until it gets its port, waiting up to 5 minutes while another holds it. */
    static void whenPortFree(PortUser user) throws java.io.IOException, InterruptedException {
        for (long end = System.currentTimeMillis() + 300_000; ; Thread.sleep(1000)) {
            try {
                user.start();
                return;
            } catch (java.io.IOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
            }
        }
    }

    /**
     * Logs in as a user would: the first page's login item opens the web login page, whose script
     * sends the login request through a client.html?action=request^... navigation (made here, as
     * WebView runs no script); true once the first page shows again.
     */
    public boolean logIn(String account, String password) throws java.io.UnsupportedEncodingException {
        current().findViewById(R.id.actionbar_login).performClick();
        runUntil(() -> current() instanceof LoginAndRegisterActivity && current().findViewById(R.id.browser) != null, 30);
        run(500);
        android.webkit.WebView browser = current().findViewById(R.id.browser);
        String buffer = "ctrlcount=2\r\nctrlid_0=34338\r\nctrlvalue_0=" + account + "\r\nctrlid_1=34339\r\nctrlvalue_1=" + password;
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "file:///android_asset/login/client.html?action=request"
                + "^frameid=2054^pageid=1001^buffer=" + java.net.URLEncoder.encode(buffer, "UTF-8").replace("+", "%20"));
        return runUntil(() -> current() instanceof Hexin, 30);
    }

    /** The first page when it shows in the front activity, else null. */
    public FirstPage firstPage() {
        Activity a = current();
        if (!(a instanceof Hexin)) {
            return null;
        }
        View v = a.getWindow().getDecorView().findViewById(R.id.first_item);
        return v != null && v.isShown() ? (FirstPage) v.getParent().getParent() : null;
    }

    /** Launches the launcher activity and runs until {@code ready} holds or {@code seconds} pass. */
    public AppDriver start(BooleanSupplier ready, int seconds) {
        // External storage is mounted, as on a device.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        launch(new Intent(RuntimeEnvironment.getApplication(), AndroidLogoActivity.class));
        runUntil(ready, seconds);
        return this;
    }

    /** The activity in front, or null once every activity has finished. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** A started service of the given class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** Runs the app until {@code done} holds; false if {@code seconds} passed first. */
    public boolean runUntil(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
    }

    /** Runs the app for about {@code millis} of real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = app.getNextStartedActivity()) != null) {
            launch(intent);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing()) {
                boolean front = i == activities.size() - 1;
                activities.remove(i);
                c.pause().stop().destroy();
                if (front && !activities.isEmpty() && !current().isFinishing()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        drawFrame();
    }

    /**
     * Draws the front window when something in it changed, as the system draws a frame; a scroll
     * or an animation that a view advances while it draws (a pager turning its page) goes on.
     */
    private void drawFrame() {
        View decor = current() == null ? null : current().getWindow().getDecorView();
        if (decor == null || !decor.isDirty() || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(frame));
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            c = Robolectric.buildService(serviceClass(name), intent).create();
            services.put(name, c);
            IBinder binder = c.get().onBind(intent);
            if (binder != null) {
                app.setComponentNameAndServiceForBindService(intent.getComponent(), binder);
            }
        }
        c.startCommand(0, services.size());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        if (intent.getComponent() == null) {
            systemIntents.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("[driver] no activity for " + intent);
            return;
        }
        Activity front = current();
        ActivityController<? extends Activity> covered = front != null && !front.isFinishing()
                ? activities.get(activities.size() - 1) : null;
        if (covered != null) {
            covered.pause();
        }
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                if (c != covered) {
                    // A stopped activity below comes to the front: it restarts, then takes the intent.
                    activities.remove(c);
                    activities.add(c);
                    c.restart();
                }
                c.newIntent(intent).resume();
                if (covered != null && covered != c) {
                    covered.stop();
                }
                return;
            }
        }
        activities.add(Robolectric.buildActivity(cls, intent).setup());
        // The covered activity stops once the new one shows; it restarts when that one finishes (step).
        if (covered != null) {
            covered.stop();
        }
    }

    /**
     * Applies remote-control presses in order: key names of {@link KeyEvent} without the KEYCODE_
     * prefix (DPAD_UP, DPAD_CENTER, BACK, MENU, ...), or "text:..." to type text. After each it runs
     * the app for {@code settleMillis}, prints the screen and saves a screenshot.
     */
    public void press(List<String> keys, long settleMillis) {
        for (String key : keys) {
            if (key.startsWith("text:")) {
                KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
                        .getEvents(key.substring(5).toCharArray());
                for (KeyEvent e : events) {
                    dispatch(e);
                }
            } else {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                dispatch(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                dispatch(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
            run(settleMillis);
            System.out.println("[driver] after " + key + ":");
            for (; printedIntents < systemIntents.size(); printedIntents++) {
                System.out.println("[intent] " + systemIntents.get(printedIntents));
            }
            printScreen();
            screenshot();
        }
    }

    private void dispatch(KeyEvent e) {
        if (menuKey(e)) {
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        Dialog dialog = dialog();
        boolean handled = false;
        View root = null;
        if (dialog != null) {
            root = dialog.getWindow().getDecorView();
            leaveTouchMode(root);
            handled = dialog.dispatchKeyEvent(e);
        } else if (popup() != null) {
            root = popup().getContentView().getRootView();
            leaveTouchMode(root);
            handled = root.dispatchKeyEvent(e);
        } else if (current() != null) {
            root = current().getWindow().getDecorView();
            leaveTouchMode(root);
            // MENU goes in at the window's root, as the system sends keys, so the window opens the options menu.
            handled = e.getKeyCode() == KeyEvent.KEYCODE_MENU ? root.dispatchKeyEvent(e) : current().dispatchKeyEvent(e);
            if (e.getKeyCode() == KeyEvent.KEYCODE_MENU && e.getAction() == KeyEvent.ACTION_UP && current() instanceof Hexin
                    && ((Hexin) current()).getMenu() != null && ((Hexin) current()).getMenu().size() > 0) {
                menu = ((Hexin) current()).getMenu();
                menuItem = 0;
            }
        }
        if (!handled && root != null && e.getAction() == KeyEvent.ACTION_DOWN) {
            navigate(root, e.getKeyCode());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The options menu that MENU opened, as the window's menu panel: UP/DOWN move, CENTER picks, BACK or MENU closes. */
    private android.view.Menu menu;
    private int menuItem;

    private boolean menuKey(KeyEvent e) {
        if (menu == null || e.getAction() != KeyEvent.ACTION_DOWN) {
            return menu != null;
        }
        android.view.Menu open = menu;
        switch (e.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_UP: menuItem = Math.max(0, menuItem - 1); break;
        case KeyEvent.KEYCODE_DPAD_DOWN: menuItem = Math.min(open.size() - 1, menuItem + 1); break;
        case KeyEvent.KEYCODE_DPAD_CENTER: menu = null; open.performIdentifierAction(open.getItem(menuItem).getItemId(), 0); break;
        case KeyEvent.KEYCODE_BACK: case KeyEvent.KEYCODE_MENU: menu = null; break;
        default: break;
        }
        return true;
    }

    /** A key press leaves touch mode, as the window's view root does on a device with a remote control. */
    private static void leaveTouchMode(View root) {
        if (root.isInTouchMode() && root.getViewRootImpl() != null) {
            try {
                java.lang.reflect.Method m = root.getViewRootImpl().getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
                m.setAccessible(true);
                m.invoke(root.getViewRootImpl(), false);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** Moves the focus for an arrow key nobody handled, as the window's view root does. */
    private static void navigate(View root, int keyCode) {
        int direction;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
        case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
        case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
        case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
        default: return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            root.restoreDefaultFocus();
            return;
        }
        if (root.isInTouchMode()) {
            focused.requestFocusFromTouch();
        }
        View next = focused.focusSearch(direction);
        if (next == null || next == focused || !next.requestFocus(direction)) {
            // The focused views get a last chance at the move (a pager turns its page).
            root.dispatchUnhandledMove(focused, direction);
        }
    }

    /** The user leaves the app (HOME) and returns to it: the front activity stops, then restarts. */
    public void leaveAndReturn() {
        activities.get(activities.size() - 1).pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog in front, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The popup window in front (a search box, a menu), or null. */
    public PopupWindow popup() {
        PopupWindow popup = app.getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog in front. */
    /** Opens 浦发银行's stock page (2205) with the program's own request, as a list row does. */
    public void openStock() {
        unnamed.ModeRequest request = new unnamed.ModeRequest(1, 2205, (byte) 1);
        unnamed.RequestParam param = new unnamed.RequestParam(1, new unnamed.SecurityInfo("浦发银行", "600000"));
        param.prepare();
        request.setPayload(param);
        unnamed.AppFacade.submitTask(request);
    }

    /** Opens 浦发银行's stock page and its K-line (the stock page remembers the last chart chosen). */
    public void openKLine() {
        openStock();
        if (!runUntil(() -> current().findViewById(R.id.actionbar_kline) != null
                && current().findViewById(R.id.actionbar_kline).isShown(), 30)) {
            throw new AssertionError("the stock page's K-line button shows");
        }
        if (!unnamed.AppFacade.getAppConfig().isDataLoaded()) {
            current().findViewById(R.id.actionbar_kline).performClick();
        }
    }

    /** The shown view of the given class in the dialog in front, else in the front activity; or null. */
    public <T extends View> T shown(Class<T> cls) {
        T t = dialog() == null ? null : find(dialog().getWindow().getDecorView(), cls);
        return t != null || current() == null ? t : find(current().getWindow().getDecorView(), cls);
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

    public void clickDialogButton(int which) {
        ((android.app.AlertDialog) dialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts on screen, the activity's first, then a showing popup's and dialog's, in view order. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), texts);
        }
        if (popup() != null) {
            collect(popup().getContentView().getRootView(), texts);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** The texts of the windows other than the front activity's: the app's toasts (and dialogs). */
    public List<String> overlayTexts() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<String> texts = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (current() == null || v != current().getWindow().getDecorView()) {
                collect(v, texts);
            }
        }
        return texts;
    }

    public void printScreen() {
        Activity a = current();
        System.out.println("[screen] " + (a == null ? "(no activity)" : a.getClass().getSimpleName())
                + " " + screenTexts());
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("[menu] " + (i == menuItem ? "> " : "  ") + menu.getItem(i).getTitle());
        }
    }

    /** Saves the front activity's window, with a showing popup and dialog drawn over it, as a PNG. */
    public File screenshot() {
        Activity a = current();
        if (a == null) {
            return null;
        }
        View decor = a.getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        // State changes (a check mark being ticked) end their transitions, as they have on a device by now.
        decor.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        PopupWindow popup = popup();
        if (popup != null) {
            View p = popup.getContentView().getRootView();
            int[] at = new int[2];
            p.getLocationOnScreen(at);
            canvas.save();
            // Kept inside the screen, as the window manager keeps it.
            canvas.translate(Math.max(0, Math.min(at[0], w - p.getWidth())), Math.max(0, Math.min(at[1], h - p.getHeight())));
            p.jumpDrawablesToCurrentState();
            p.draw(canvas);
            canvas.restore();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.jumpDrawablesToCurrentState();
            d.draw(canvas);
        }
        screens.mkdirs();
        File file = new File(screens, String.format("screen-%02d.png", shots++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("[driver] screenshot " + file.getAbsolutePath());
        return file;
    }

    /** Ends the app: finishes its activities and stops its services and the in-process stand-in. */
    public void stop() {
        if (quotes != null) {
            quotes.stop();
            quotes = null;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        activities.clear();
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
    }
}
