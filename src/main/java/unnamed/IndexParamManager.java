/*
 * Builds the indicator editor's rows from a static table of keys, labels and integer ranges, and
 * turns edited rows back into a key/value map. getIndexModel takes values from paramCache, else
 * the shown then hidden saved maps, or the default maps. KLINE and VOL instead hold a variable
 * list of MA periods stored as PERIOD0, PERIOD1 and so on. collectParams checks each row with
 * isParamValid and falls back to the value getIndexModel reports. Codes in neither group get no
 * rows.
 */
package unnamed;

import com.evtanix.android.component.IndexSettingParamItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Parameter table of the indicator editor: for each indicator code the keys it stores (the keys
 * the chart reads through CurveUnitDesc.getDataKeys), their labels, allowed ranges and units, and
 * the edits of the tabs visited but not yet saved (paramCache).
 */
public class IndexParamManager {

    /** Indicator code to its edited key/value map, until saved. */
    public static LinkedHashMap paramCache = new LinkedHashMap();

    /**
     * Unit and inclusive range shared by every MA period of KLINE and VOL; they give the row's
     * scope text "(1-250)" and bound isParamValid.
     */
    private static final String MA_UNIT = "日均线";
    private static final int MA_MIN = 1;
    private static final int MA_MAX = 250;

    /** code -> { keys, names, minimums, maximums, description } */
    private static final HashMap table = new HashMap();

    static {
        // Each row's arrays are parallel: position i of keys, names, min and max describes
        // parameter i, so they must change together; e.g. KDJ's M1 is labelled names[1] and
        // allowed 2 to 40.
        put("MACD", new String[] { "SHORT", "LONG", "MID" }, new String[] { "短周期", "长周期", "移动平均周期" },
                new int[] { 2, 2, 2 }, new int[] { 200, 200, 200 },
                "MACD：指数平滑异同移动平均线，DIFF为短期与长期指数平均之差，DEA为DIFF的移动平均。");
        put("KDJ", new String[] { "N", "M1", "M2" }, new String[] { "计算周期", "K值平滑", "D值平滑" },
                new int[] { 1, 2, 2 }, new int[] { 100, 40, 40 },
                "KDJ：随机指标，反映收盘价在一段时间内最高价与最低价之间的位置。");
        put("RSI", new String[] { "N1", "N2", "N3" }, new String[] { "周期1", "周期2", "周期3" },
                new int[] { 2, 2, 2 }, new int[] { 100, 100, 100 },
                "RSI：相对强弱指标，比较一段时间内上涨与下跌的幅度。");
        put("BOLL", new String[] { "N", "P" }, new String[] { "计算周期", "带宽倍数" },
                new int[] { 5, 1 }, new int[] { 300, 10 },
                "BOLL：布林线，中轨为移动平均，上下轨为中轨加减若干倍标准差。");
        put("WR", new String[] { "N" }, new String[] { "计算周期" }, new int[] { 2 }, new int[] { 100 },
                "WR：威廉指标，反映收盘价在一段时间内的超买超卖程度。");
        put("VR", new String[] { "N" }, new String[] { "计算周期" }, new int[] { 5 }, new int[] { 300 },
                "VR：成交量变异率，比较上涨日与下跌日的成交量。");
        put("BIAS", new String[] { "N1" }, new String[] { "计算周期" }, new int[] { 2 }, new int[] { 100 },
                "BIAS：乖离率，收盘价偏离移动平均的百分比。");
        put("CCI", new String[] { "N" }, new String[] { "计算周期" }, new int[] { 2 }, new int[] { 100 },
                "CCI：顺势指标，衡量价格偏离其统计平均的程度。");
        put("DMA", new String[] { "SHORT", "LONG", "M" }, new String[] { "短周期", "长周期", "平均周期" },
                new int[] { 2, 2, 2 }, new int[] { 60, 250, 100 },
                "DMA：平均线差，短期与长期移动平均之差及其平均。");
    }

    private static void put(String code, String[] keys, String[] names, int[] min, int[] max,
            String description) {
        // Stored in the fixed order keys, names, min, max, description; getIndexModel,
        // isParamValid and collectParams read the entries by positions 0 to 4.
        table.put(code, new Object[] { keys, names, min, max, description });
    }

    private static boolean isPeriodCode(String name) {
        // Only these two codes use PERIOD rows instead of table rows.
        return "KLINE".equals(name) || "VOL".equals(name);
    }

    /** Most MA lines an indicator may hold: KLINE 6, VOL 5. */
    private static int maxPeriods(String name) {
        return "KLINE".equals(name) ? 6 : 5;
    }

    /**
     * The codes in the order of the indicator list page: KLINE first, then the shown indicators.
     */
    public static ArrayList getIndexNames() {
        ArrayList names = new ArrayList();
        // KLINE comes first and appears once, since the loop below skips it in the shown map.
        names.add("KLINE");
        LinkedHashMap shown = IndicatorModel.getInstance().getShownIndicators();
        if (shown != null) {
            for (Iterator it = shown.keySet().iterator(); it.hasNext(); ) {
                String key = (String) it.next();
                if (!"KLINE".equals(key)) {
                    names.add(key);
                }
            }
        }
        return names;
    }

    /** The tab captions, one per code of getIndexNames. */
    public static ArrayList getIndexLabels() {
        ArrayList names = getIndexNames();
        ArrayList labels = new ArrayList();
        HashMap byCode = IndicatorModel.getInstance().getIndicatorsByCode();
        for (int i = 0; i < names.size(); i++) {
            Indicator indicator = (Indicator) byCode.get(names.get(i));
            // A code with no Indicator entry uses the code itself as its caption.
            labels.add(indicator != null ? indicator.getName() : (String) names.get(i));
        }
        return labels;
    }

    public static IndexModel getDefaultIndexModel(String name) {
        return getIndexModel(name, true);
    }

    /**
     * The editor's model of an indicator, with the values edited and not yet saved, else the saved
     * ones; with useDefault the values of the default file.
     */
    public static IndexModel getIndexModel(String name, boolean useDefault) {
        HashMap values = null;
        IndicatorModel indicators = IndicatorModel.getInstance();
        if (useDefault) {
            values = find(indicators.getDefaultShown(), indicators.getDefaultHidden(), name);
        } else {
            // Cached edits win over saved ones; if no map is found, values stays null and every
            // row below gets an empty or absent value.
            values = (HashMap) paramCache.get(name);
            if (values == null) {
                values = find(indicators.getShownIndicators(), indicators.getHiddenIndicators(), name);
            }
        }
        IndexModel model = new IndexModel();
        model.params = new ArrayList();
        if (isPeriodCode(name)) {
            // Missing PERIOD keys are skipped and param.index counts only kept rows, so PERIOD0
            // and PERIOD2 give rows 0 and 1.
            for (int i = 0; i < maxPeriods(name); i++) {
                String value = values != null ? (String) values.get("PERIOD" + i) : null;
                if (value == null) {
                    continue;
                }
                IndexParam param = new IndexParam();
                param.index = model.params.size();
                param.value = value;
                param.unit = MA_UNIT;
                param.scope = "(" + MA_MIN + "-" + MA_MAX + ")";
                param.showLine = true;
                model.params.add(param);
            }
            // KLINE with 4 periods can add a row; with 6 it cannot.
            model.addable = model.params.size() < maxPeriods(name);
            model.resettable = true;
            model.description = "KLINE".equals(name) ? "K线均线：收盘价的移动平均线，最多6条。"
                    : "VOL：成交量及成交量的移动平均线，最多5条。";
        } else if (table.containsKey(name)) {
            Object[] row = (Object[]) table.get(name);
            String[] keys = (String[]) row[0];
            String[] labels = (String[]) row[1];
            int[] min = (int[]) row[2];
            int[] max = (int[]) row[3];
            for (int i = 0; i < keys.length; i++) {
                IndexParam param = new IndexParam();
                param.index = i;
                param.name = labels[i];
                param.declaration = keys[i];
                // A missing value shows as an empty string, not null.
                param.value = values != null && values.get(keys[i]) != null ? (String) values.get(keys[i]) : "";
                param.scope = "(" + min[i] + "-" + max[i] + ")";
                param.showLine = false;
                model.params.add(param);
            }
            model.addable = false;
            model.resettable = true;
            model.description = (String) row[4];
        } else {
            // computed by the server: nothing to set
            model.params = null;
            model.addable = false;
            model.resettable = false;
            model.description = "该指标已优化，无需设置";
        }
        return model;
    }

    private static HashMap find(HashMap shown, HashMap hidden, String name) {
        // A code held by both maps takes the shown values; a shown entry mapped to null falls
        // through to hidden.
        if (shown != null && shown.get(name) != null) {
            return (HashMap) shown.get(name);
        }
        return hidden != null ? (HashMap) hidden.get(name) : null;
    }

    /**
     * Whether value is a whole number inside the range of the parameter at position.
     */
    public static boolean isParamValid(String name, String value, int position) {
        int number;
        try {
            // value must not be null; spaces are ignored, and "", "1.5" or a number beyond int
            // range are refused.
            number = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (isPeriodCode(name)) {
            // MA slots are bounded only by the count, all sharing 1 to 250: "0" fails, "250"
            // passes.
            return position < maxPeriods(name) && number >= MA_MIN && number <= MA_MAX;
        }
        Object[] row = (Object[]) table.get(name);
        // An unknown code or out-of-range position is refused instead of throwing.
        if (row == null || position < 0 || position >= ((int[]) row[2]).length) {
            return false;
        }
        // Bounds are inclusive: BOLL's P accepts 1 and 10, refuses 11.
        return number >= ((int[]) row[2])[position] && number <= ((int[]) row[3])[position];
    }

    /**
     * The key/value map of the rows on screen. A row whose value is refused keeps the value it
     * had before; an empty MA row is left out, which hides that line.
     */
    public static HashMap collectParams(String name, ArrayList items) {
        HashMap result = new HashMap();
        if (items == null) {
            return result;
        }
        // Old values come through getIndexModel, so cached unsaved edits count as the previous
        // value.
        IndexModel before = getIndexModel(name, false);
        // period counts the MA entries written, keeping the keys gapless: rows "5", "", "20" give
        // PERIOD0=5 and PERIOD1=20.
        int period = 0;
        for (int i = 0; i < items.size(); i++) {
            IndexSettingParamItem item = (IndexSettingParamItem) items.get(i);
            android.widget.EditText edit = (android.widget.EditText) item
                    .findViewById(com.evtanix.plat.androidTV.R.id.index_param_edit);
            String value = edit != null ? edit.getText().toString().trim() : "";
            if (isPeriodCode(name)) {
                if (isParamValid(name, value, period)) {
                    // Parsing and printing again normalises the text, so "05" is stored as "5".
                    result.put("PERIOD" + period, String.valueOf(Integer.parseInt(value)));
                    period++;
                } else if (value.length() > 0 && before.params != null && i < before.params.size()) {
                    result.put("PERIOD" + period, ((IndexParam) before.params.get(i)).value);
                    period++;
                }
            } else {
                Object[] row = (Object[]) table.get(name);
                // Rows beyond the table's key count are ignored.
                if (row == null || i >= ((String[]) row[0]).length) {
                    continue;
                }
                String key = ((String[]) row[0])[i];
                if (isParamValid(name, value, i)) {
                    result.put(key, String.valueOf(Integer.parseInt(value)));
                } else if (before.params != null && i < before.params.size()) {
                    result.put(key, ((IndexParam) before.params.get(i)).value);
                }
            }
        }
        return result;
    }
}
