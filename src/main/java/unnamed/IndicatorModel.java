/*
 * Keeps the single shared set of chart indicators and decides which are shown or hidden, and in
 * what order. request sends a query tagged with a client id from ClientIdRegistry; receive later
 * unpacks the XML reply, keeps its item JSON and notifies each ModelListener. getShownIndicators
 * and getHiddenIndicators take the SHOW or HIDE section from that JSON, sort it by the ORDER
 * positions and append default entries that the server ORDER lacks, falling back to a default file
 * read once and cached. setDisplayMaps overrides all of this with caller-supplied maps. Lookups by
 * code and by id, and the period names, are fixed in the constructor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, made by getInstance; as a PageDataReceiver it sends its query through
 * request and gets the reply in receive.
 */
public class IndicatorModel implements PageDataReceiver {

    /**
     * Caches built from the default file on first use and then returned as they are, so later
     * changes to that file are not seen by these three caches.
     */
    private LinkedHashMap<String, HashMap<String, String>> shownCache;
    private LinkedHashMap<String, HashMap<String, String>> hiddenCache;
    private HashMap<String, String> orderCache;

    private static IndicatorModel instance;
    /**
     * Sent with moduleId on every query made by request.
     */
    private final int productId = 2020;
    private final int moduleId = 1101;
    /**
     * Server item JSON with its quotes already unescaped; while it is null, every visibility
     * getter falls back to the default file.
     */
    private String itemJson;

    /**
     * Filled only by the constructor; parseVisibility drops any code not found here.
     */
    private HashMap indicatorsByCode;//指标代码 对应 指标ID
    /**
     * Also holds ids whose Indicator has a null code (7003, 7005, 7030, 7031, 7032), which
     * indicatorsByCode lacks.
     */
    private HashMap indicatorsById;//指标ID  对应  指标代码
    /**
     * Integer period index 0 to 7 mapped to its display name, kept in that insertion order.
     */
    private LinkedHashMap periodNames;

    private LinkedHashMap<String, HashMap<String, String>> hiddenMap;
    private LinkedHashMap<String, HashMap<String, String>> shownMap;
    private boolean customized = false;
    /**
     * Passed to FileCacheUtil.openCacheInput by readFile each time a default cache has to be
     * built.
     */
    private String defaultFileName = "default_tech.txt";

    public LinkedHashMap getPeriodNames() {
        return this.periodNames;
    }

    /**
     * Returns the live field, so entries a caller puts into it change the lookups used by
     * parseVisibility and getShownIndicatorsById.
     */
    public HashMap getIndicatorsByCode() {
        return this.indicatorsByCode != null ? this.indicatorsByCode : null;
    }

    public HashMap getIndicatorsById() {
        return this.indicatorsById != null ? this.indicatorsById : null;
    }

    /**
     * Handles the reply to request: only a CodedBytes push with code 4 is read, its bytes parsed
     * as UTF-8 XML, and only a ListResult whose code column is 0 changes state; any other reply is
     * dropped with no change.
     */
    @Override
    public void receive(CachedResult pusher) {
        // Runs before any check, so it pairs with the allocateId call in getLocalVersion even when
        // the reply is then ignored.
        ClientIdRegistry.releaseId(this);
        if (pusher instanceof CodedBytes) {
            CodedBytes codedata = (CodedBytes) pusher;
            if (codedata.getCode() == 4) {
                byte[] bs = codedata.getData();
                ByteArrayInputStream byteInputStream = new ByteArrayInputStream(bs);
                JsonValue result = XmlMapper
                        .parseXml(Charset.forName("UTF-8"), byteInputStream);
                if (result instanceof ListResult) {
                    ListResult listResult = (ListResult) result;
                    String[] codetags = listResult.getColumn("code");
                    String codeStr = codetags != null && codetags.length >= 1 ? codetags[0] : null;
                    // A missing or non-numeric code column makes parseInt throw
                    // NumberFormatException (parseInt(null) throws it too), so code stays -1 and
                    // the switch takes the default branch.
                    int code = -1;
                    try {
                        code = Integer.parseInt(codeStr);
                    } catch (NumberFormatException numberformatexception) {
                        numberformatexception.printStackTrace();
                    }
                    switch (code) {
                        case 0:// 成功
                            String[] msgtags = listResult.getColumn("msg");

                            String msg = "";
                            if (msgtags != null && msgtags.length >= 1) {
                                msg = msgtags[0];
                            }
                            String[] itemStrArray = listResult.getColumn("item");
                            String[] versionArr = listResult.getColumn("version");
                            // Without a version column, version keeps whatever it held before this
                            // reply.
                            if (versionArr != null && versionArr.length >= 1) {
                                this.version = listResult.getColumn("version")[0];
                            }
                            String itemStr = null;
                            if (itemStrArray != null && itemStrArray.length >= 1) {
                                itemStr = new String(listResult.getColumn("item")[0]);

                            }
                            // An empty or absent item leaves itemJson as it was and notifies no
                            // listener; only the sync cache is cleared.
                            if (itemStr != null && itemStr.length() > 0) {
                                // The item arrives with its quotes escaped as &quot;. They are
                                // turned back into real quotes here so that JSONObject can parse
                                // it.
                                this.itemJson = itemStr.replaceAll("&quot;", "\"");
                                // Listeners run inside this call, so the sync cache below is saved
                                // only after every listener has returned.
                                updateItemJson(itemJson);
                                AppFacade.getDataRequester().saveTechSyncCache(codedata.getExtra());
                            } else {
                                AppFacade.getDataRequester().clearTechSyncCache();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Set from the first version column of a successful reply.
     */
    private String version;

    /**
     * Listeners in the order added; duplicates are kept and each copy is called.
     */
    private List listeners = new ArrayList();

    /**
     * These three getters parse itemJson again on every call. They return null while itemJson is
     * null or lacks the section they read.
     */
    private HashMap getShowSettings() {
        HashMap result = null;
        String json = this.getItemJson();
        if (json != null) {
            result = this.parseVisibility(json, "SHOW");

        }
        return result;
    }


    private HashMap getHideSettings() {
        HashMap result = null;
        String json = this.getItemJson();
        if (json != null) {
            result = this.parseVisibility(json, "HIDE");

        }
        return result;
    }

    private HashMap getOrderSettings() {
        HashMap result = null;
        String json = this.getItemJson();
        if (json != null) {
            result = this.parseOrder(json, "ORDER");

        }
        return result;
    }

    /**
     * From here on, the two getters return these maps as given, ignoring both the item JSON and
     * the defaults. Nothing in this class sets customized back to false. Listeners are told, so
     * the charts apply the new maps.
     */
    public void setDisplayMaps(LinkedHashMap<String, HashMap<String, String>> shownMap, LinkedHashMap<String, HashMap<String, String>> hiddenMap) {
        this.shownMap = shownMap;
        this.hiddenMap = hiddenMap;
        this.customized = true;
        notifyModelListChanged();
    }

    /**
     * If no item json is available, the default shown indicators are returned.
     *
     * The shown indicators are returned in the order given by the json
     */
    public LinkedHashMap<String, HashMap<String, String>> getShownIndicators() {
        LinkedHashMap<String, HashMap<String, String>> result = null;
        if(this.customized) {
            result = this.shownMap;
        } else {
            result = new LinkedHashMap<>();
            // Both sections are needed: itemJson that is null or lacks SHOW or ORDER falls back to
            // the whole default list, even when the other section is present.
            if (this.getShowSettings() == null || this.getOrderSettings() == null) {
                result = this.getDefaultShown();
            } else {
                result = new LinkedHashMap<>();
                // The settings getters parse itemJson again here, so one call parses it four
                // times.
                HashMap<String, HashMap<String, String>> showSettings = this.getShowSettings();
                HashMap<String, String> orderSettings = this.getOrderSettings();
                HashMap<String, String> unorderedDefaultSettings = this.getDefaultOrder();
                // Codes in the default ORDER but not in the server ORDER. Example: server ORDER
                // {MACD:0, VOL:1} and default ORDER {MACD, VOL, KDJ} give [KDJ].
                List missingIndicators = this.missingKeys(orderSettings, unorderedDefaultSettings);
                result = this.buildOrderedMap(showSettings, orderSettings);
                // Missing codes go after the server-ordered entries, only where the default shown
                // list has them, and in the HashMap iteration order of the default ORDER rather
                // than by position; in the example KDJ follows MACD and VOL if the defaults show
                // it.
                this.copyOrdered(missingIndicators, this.getDefaultShown(), result);
            }
        }
        return result;
    }


    /**
     * Returns the hidden indicators, or the default hidden indicators
     * if no item json is available.
     */
    public LinkedHashMap<String, HashMap<String, String>> getHiddenIndicators() {
        LinkedHashMap<String, HashMap<String, String>> result = null;
        if(this.customized) {
            result = this.hiddenMap;
        } else {
            result = new LinkedHashMap<>();
            // Same steps as getShownIndicators with HIDE and the default hidden list, so a code
            // absent from the server ORDER lands in whichever list the default file puts it in.
            if (this.getHideSettings() == null || this.getOrderSettings() == null) {
                result = this.getDefaultHidden();
            } else {
                HashMap<String, HashMap<String, String>> hideSettings = this.getHideSettings();
                HashMap<String, String> orderSettings = this.getOrderSettings();
                HashMap<String, String> unorderedDefaultSettings = this.getDefaultOrder();
                List missingIndicators = this.missingKeys(orderSettings, unorderedDefaultSettings);
                result = this.buildOrderedMap(hideSettings, orderSettings);
                this.copyOrdered(missingIndicators, this.getDefaultHidden(), result);
            }
        }
        return result;
    }

    /**
     * Returns null when either input is null, otherwise a new map of the prototype entries that
     * have an ORDER position, sorted by that position.
     */
    public LinkedHashMap<String, HashMap<String, String>> buildOrderedMap(HashMap<String, HashMap<String, String>> prototype, HashMap<String, String> orderSettings) {
        LinkedHashMap<String, HashMap<String, String>> result = null;
        if (prototype != null && orderSettings != null) {
            result = new LinkedHashMap<>();
            this.fillSorted(result, prototype, orderSettings);

        }
        return result;
    }

    /**
     * After the first call the cache is returned as it is. A missing file or unparsable JSON
     * leaves an empty map cached; a file lacking SHOW or ORDER makes buildOrderedMap return null,
     * so the next call reads the file again.
     */
    public LinkedHashMap<String, HashMap<String, String>> getDefaultShown() {
        LinkedHashMap<String, HashMap<String, String>> orderedShown = null;
        if (this.shownCache != null) {
            return this.shownCache;

        } else {
            // Set before reading so that each early return below hands back a non-null map.
            this.shownCache = new LinkedHashMap<>();
        }
        String defaultJson = this.readDefaultFile();
        if (defaultJson == null) {
            return this.shownCache;
        }
        JSONObject defaultObj = null;
        try {
            // A missing default file returns the empty cache above, before this point.
            defaultObj = new JSONObject(defaultJson.toString());
            // Invalid text throws in the line above and is caught below; valid text is passed on
            // re-serialized.
            String itemJson = defaultObj.toString();
            HashMap moved = this.parseVisibility(itemJson, "SHOW");
            HashMap defaultOrder = this.parseOrder(itemJson, "ORDER");
            this.shownCache = this.buildOrderedMap(moved, defaultOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        orderedShown = this.shownCache;

        return orderedShown;
    }

    /**
     * Cached like the default shown list: a missing file caches an empty map, so missingKeys then
     * finds nothing to append; a file with no ORDER section returns null and leaves orderCache
     * null, so the next call reads the file again.
     */
    public HashMap<String, String> getDefaultOrder() {
        HashMap<String, String> temp = null;
        if (this.orderCache != null) {
            temp = this.orderCache;
        } else {
            this.orderCache = new HashMap<>();
            String defaultJson = this.readDefaultFile();
            if (defaultJson == null) {
                return this.orderCache;
            }
            JSONObject defaultObj = null;
            try {
                defaultObj = new JSONObject(defaultJson.toString());
                String itemJson = defaultObj.toString();
                this.orderCache = this.parseOrder(itemJson, "ORDER");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            temp = this.orderCache;
        }
        return temp;
    }

    private String readDefaultFile() {
        return this.readFile(this.defaultFileName);
    }

    /**
     * Returns null when FileCacheUtil gives no stream or a read fails, and an empty string for an
     * empty file; bytes are read in chunks of up to 1000 and appended in order.
     */
    private String readFile(String fileName) {
        String defaultJson = null;
        InputStream fin = FileCacheUtil
                .openCacheInput(AppFacade.getActivity().getActivity(), fileName);
        StringBuilder builder = null;
        if (fin != null) {
            builder = new StringBuilder();
            byte[] buffer = new byte[1000];
            try {
                int count;
                while ((count = fin.read(buffer)) != -1) {
                    builder.append(new String(buffer, 0, count));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any text read before the failure is dropped.
                return defaultJson;
            }
        }

        if (builder != null) {
            defaultJson = builder.toString();
        }
        return defaultJson;
    }

    /**
     * Copies the entries of from whose keys appear in orderedKeys, in list order, appending them
     * after what to already holds; keys absent from from are skipped.
     */
    private void copyOrdered(List orderedKeys, LinkedHashMap<String, HashMap<String, String>> from, HashMap<String, HashMap<String, String>> to ) {
        for(int i = 0; i < orderedKeys.size(); i++) {
            String key = (String) orderedKeys.get(i);
            if(from.containsKey(key)) {
                HashMap<String, String> value = from.get(key);
                to.put(key, value);
            }
        }
    }

    /**
     * Returns the default ORDER keys that the server ORDER lacks, in the iteration order of the
     * default HashMap; an empty default map gives an empty list.
     */
    private List missingKeys(HashMap<String, String> orderSettings, HashMap<String, String> unorderedDefaultSettings) {
        List result = new ArrayList();
        Set defaultKeys = unorderedDefaultSettings.keySet();
        Iterator defaultIter = defaultKeys.iterator();

        while(defaultIter.hasNext()) {
            String key = (String) defaultIter.next();
            if(!orderSettings.containsKey(key)) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * Nothing is cached until the file parses with both HIDE and ORDER, so a missing or incomplete
     * file returns null here and each later call reads the file again.
     */
    public LinkedHashMap<String, HashMap<String, String>> getDefaultHidden() {
        if(this.hiddenCache != null) {
            return this.hiddenCache;
        } else {
            String defaultJson = this.readFile(this.defaultFileName);
            if (defaultJson == null) {
                return this.hiddenCache;
            }
            JSONObject itemObj = null;
            try {
                itemObj = new JSONObject(defaultJson.toString());
                String itemJson = itemObj.toString();
                HashMap prototype = this.parseVisibility(itemJson, "HIDE");
                HashMap orderSettings = this.parseOrder(itemJson,"ORDER");
                if(prototype != null && orderSettings != null) {
                    this.hiddenCache = new LinkedHashMap<>();
                    this.hiddenCache = this.buildOrderedMap(prototype, orderSettings);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return this.hiddenCache;
    }

    /**
     * This method will convert the indicators to its id rather than its code and will return a linkedHashMap
     * @return  The shown indicators which have been ordered but with its id rather than its code.
     */
    public LinkedHashMap<Integer, HashMap<String, String>> getShownIndicatorsById() {
        LinkedHashMap<String, HashMap<String, String>> map = this.getShownIndicators();
        // Stays null when getShownIndicators returns null, for example after setDisplayMaps with a
        // null shown map.
        LinkedHashMap<Integer, HashMap<String, String>> idIndicators = null;
        if(map != null) {
            Set shownKeys = map.keySet();
            Iterator keyItr = shownKeys.iterator();
            idIndicators = new LinkedHashMap<>();
            while(keyItr.hasNext()) {
                String code = (String) keyItr.next();
                // Codes unknown to indicatorsByCode are skipped, which matters for maps given to
                // setDisplayMaps; order is kept, so KLINE, MACD becomes 7101, 7103.
                if(!this.indicatorsByCode.containsKey(code)) continue;
                Indicator temp = (Indicator) this.indicatorsByCode.get(code);
                int id = temp.getId();
                idIndicators.put(id, map.get(code));
            }

        }
        return idIndicators;
    }

    /**
     * Sorts prototype keys through a TreeMap keyed by the parsed position, so positions compare as
     * numbers ("10" after "9") and keys without a position are left out. Example: MACD "2", VOL
     * "0", KDJ "1" yields VOL, KDJ, MACD.
     */
    private void fillSorted(LinkedHashMap<String, HashMap<String, String>> result, HashMap<String, HashMap<String, String>> prototype, HashMap<String, String> orderSettings) {
        if (prototype == null || orderSettings == null) {
            result = null;
        } else {
            TreeMap<Integer, String> sortedHelper = new TreeMap<>();
            Set<String> prototypeKeys = prototype.keySet();
            Iterator<String> keysItr = prototypeKeys.iterator();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                if (orderSettings.containsKey(key)) {
                    String intString = orderSettings.get(key);
                    // A position that is not an integer throws NumberFormatException, which
                    // neither this method nor the getters above catch.
                    int idx = Integer.parseInt(intString);
                    // Two codes with the same position share one TreeMap key, so only the one
                    // iterated last is kept.
                    sortedHelper.put(idx, key);
                }
            }

            Collection<String> values = sortedHelper.values();
            Iterator<String> valuesItr = values.iterator();
            while (valuesItr.hasNext()) {
                String key = valuesItr.next();
                result.put(key, prototype.get(key));
            }
        }

    }

    /***
     * parse the json within the "ORDER" tag into a map of indicator code to position
     * */
    private HashMap parseOrder(String json, String flag){
        JSONObject rootobject = null;
        try {
            // If parsing fails, rootobject stays null, and null is returned.
            rootobject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap result = null;

        // Any flag other than ORDER returns null.
        if (flag.equals("ORDER") && rootobject != null) {
            // optJSONObject returns null when the ORDER key is absent, and null is then returned.
            JSONObject orderObj = rootobject.optJSONObject(flag);
            if (orderObj == null) {
                return null;
            }
            Iterator itr = orderObj.keys();
            result = new HashMap();
            while(itr.hasNext()) {
                String key = (String) itr.next();
                // optString turns a numeric position such as 3 into "3", which fillSorted parses
                // back into an int.
                result.put(key, orderObj.optString(key));
            }
        }
        return result;
    }

    /**
     * parse the json within the "SHOW" or "HIDE" tag
     *
     * The method will return null if it can not parse the json string.
     * Only known indicator codes are kept.
     * */
    private HashMap parseVisibility(String json, String flag) {
        JSONObject rootobject;
        HashMap result = null;
        try {
            rootobject = new JSONObject(json);

            if (flag.equals("SHOW") || flag.equals("HIDE")) {
                // A missing flag key makes showObj null, and null is returned. A
                // value that is not an object throws JSONException, and the partial result is then
                // returned.
                JSONObject showObj = rootobject.optJSONObject(flag);
                if (showObj == null) {
                    return null;
                }
                Iterator itr = showObj.keys();
                result = new HashMap();
                while(itr.hasNext()) {
                    String codeKey = (String) itr.next();
                    // Each code maps to an object of settings, copied field by field into a new
                    // HashMap per code.
                    JSONObject listElement = showObj.getJSONObject(codeKey);

                    Iterator valueItr = listElement.keys();
                    HashMap valueMap = new HashMap();

                    while(valueItr.hasNext()) {
                        String valueKey = (String) valueItr.next();
                        String value = listElement.getString(valueKey);
                        valueMap.put(valueKey, value);
                    }

                    // The filter runs after copying, so an unknown code is still read, and a bad
                    // value under it still ends the whole parse.
                    if(this.indicatorsByCode.get(codeKey) != null) {
                          result.put(codeKey, valueMap);
                    }



                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * request itemJson from the server,
     */
    @Override
    public void request() {
        UserInfo user = AppFacade.getUserInfo();

        if (user != null) {
            String sessionString = user.getSid();
            String account = user.getUserName();

            if (sessionString != null) {
                if (!"".equals(sessionString.trim())) {
                    /*
                     * If the account name starts with 'mt_',
                     * the method will not issue any query to the server
                     */
                    if (account != null && !account.startsWith("mt_")) {

                        // The request is three newline-separated lines: a Host line, a Url line
                        // carrying the query with the trimmed session id as userid, and flag=post.
                        StringBuilder requestString = new StringBuilder();
                        requestString.append("Host=udata").append("\n").append("Url=reqtype=cc_query_zxgth").append(
                                "&userid=").append(sessionString.trim()).append(
                                "&type=mobile,custom,kline").append(
                                "&encoding=utf-8").append("\n").append("flag=post");
                        // getLocalVersion allocates a client id for this model, or -1 if that
                        // fails, and sends it in the version argument.
                        AppFacade.sendFlaggedRequest(productId, moduleId, this.getLocalVersion(),
                                requestString.toString(), true, true);
                    }
                }
            }

        }

    }
    
    /**
     * Creates the model on the first call and returns that same object afterwards.
     */
    public static IndicatorModel getInstance() {
        if(instance == null) {
            instance = new IndicatorModel();
        }
        return instance;
    }

    /**
     * Only sends a new request; itemJson and the default caches stay in use until a reply arrives.
     */
    public void reload() {
        this.request();
    }

    
    /**
     * Each map gets its own Indicator objects, so looking up the same id through both maps gives
     * two different instances.
     */
    private IndicatorModel() {
        indicatorsByCode = new HashMap<>();
        indicatorsById = new HashMap<>();
        this.periodNames = new LinkedHashMap();

        indicatorsByCode.put("KLINE", new Indicator(this, "KLINE", "K线均线", 7101));
        indicatorsByCode.put("VOL", new Indicator(this, "VOL", "VOL", 7102));
        indicatorsByCode.put("MACD", new Indicator(this, "MACD", "MACD", 7103));
        indicatorsByCode.put("KDJ", new Indicator(this, "KDJ", "KDJ", 7104));
        indicatorsByCode.put("RSI", new Indicator(this, "RSI", "RSI", 7105));
        indicatorsByCode.put("WR", new Indicator(this, "WR", "WR", 7106));
        indicatorsByCode.put("VR", new Indicator(this, "VR", "VR", 7107));
        indicatorsByCode.put("BIAS", new Indicator(this, "BIAS", "BIAS", 7116));
        indicatorsByCode.put("DMA", new Indicator(this, "DMA", "DMA", 7113));
        indicatorsByCode.put("DDJL", new Indicator(this, "DDJL", "大单净量", 7131));
        indicatorsByCode.put("DDJE", new Indicator(this, "DDJE", "大单金额", 7132));
        indicatorsByCode.put("ZLMM", new Indicator(this, "ZLMM", "主力买卖", 7133));
        indicatorsByCode.put("SQDB", new Indicator(this, "SQDB", "神奇电波", 7134));
        indicatorsByCode.put("DPQYB", new Indicator(this, "DPQYB", "大盘晴雨表", 7135));
        indicatorsByCode.put("BOLL", new Indicator(this, "BOLL", "BOLL", 7114));
        indicatorsByCode.put("BBD", new Indicator(this, "BBD", "BBD", 7130));
        indicatorsByCode.put("SAR", new Indicator(this, "SAR", "SAR", 7115));
        indicatorsByCode.put("CCI", new Indicator(this, "CCI", "CCI", 7112));
        indicatorsByCode.put("DMA", new Indicator(this, "DMA", "DMA", 7113));



        indicatorsById.put(7101, new Indicator(this, "KLINE", "K线均线", 7101));
        indicatorsById.put(7102, new Indicator(this, "VOL", "VOL", 7102));
        indicatorsById.put(7103, new Indicator(this, "MACD", "MACD", 7103));
        indicatorsById.put(7104, new Indicator(this, "KDJ", "KDJ", 7104));
        indicatorsById.put(7105, new Indicator(this, "RSI", "RSI", 7105));
        indicatorsById.put(7106, new Indicator(this, "WR", "WR", 7106));
        indicatorsById.put(7107, new Indicator(this, "VR", "VR", 7107));
        indicatorsById.put(7116, new Indicator(this, "BIAS", "BIAS", 7116));
        indicatorsById.put(7113, new Indicator(this, "DMA", "DMA", 7113));
        indicatorsById.put(7131, new Indicator(this, "DDJL", "大单净量", 7131));
        indicatorsById.put(7132, new Indicator(this, "DDJE", "大单金额", 7132));
        indicatorsById.put(7133, new Indicator(this, "ZLMM", "主力买卖", 7133));
        indicatorsById.put(7134, new Indicator(this, "SQDB", "神奇电波", 7134));
        indicatorsById.put(7135, new Indicator(this, "DPQYB", "大盘晴雨表", 7135));
        indicatorsById.put(7114, new Indicator(this, "BOLL", "BOLL", 7114));
        indicatorsById.put(7130, new Indicator(this, "BBD", "BBD", 7130));
        indicatorsById.put(7115, new Indicator(this, "SAR", "SAR", 7115));
        indicatorsById.put(7112, new Indicator(this, "CCI", "CCI", 7112));
        indicatorsById.put(7113, new Indicator(this, "DMA", "DMA", 7113));
        indicatorsById.put(7003, new Indicator(this, null, "分时量", 7003));
        indicatorsById.put(7005, new Indicator(this, null, "量比", 7005));
        indicatorsById.put(7032, new Indicator(this, null, "大单净额", 7032));
        indicatorsById.put(7031, new Indicator(this, null, "大单净量", 7031));
        indicatorsById.put(7030, new Indicator(this, null, "BBD", 7030));
        // Keys are autoboxed Integers, so lookups need an Integer key rather than a String.
        this.periodNames.put(0, "1分钟");
        this.periodNames.put(1, "5分钟");
        this.periodNames.put(2, "15分钟");
        this.periodNames.put(3, "30分钟");
        this.periodNames.put(4, "60分钟");
        this.periodNames.put(5, "日线");
        this.periodNames.put(6, "周线");
        this.periodNames.put(7, "月线");

    }

    /**
     * The id is allocated here per request and released at the start of receive; a
     * RegisterException makes this return -1.
     */
    private int getLocalVersion() {
        int version = -1;
        try {
            version = ClientIdRegistry.allocateId(this);
        } catch (RegisterException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getItemJson() {
        return this.itemJson != null ?this.itemJson: null;
    }

    /**
     * Calls listeners in the order they were added, on the thread that called updateItemJson or
     * setDisplayMaps.
     */
    private void notifyModelListChanged() {
        if (this.listeners != null && this.listeners.size() != 0) {
            for (int i = 0; i < listeners.size(); i++) {
                ((ModelListener) listeners.get(i)).onModelListChanged();
            }
        }

    }

    /**
     * Called only by receive; setDisplayMaps notifies without changing itemJson.
     */
    private void updateItemJson(String json){
        this.itemJson = json;
        notifyModelListChanged();
    }


    /**
     * No null or duplicate check, so a listener added twice is called twice per change.
     */
    public void addModelListener(ModelListener listener) {
        this.listeners.add(listener);
    }


    /**
     * Removes one occurrence, so a listener added twice must be removed twice.
     */
    public void removeModelListener(ModelListener listener) {
        if (this.listeners != null) {
            if (this.listeners.size() > 0) {
                this.listeners.remove(listener);
            }
        }
    }
}
