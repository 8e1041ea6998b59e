/*
 * Keeps the integer type codes a page shows, synced from a per-user list on the server. request
 * posts a query for the current user, and receive writes the reply bytes to the cache file
 * pc_sync.xml and reads them back. loadCodes turns that file into the codes array: parseStockCodes
 * pulls stock codes from the XML, mapToTypes translates them through the resource-backed
 * dataIdMap, and withFixedOrder puts 55 first and 4 last. getInstance creates the single shared
 * instance. A null or empty result falls back to defaultCodes, and a user name change resets codes
 * to them.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import com.evtanix.plat.androidTV.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SelfCodePcSyncManager implements PageComponent, PageDataReceiver, SessionListener {

    /**
     * Set lazily by getInstance; other methods write codes through it, so their results land on
     * the shared instance.
     */
    private static SelfCodePcSyncManager instance = null;

    /**
     * Maps each code from selfcode_PC_dataid to the type string at the same index of
     * selfcode_landscape_dataid_filter.
     */
    private Map dataIdMap = new HashMap();

    private Map tableNameMap = new HashMap();

    private Context context;

    /**
     * Receives the version attribute and the accumulated code list of each parsed item element.
     */
    private LogBatch versionStore = new LogBatch();

    private SelfCodePcSyncManager(Context context) {
        super();
        this.context = context;

        loadDataIdMap(context);
        loadTableNameMap(context);
    }

    public static SelfCodePcSyncManager getInstance(Context paramContext) {

        // The listener is added only on first creation, so a later call with another Context
        // returns the first instance and adds no second listener.
        if (instance == null) {
            instance = new SelfCodePcSyncManager(paramContext);
            //注册传值方法
            AppFacade.getUserInfo().addListener(instance);
        }
        return instance;

    }

    private void loadDataIdMap(Context context) {

        String[] dataIds = context.getResources().getStringArray(R.array.selfcode_PC_dataid);

        String[] keys = context.getResources().getStringArray(R.array.selfcode_landscape_dataid_filter);
        // Entries are paired by index, so the filter array needs at least as many entries as the
        // PC array; a repeated code keeps its last value.
        for (int i = 0; i < dataIds.length; i++) {
            dataIdMap.put(dataIds[i], keys[i]);
        }
    }

    private void loadTableNameMap(Context context) {

        String[] tableNames = context.getResources().getStringArray(R.array.selfcode_landscape_tablenames_filter);

        String[] keys = context.getResources().getStringArray(R.array.selfcode_landscape_dataid_filter);

        // Keyed by type string, with the table name taken from the same index.
        for (int i = 0; i < keys.length; i++) {
            tableNameMap.put(keys[i], tableNames[i]);
        }
    }

    //触发方法
    public void refresh() {
        // With useAssets set, loadCodes ignores the null argument and parses the bundled asset
        // pc_sync.xml, and no request is sent.
        if (useAssets) {
            instance.codes = loadCodes((InputStream) null);
        } else {
            if (!AppFacade.getUserInfo().isMtUser())
                request();
        }

    }

    //注册获取数据
    @Override
    public void request() {
        String userId = AppFacade.getUserInfo().getUserId();
        String userName = AppFacade.getUserInfo().getUserName();
        // Sends nothing without a non-blank user id, or when the name is missing or starts with
        // mt_.
        if (userId == null || "".equals(userId.trim())
                || userName == null || userName.startsWith("mt_"))
            return;

        // The request body has three newline-separated lines: the host, the query URL with the
        // trimmed user id, and the post flag.
        StringBuilder sb = new StringBuilder();
        sb.append("Host=udata").append("\n");
        sb.append("Url=reqtype=cc_query_zxgth&userid=").append(userId.trim())
                .append("&type=hq,392,0&encoding=utf-8").append("\n");
        sb.append("flag=post");

        String param = sb.toString();
        if (param != null) {
            AppFacade.sendFlaggedRequest(2020, 1101, getRegisterId(), param, true, true);
        }
    }

    public int getRegisterId() {
        int ret = -1;
        try {
            ret = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void receive(CachedResult paramCachedResult) {

        // Only CodedBytes replies overwrite the cache; any other reply type just re-parses
        // whatever pc_sync.xml already holds.
        if (paramCachedResult instanceof CodedBytes) {
            byte[] data = ((CodedBytes) paramCachedResult).getData();

            OutputStream w = null;
            try {
                w = FileCacheUtil.openCacheOutput(AppFacade.getActivity().getActivity(), "pc_sync.xml");
                if (w != null) {
                    w.write(data);
                    w.flush();
                } else {
                    // If the cache file can't be opened for writing, nothing is parsed and codes
                    // stay as they were; the finally block still runs.
                    return;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {

                if (w != null) {
                    try {
                        w.close();
                    } catch (IOException e1) {

                    }
                }
            }
        }
        // 读取缓存文件并解析
        InputStream is = FileCacheUtil.openCacheInput(AppFacade.getActivity().getActivity(), "pc_sync.xml");
        instance.codes = loadCodes(is);
    }

    private String[] parseStockCodes(InputStream inStream) {
        String[] result = null;
        ArrayList<String> tmpList = new ArrayList<String>();
        InputStreamReader reader = null;
        try {
            // With useAssets set, the argument is replaced by the asset stream; otherwise a null
            // stream makes the method return null at once.
            if (useAssets) {
                inStream = context.getAssets().open("pc_sync.xml");
            }else{
                if(inStream==null){
                    return result;
                }
            }
            reader = new InputStreamReader(inStream, "GBK");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("ret".equals(tagName)) {
                            parser.getAttributeValue(null, "code");
                            parser.getAttributeValue(null, "msg");
                        } else if ("item".equals(tagName)) {
                            String vstr = parser.getAttributeValue(null, "version");
                            versionStore.setUserName(vstr);
                            String t = parser.nextText();
                            if (t != null) {

                                // Item text is pipe-separated entries, and only the part before
                                // each entry's first colon is kept, so "600000:a|000001:b" gives
                                // 600000 and 000001.
                                String[] tmp = t.split("\\|");
                                for (int i = 0; i < tmp.length; i++) {
                                    String codeStr = tmp[i].split(":")[0];
                                    tmpList.add(codeStr);
                                }
                                // Codes from every item accumulate in tmpList, and result is
                                // rebuilt after each item, so it ends up holding all items' codes
                                // in document order.
                                versionStore.setItems(tmpList);
                                result = new String[tmpList.size()];
                                for (int i = 0; i < tmpList.size(); i++)
                                    result[i] = tmpList.get(i);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        break;
                    case XmlPullParser.START_DOCUMENT:

                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                if (reader != null)
                    reader.close();
                if (inStream != null)
                    inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when there was no item element, the item had no text, or an exception came before
        // the first item was read.
        return result;
    }

    /**
     * Codes not in dataIdMap are dropped, so the list can be shorter than the input or empty; each
     * mapped value must parse as an int.
     */
    private ArrayList mapToTypes(String[] codes) {

        ArrayList result = null;
        if (codes == null)
            return result;

        result = new ArrayList();
        for (int i = 0; i < codes.length; i++) {
            String datid = null;
            String code = codes[i];
            if (dataIdMap.containsKey(code)) {
                datid = (String) dataIdMap.get(code);
                if (datid != null) {
                    result.add(Integer.parseInt(datid));
                }
            }
        }
        return result;
    }

    /**
     * Puts 55 first and 4 last and drops their other occurrences, keeping the rest in order: [10,
     * 4, 55, 48] becomes [55, 10, 48, 4].
     */
    private ArrayList withFixedOrder(ArrayList list) {
        ArrayList result = new ArrayList();
        result.add(55);
        for (int i = 0; i < list.size(); i++) {
            if ((Integer) list.get(i) != 55 && (Integer) list.get(i) != 4)
                result.add(list.get(i));
        }
        result.add(4);
        return result;
    }

    /**
     * When true, refresh and parseStockCodes read the bundled asset instead of the server reply
     * and the cache.
     */
    private boolean useAssets = false;

    /**
     * Returns defaultCodes when parsing yields null; otherwise returns the mapped and reordered
     * list copied into an int array.
     */
    private int[] loadCodes(InputStream is) {
        int[] result = null;

        String[] codes = parseStockCodes(is);
        if (codes == null)
            result = defaultCodes;
        else {
            ArrayList list = mapToTypes(codes);
            list = withFixedOrder(list);
            if (list.size() <= 0)
                result = defaultCodes;
            else {
                result = new int[list.size()];
                int i = 0;
                for (Object obj : list) {
                    result[i] = (Integer) obj;
                    i++;
                }
            }
        }
        return result;
    }

    /**
     * Fallback used when nothing was synced; like the output of withFixedOrder, it starts with 55
     * and ends with 4.
     */
    private int[] defaultCodes = {
            55, 10, 34818, 34821,
            1110,
            34312, 34311,
            34819,
            48, 34304, 34305, 34306, 34307,
            19, 13,
            49, 6, 7, 8, 9, 24, 30
            , 25, 31, 53, 4
    };

    /**
     * Current type codes; null until refresh, receive or a name change sets them.
     */
    private int[] codes = null;

    private String[] names = null;

    //用户变化监听
    @Override
    public void onNameChanged(String paramString1, String paramString2) {
        // Switching users drops the synced list until the next reply is parsed.
        instance.codes = defaultCodes;
    }

    @Override
    public void onSidChanged(String paramString1, String paramString2) {

    }

    @Override
    public String getUserLicense() {
        return "SelfCodeSyncPCManager";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {
        // Releases the id that request registered.
        ClientIdRegistry.releaseId(this);
    }

    @Override
    public void parseRuntimeParam(TypedPayload paramTypedPayload) {

    }
}
