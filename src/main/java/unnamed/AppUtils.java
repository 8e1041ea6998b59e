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
            // Halves while a further halving would still be at least the limit. For example,
            // 4000x3000 into 1000x1000 gives 4, which decodes to 1000x750. A limit of 0 or less
            // gives 1.
            while (opt.outWidth / (sampleSize * 2) >= maxWidth || opt.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    public static String getMacAddress(Context context) {
        // The application context is used so the WifiManager holds no activity.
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
        // An empty separator would make indexOf match at start forever without advancing, so the
        // whole string is returned as one part.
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
        // The tail is always added. "a,,b" gives {"a", "", "b"}, and "a," gives {"a", ""}.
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
        // String.replace works literally, not as a regex.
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
        // pos + 2 skips the two characters of "%s". ("%s of %s", "A") gives "A of %s".
        return text.substring(0, pos) + (value == null ? "" : value) + text.substring(pos + 2);
    }

    public static String replaceAll(String text, String target, String replacement) {
        if (text == null) {
            return null;
        }
        // target and replacement must not be null, since String.replace throws on them.
        return text.replace(target, replacement);
    }

    public static boolean isEmail(String text) {
        // \w also allows "_". The domain needs at least one dot, so "a@b" fails.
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
        // "abc123" passes, while "abc", "123" and "" fail. With only letters and digits present, a
        // letter and a digit always stand side by side somewhere.
        return text != null && Pattern.matches("[a-zA-Z0-9]*([a-zA-Z][0-9]|[0-9][a-zA-Z])[a-zA-Z0-9]*", text);
    }

    /**
     * A security code as typed: six letters or digits, such as "600519" or "1A0001".
     */
    public static boolean isValidCode(String text) {
        // Exactly six characters, no more and no fewer.
        return text != null && Pattern.matches("[0-9a-zA-Z]{6}", text);
    }

    public static boolean isNotApkFile(String text) {
        // The case of the extension is ignored. A null text gives false.
        return text != null && !text.toLowerCase().endsWith(".apk");
    }

    /**
     * "+" for a value above zero, "-" for one below, "" for zero or a text that is no number
     * ("--"); a trailing "%" is ignored.
     */
    public static String getSign(String value) {
        if (value == null) {
            return "";
        }
        // "-1.23%" gives "-", "0.00" gives "", and "--" fails to parse and gives "".
        String text = value.trim();
        if (text.endsWith("%")) {
            text = text.substring(0, text.length() - 1);
        }
        try {
            double d = Double.parseDouble(text);
            return d > 0 ? "+" : (d < 0 ? "-" : "");
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Returns getSign(value) and appends the value without its leading sign to number.
     */
    public static String getSignAndFormat(String value, StringBuffer number) {
        String sign = getSign(value);
        if (value != null) {
            String text = value.trim();
            // Only one leading sign is dropped, and the "%" stays. "+2.35%" returns "+" and
            // appends "2.35%".
            if (text.startsWith("+") || text.startsWith("-")) {
                text = text.substring(1);
            }
            number.append(text);
        }
        return sign;
    }

    /**
     * Field id of the N-day column of a screening result: the change (types 1 and 2) or turnover
     * (type 3) over 5, 10, 30, 60, 100 or 250 days, for day codes 10 down to 5; 0 otherwise.
     */
    public static int getSubCode(int selectType, int modelId) {
        int[] change = { 35292, 35273, 35283, 35277, 35295, 35281 };
        int[] turnover = { 35274, 35284, 35294, 35288, 35278, 35285 };
        // modelId 10 gives index 0 (5 days) and 5 gives index 5 (250 days). getSubCode(3, 8) is
        // 35294.
        int index = 10 - modelId;
        if (index < 0 || index >= change.length) {
            return 0;
        }
        if (selectType == 1 || selectType == 2) {
            return change[index];
        } else if (selectType == 3) {
            return turnover[index];
        }
        return 0;
    }

    public static boolean containsChinese(String text) {
        // Only the basic CJK ideograph block counts, so Chinese punctuation alone gives false.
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
        // Does nothing when no activity is attached.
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
        // 1080 px at density 1.5 gives 720.
        return (int) (metrics.heightPixels / metrics.density);
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this is the full line height. Ascent -18.5 and descent 4.9 give
        // 24.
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

    /**
     * The techs computed by the server (tech=... requests): 7030-7099 on the time-sharing chart,
     * 7130-7199 on the K-line chart.
     */
    public static boolean isInSecondOrFourthRange(int techId) {
        // Server-computed techs fall in 7030-7099 or 7130-7199.
        return (techId >= 7030 && techId <= 7099) || (techId >= 7130 && techId <= 7199);
    }

    public static boolean isInFourthRange(int techId) {
        return techId >= 7130 && techId <= 7199;
    }

    public static boolean isNonNegative(int value) {
        return value >= 0;
    }

    /**
     * Every "%s" in a server-supplied text (an SMS body) becomes the logged-in user's name.
     */
    public static String replaceUserPlaceholders(String text) {
        UserInfo userInfo = AppFacade.getUserInfo();
        // With no user, every "%s" is removed.
        return fillTemplate(text, userInfo != null ? userInfo.getUserName() : null);
    }

    /**
     * The text of a plain GET, read as UTF-8; null on any failure.
     */
    public static String fetchUrlText(String url) {
        byte[] data = fetchUrlBytes(url);
        // Always read as UTF-8, whatever charset the server declares.
        return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The image at the URL, or null on any failure.
     */
    public static android.graphics.Bitmap fetchBitmap(String url) {
        byte[] data = fetchUrlBytes(url);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] fetchUrlBytes(String url) {
        java.io.InputStream in = null;
        try {
            java.net.URLConnection conn = new java.net.URL(url).openConnection();
            // Each limit is 10 s on its own, so a slow transfer can take longer in all.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at end of stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failed close is ignored, and the data already read is still returned.
                    in.close();
                } catch (java.io.IOException e) {
                }
            }
        }
    }
}
