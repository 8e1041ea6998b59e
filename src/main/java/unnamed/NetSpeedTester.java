/*
 * Runs a network check at most once per calendar day. It pings the gateway, read from an Android
 * system property, and a configured host with the system ping tool, then posts the summaries with
 * the user's name and device id as a form to a speed-test URL. scheduleNext decides when the next
 * check runs: it schedules a ServiceCheckTask on a single-thread scheduler, or submits a
 * GatewayPingTask at once if an earlier check was deferred. Both tasks call back into pingGateway,
 * and pingHosts sets testDone and lastTestTime so that later scheduleNext calls on the same day
 * return early.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.androidTV.CommunicationService;
import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NetSpeedTester {
    private static NetSpeedTester instance;
    private ScheduledExecutorService scheduler = null;
    /**
     * Also the smallest delay scheduled so far; scheduleNext replaces the timer only when a new
     * delay is no larger than this.
     */
    private long delaySeconds = 180;//首次执行任务的延迟时间，秒为单位  
    private TimeUnit delayUnit = TimeUnit.SECONDS;
    /**
     * Set by pingHosts once every ping has run; together with lastTestTime it makes scheduleNext
     * skip the rest of that day.
     */
    private boolean testDone = false;
    private long lastTestTime;
    /**
     * Set by ServiceCheckTask when the service mode blocks a test, so the next scheduleNext call
     * runs the ping immediately; cleared when a new day starts.
     */
    boolean runNow = false;

    /**
     * When true, scheduleNext uses a zero delay so the test runs at once.
     */
    private static boolean intervalLocked = false;
    /**
     * Seconds per hour, used to turn the whole-hour wait into seconds.
     */
    private static int hourSeconds = 60 * 60;

    private NetSpeedTester() {
    }

    public static NetSpeedTester getInstance() {
        if (instance == null) {
            instance = new NetSpeedTester();
        }
        return instance;
    }

    /**
     * Runs getprop for one property and joins all its output lines with no separator. Returns an
     * empty string if the process cannot be started or read; reading stops at end of output.
     */
    private String getSystemProperty(String propName) {
        String line;
        StringBuffer sb = new StringBuffer();
        LineNumberReader input;
        try {
            String[] cmd = {"/system/bin/getprop", propName};
            Process p = Runtime.getRuntime().exec(cmd);
            input = new LineNumberReader
                    (new InputStreamReader(p.getInputStream()));
            while ((line = input.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Pings each host 20 times in quiet mode, one host after another, so the call blocks until
     * every run ends. Each host's output goes into one buffer, prefixed with ClientIP: and the
     * first non-loopback address when one exists, its lines joined by spaces and ended by CRLF.
     * Any exception is printed and ends the method.
     */
    private void pingHosts(String[] hosts) {
        String result = null;
        Process p;
        String localIP = getLocalIp();
        StringBuffer ping_result = new StringBuffer();
        try {
            for (int i = 0; i < hosts.length; i++) {
                String ip = hosts[i];
                String[] cmd = {"/system/bin/ping", "-c", "20", "-q", ip};
                p = Runtime.getRuntime().exec(cmd);
                LineNumberReader input = new LineNumberReader
                        (new InputStreamReader(p.getInputStream()));
                if (localIP != null) {
                    ping_result.append("ClientIP:" + localIP);
                }
                while ((result = input.readLine()) != null) {
                    ping_result.append(" ").append(result);
                }
                ping_result.append("\r\n");
            }
            // Recorded before the upload, so a failed post still counts as today's test.
            lastTestTime = System.currentTimeMillis();
            testDone = true;
            AppLog.logDebug("ZAK", ping_result.toString());
            Map<String, String> prams = new HashMap<String, String>();
            String username = "";
            String userid = "";
            // With no user, empty strings are sent for both user fields.
            UserInfo uInfo = AppFacade.getUserInfo();
            if (uInfo != null) {
                username = uInfo.getUserName().trim();
                userid = uInfo.getDeviceId();
            }
            prams.put("username", username);
            prams.put("userid", userid);
            prams.put("speedinfo", ping_result.toString());
            String url = CommunicationService.getInstance().getString(R.string.speed_test_url);
            postForm(url, prams, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends params as a URL-encoded form POST body in the given charset and returns the whole
     * response body. An IOException, including an unsupported encoding, is rethrown unchecked
     * through sneakyThrow, so callers see it without a throws clause.
     */
    public static byte[] postForm(String url, Map<String, String> params, String encode) {
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, encode);
            HttpPost request = new HttpPost(url);
            request.setEntity(entity);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            byte[] bytes = readStream(response.getEntity().getContent());
            return bytes;
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Copies the stream into memory in 1 KB chunks until read returns -1, closes both streams, and
     * rethrows any IOException unchecked.
     */
    public static byte[] readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inputStream.close();
            return outStream.toByteArray();
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Chooses the system property that holds the gateway from the communicator's network type:
     * type 1 reads the eth0 DHCP gateway, and any other type reads the rmnet0 DNS property. When
     * getprop returns text, that address is pinged before the configured host.
     */
    final void pingGateway() {
        CommunicationService service = CommunicationService.getInstance();
        ConnectionState comm = service.getCommunicator();
        int networkType = comm.getNetworkType();
        String gateWay = "";
        String netGate = "net.rmnet0.dns1";
        if (networkType == 1)
            netGate = "dhcp.eth0.gateway";
        else if (networkType == 2 ||
                networkType == 3 ||
                networkType == 4 ||
                networkType == 5 ||
                networkType == 6) {
            netGate = "net.rmnet0.dns1";
        }
        gateWay = getSystemProperty(netGate);

        AppLog.logDebug("ZAK", "gatewareIP==>" + gateWay);
        String[] hosts = null;
        // getSystemProperty returns an empty string on failure, so this branch falls back to
        // pinging only the configured host.
        if (gateWay != null && !"".equals(gateWay)) {
            hosts = new String[]{gateWay.trim(), service.getString(R.string.speed_ping_host)};
        } else {
            hosts = new String[]{service.getString(R.string.speed_ping_host)};
        }
        pingHosts(hosts);
    }

    /**
     * Returns at once if a test already ran on this day of the month; on a different day both
     * flags are cleared. A deferred test is submitted at once on a fresh executor. Otherwise, from
     * 09:00 to 18:59 it waits (19 − hour) whole hours minus 0–3 random hours, clamped at 0, plus
     * 0–179 random seconds; outside that window only the random seconds apply. Example at 14:xx
     * with a random 2: nextHour = 5 − 2 = 3, so the delay is 10800 plus up to 179 seconds.
     */
    public void scheduleNext(Context ctx) {
        //当天已测试过，则不再计划下次测试
        if (testDone) {
            Date d = new Date(lastTestTime);
            Date now = new Date();
            if (now.getDate() == d.getDate()) {
                return;
            } else {
                testDone = false;
                runNow = false;
            }
        }

        if (runNow) {//上次未能测试，立即执行
            // Stops any pending timer so that only one scheduler stays alive.
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.submit(new GatewayPingTask(this));
            return;
        }
        Date date = new Date();
        int hour = date.getHours();

        int nextHour = 0;
        if (hour > 8 && hour < 19) {
            nextHour = 19 - hour;
            nextHour = nextHour - new Random().nextInt(4);
            if (nextHour < 0) {
                nextHour = 0;
            }
        }

        //下次执行的时间
        int initialDelay = nextHour * hourSeconds + new Random().nextInt(180);
        if (intervalLocked) {
            initialDelay = 0;//立即测试
        }

        //如果本次时间短于已设置的时间，则重新设置定时器
        if (initialDelay <= delaySeconds) {
            delaySeconds = initialDelay;

            if (scheduler != null) {
                scheduler.shutdownNow();
            }
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(new ServiceCheckTask(this), delaySeconds, delayUnit);
        }
    }

    /**
     * Returns the first non-loopback address found while walking the interfaces, in textual form,
     * which may be IPv6. Returns null when there is none or the interfaces cannot be listed.
     */
    private String getLocalIp() {
        String ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            AppLog.logError("PingSpeedRecordMode", ex.toString());
        }
        return ip;
    }

    // 抛出受检异常而无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown unchanged; the
        // declared RuntimeException return only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
