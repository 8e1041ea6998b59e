/*
 * Downloads a list of VIP functions from a URL held in the app's resources and parses it into a
 * map from integer id to string value. Each loadFunctionsAsync call starts a new thread whose task
 * runs loadFunctions. The parsed entries go into functionCache, and loaded becomes true once a
 * response body has been read.
 */
package unnamed;

import com.evtanix.plat.androidTV.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class VipFunctionLoader {
    private static VipFunctionLoader instance;
    private HashMap functionCache;
    private boolean loaded;
    public HashMap vipFunctions;

    private VipFunctionLoader() {
        loaded = false;
        vipFunctions = new HashMap();
    }

    public static VipFunctionLoader getInstance() {
        if (instance == null) {
            instance = new VipFunctionLoader();
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns right away; the download finishes later on the new thread, and isLoaded shows when
     * it has.
     */
    public synchronized void loadFunctionsAsync() {
        Thread loadFeatureThread = new Thread(new VipFunctionLoadTask(this));
        loadFeatureThread.start();
    }

    /**
     * Returns null when there is no activity, when any exception occurs, or when nothing was
     * loaded; otherwise it returns the cache. Example: the body "3=on#7=off#x" yields {3=on,
     * 7=off}, and "x" is skipped because it splits into one part. A non-numeric id throws
     * NumberFormatException, which ends parsing and returns null, although pairs cached before it
     * remain.
     */
    final HashMap loadFunctions() {
        try {
            BaseUiManager baseUiManager = AppFacade.getActivity();
            if (baseUiManager == null) {
                return null;
            }
            String url = baseUiManager.getActivity().getResources().getString(R.string.get_vip_function_url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
            InputStream in = null;
            String contentEncoding = conn.getHeaderField("Content-Encoding");
            // Exact, case-sensitive match; any other encoding is read as raw bytes.
            if (contentEncoding != null && "gzip".equals(contentEncoding))
                in = new GZIPInputStream(conn.getInputStream());
            else
                in = conn.getInputStream();

            if (in != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }

                // 内容格式为 id=value#id=value...
                String content = new String(baos.toByteArray());
                String[] pairs = content.split("#");
                for (int i = 0; i < pairs.length; i++) {
                    String[] retval = pairs[i].split("=");
                    if (retval.length != 2)
                        continue;

                    // The cache is kept across calls, so an id seen again overwrites its old
                    // value.
                    if (functionCache == null)
                        functionCache = new HashMap();
                    Integer featureId = new Integer(retval[0]);
                    functionCache.put(featureId, retval[1]);
                }
                loaded = true;
            }
            if (in != null)
                in.close();
            if (conn != null)
                conn.disconnect();
            if (loaded == true)
                return functionCache;
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        return null;
    }
}
