/*
 * Loads two properties files through FileCacheUtil, config.properties and svnver.properties, and
 * combines their values with device facts into the text sent when a session opens. Each file is
 * parsed on first use and kept in a field, so later lookups reuse it. buildRequestParams produces
 * CRLF-separated key=value lines for Session's login packet. appendAccountParams instead appends a
 * URL-encoded, ampersand-joined fragment to a caller's buffer. Both outputs read the shared for
 * and sourceid config entries.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HangqingConfigManager {
    /**
     * Stays null until a load finds the file, so every lookup tries loading again while the file
     * is absent.
     */
    private PropertiesFile configProps;
    /**
     * Holds svnver.properties and follows the same lazy, retrying rule as configProps.
     */
    private PropertiesFile versionProps;
    private Context context;

    public HangqingConfigManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * Returns null both when the file cannot be read and when the key is missing. An IOException
     * leaves the field null, so the next call tries again.
     */
    public String getConfig(String key) {
        if (this.configProps == null) {
            try {
                this.configProps = this.loadProperties("config.properties");
            }
            catch (IOException e) {
                return null;
            }
        }
        return this.configProps == null ? null : this.configProps.getProperty(key);
    }

    public String getVersionProperty(String key) {
        if (this.versionProps == null) {
            try {
                this.versionProps = this.loadProperties("svnver.properties");
            }
            catch (IOException e) {
                return null;
            }
        }
        return this.versionProps == null ? null : this.versionProps.getProperty(key);
    }

    /**
     * Returns null without an error when FileCacheUtil yields no stream. Values are decoded as
     * UTF-8. The stream is closed only after a successful load; if load throws, the exception
     * reaches the caller.
     */
    private PropertiesFile loadProperties(String filename) throws IOException {
        PropertiesFile props = null;
        InputStream is = FileCacheUtil.openCacheInput(this.context, filename);
        if (is != null) {
            props = new PropertiesFile();
            props.load(new InputStreamReader(is, "UTF-8"));
            is.close();
        }
        return props;
    }

    /**
     * Each entry is key=value ended by CRLF. Absent config values are written as the text null,
     * because StringBuffer.append(String) writes null that way; for example, a missing qsid yields
     * qsid=null. The SvnVersion and dev lines are left out entirely when they are empty.
     */
    public String buildRequestParams() {
        // The telephony device identifier read here is sent as udid.
        String wImei = ((TelephonyManager) this.context.getSystemService("phone")).getDeviceId();
        String macAddr = this.getMacAddress();
        String app = this.getConfig("app");
        String forId = this.getConfig("for");
        String progid = this.getConfig("progid");
        String net = this.getConfig("net");
        String qsid = this.getConfig("qsid");
        String sourceid = this.getConfig("sourceid");
        String spcode = this.getConfig("spcode");
        String channelid = this.getConfig("channelid");
        String type = this.getConfig("type");
        String svnver = this.getVersionProperty("svnver");
        String dev = this.getConfig("dev");
        // A missing or empty type config falls back to the device model name from Build.MODEL.
        if (type == null || "".equals(type)) {
            type = Build.MODEL;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("ScreenWidth=").append(AppUtils.getScreenWidth()).append("\r\n");
        sb.append("ScreenHeight=").append(AppUtils.getScreenHeight()).append("\r\n");
        // The value comes from getScreenDpHeight and carries a dp suffix, for example
        // smallestWidth=360dp.
        sb.append("smallestWidth=").append(AppUtils.getScreenDpHeight()).append("dp\r\n");
        sb.append("realdata=true").append("\r\n");
        sb.append("time2012=1").append("\r\n");
        sb.append("AppletVersion=").append("GT037.08.55.1.33").append("\r\n");
        if (svnver != null && !"".equals(svnver)) {
            sb.append("SvnVersion=").append(svnver).append("\r\n");
        }
        sb.append("FunClientSupport=").append("01").append("\r\n");
        sb.append("app=").append(app).append("\r\n");
        sb.append("for=").append(forId).append("\r\n");
        sb.append("progid=").append(progid).append("\r\n");
        sb.append("net=").append(net).append("\r\n");
        sb.append("qsid=").append(qsid).append("\r\n");
        sb.append("sourceid=").append(sourceid).append("\r\n");
        sb.append("spcode=").append(spcode).append("\r\n");
        sb.append("channelid=").append(channelid).append("\r\n");
        sb.append("type=").append(type).append("\r\n");
        sb.append("udid=").append(wImei).append("\r\n");
        sb.append("macA=").append(macAddr).append("\r\n");
        sb.append("sdk=").append(Build.VERSION.SDK).append("\r\n");
        sb.append("sdkn=").append(Build.VERSION.RELEASE).append("\r\n");
        sb.append("CA=").append("4\r\n");
        // dev is sent only when it has non-whitespace content, and unlike type it has no fallback.
        if (dev != null && !"".equals(dev.trim())) {
            sb.append("dev=").append(dev).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * Returns null when the Wi-Fi service or its connection info is unavailable. That null then
     * appears as macA=null in the request text.
     */
    private String getMacAddress() {
        String macAddr = null;
        WifiManager wm = (WifiManager) this.context.getSystemService("wifi");
        if (wm != null) {
            WifiInfo wInfo = wm.getConnectionInfo();
            if (wInfo == null) {
                return null;
            }
            macAddr = wInfo.getMacAddress();
        }
        return macAddr;
    }

    /**
     * Appends a fragment with no leading separator, such as account=..&userid=.., so the caller
     * supplies any ? or & before it. userId must be non-null because it is trimmed. If UTF-8
     * encoding fails, the raw account is kept and phone and android_version are sent empty.
     */
    public void appendAccountParams(StringBuffer sb, String account, String userId) {
        String encodeAccount = account;
        String encodePhone = "";
        String android_version = "";
        try {
            encodeAccount = URLEncoder.encode(account, "UTF-8");
            encodePhone = URLEncoder.encode(Build.MODEL, "UTF-8");
            android_version = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            AppLog.logError("HangqingConfigManager", "formatUrl UnsupportedEncodingException account=" + encodeAccount);
            e.printStackTrace();
        }
        sb.append("account=").append(encodeAccount).append("&userid=").append(userId.trim()).append("&platform=").append("gphone").append("&appver=").append("GT037.08.55.1.33").append("&for=").append(this.getConfig("for")).append("&sourceid=").append(this.getConfig("sourceid")).append("&phone=").append(encodePhone).append("&android_version=").append(android_version);
    }
}
