package unnamed;

import android.util.Log;

/**
 * The app's log. Debug, verbose, page and speed lines are written only while their switch is
 * on; errors and infos always.
 */
public class AppLog {
    /**
     * These switches are shared by the whole process and start off. Each toggle flips one, so
     * toggling twice restores it.
     */
    private static boolean debugLog = false;
    private static boolean speedLog = false;

    public static boolean isDebugLogEnabled() {
        return debugLog;
    }

    public static void toggleDebugLog() {
        debugLog = !debugLog;
    }

    public static void toggleSpeedLog() {
        speedLog = !speedLog;
    }

    public static void logDebug(String tag, String message) {
        if (debugLog) {
            // String.valueOf turns a null message into "null", since android.util.Log throws on a
            // null message.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        if (debugLog) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logErrorWithException(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }

    /**
     * Written only while the debug switch is on.
     */
    public static void logToPage(String message) {
        logDebug("AppLog", message);
    }

    /**
     * Level is one of 'v', 'd', 'i', 'e'.
     */
    public static void logByLevel(String message, char level) {
        // Any other level, 'd' included, logs at debug.
        switch (level) {
            case 'v':
                logVerbose("AppLog", message);
                break;
            case 'i':
                logInfo("AppLog", message);
                break;
            case 'e':
                logError("AppLog", message);
                break;
            default:
                logDebug("AppLog", message);
                break;
        }
    }

    /**
     * Times one step of a page or frame: page id, frame id, data size, step number and step name.
     */
    public static void logSpeed(int pageId, int frameId, int size, int step, String name) {
        if (speedLog) {
            // One comma-separated line per step, such as "1209,2204,512,3,parse,<ms>", ending with
            // the wall-clock time in milliseconds.
            Log.d("Speed", pageId + "," + frameId + "," + size + "," + step + "," + name + "," + System.currentTimeMillis());
        }
    }
}
