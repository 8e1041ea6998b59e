package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Writes the editor's parameters into the indicator model, which the charts read.
 */
public class IndexParamStore {

    private static IndexParamStore instance;

    public static IndexParamStore getInstance() {
        // The instance is created on the first call.
        if (instance == null) {
            instance = new IndexParamStore();
        }
        return instance;
    }

    /** The shown indicators in their order, each with its saved parameters. */
    public LinkedHashMap getSortParams() {
        return IndicatorModel.getInstance().getShownIndicators();
    }

    /**
     * Keeps the order of sort and gives each indicator its parameters from params where present;
     * hidden indicators keep theirs.
     */
    public void saveParams(LinkedHashMap params, LinkedHashMap sort) {
        IndicatorModel model = IndicatorModel.getInstance();
        // A new map, so the model's own hidden map is not changed before setDisplayMaps.
        LinkedHashMap hidden = new LinkedHashMap();
        LinkedHashMap oldHidden = model.getHiddenIndicators();
        if (oldHidden != null) {
            hidden.putAll(oldHidden);
        }
        LinkedHashMap shown = new LinkedHashMap();
        if (sort != null) {
            for (Iterator it = sort.keySet().iterator(); it.hasNext(); ) {
                Object key = it.next();
                // params must not be null; an empty or missing entry keeps the values the
                // indicator has in sort.
                HashMap values = (HashMap) params.get(key);
                shown.put(key, values != null && !values.isEmpty() ? values : sort.get(key));
            }
        }
        for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            HashMap values = (HashMap) params.get(key);
            // Only codes already hidden are updated; params for codes in neither map are dropped.
            if (hidden.containsKey(key) && values != null && !values.isEmpty()) {
                hidden.put(key, values);
            }
        }
        model.setDisplayMaps(shown, hidden);
        // Cleared after the save so the editor reads the saved values again.
        IndexParamManager.paramCache.clear();
    }
}
