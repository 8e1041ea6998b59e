package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Small helpers for strings, screen sizes, text sizes and the device.
 */
public class AppUtils {

    /**
     * Power-of-two sample size that brings the decoded bounds in opt within maxWidth x maxHeight.
     */
    public static int calculateSampleSize(BitmapFactory.Options opt, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (opt.outWidth / (sampleSize * 2) >= maxWidth || opt.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null ? info.getMacAddress() : null;
    }

    /**
     * Splits at every occurrence of the separator, taken literally; empty parts are kept. A null
     * string gives null.
     */
    public static String[] splitString(String str, String separator) {
        if (str == null) {
            return null;
        }
        if (separator == null || separator.length() == 0) {
            return new String[] {str};
        }
        ArrayList parts = new ArrayList();
        int start = 0;
        int pos;
        while ((pos = str.indexOf(separator, start)) >= 0) {
            parts.add(str.substring(start, pos));
            start = pos + separator.length();
        }
        parts.add(str.substring(start));
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /**
     * Every "%s" in the template becomes the value (nothing for null).
     */
    public static String fillTemplate(String template, String value) {
        if (template == null) {
            return null;
        }
        return template.replace("%s", value == null ? "" : value);
    }

    /**
     * The first "%s" in the text becomes the value.
     */
    public static String fillFormatPlaceholder(String text, String value) {
        if (text == null) {
            return null;
        }
        int pos = text.indexOf("%s");
        if (pos < 0) {
            return text;
        }
        return text.substring(0, pos) + (value == null ? "" : value) + text.substring(pos + 2);
    }

    public static String replaceAll(String text, String target, String replacement) {
        if (text == null) {
            return null;
        }
        return text.replace(target, replacement);
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }

    public static boolean isDigitsOnly(String text) {
        return text != null && text.length() > 0 && Pattern.matches("[0-9]+", text);
    }

    public static boolean isLettersOnly(String text) {
        return text != null && text.length() > 0 && Pattern.matches("[a-zA-Z]+", text);
    }

    /**
     * Letters and digits mixed, at least one of each.
     */
    public static boolean isAlphaNumeric(String text) {
        return text != null && Pattern.matches("[a-zA-Z0-9]*([a-zA-Z][0-9]|[0-9][a-zA-Z])[a-zA-Z0-9]*", text);
    }

    public static boolean containsChinese(String text) {
        return text != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    public static boolean isApiLevel14Plus() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /**
     * Hides the soft keyboard of the current activity, if there is one.
     */
    public static void hideKeyboard() {
        BaseUiManager uiManager = AppFacade.getActivity();
        if (uiManager != null && uiManager.getActivity() != null) {
            uiManager.hideSoftInput();
        }
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenDpHeight() {
        android.util.DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    public static int getTextWidth(Paint paint, String text) {
        return (int) Math.ceil(paint.measureText(text));
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getSdCardDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
