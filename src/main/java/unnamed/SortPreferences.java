package unnamed;

import android.view.ViewParent;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItemExt;

/**
 * Reads and writes the sort choice of a table header in "_sp_hexin_table". The rule key of a
 * control id ("marketOrder", "zjlxGgOrder" ...) and its fallback in string.properties ("302",
 * "314" ...) come from the table that holds the header.
 */
public class SortPreferences {
    private static final String FILE = "_sp_hexin_table";

    final DragableListViewItemExt header;

    public SortPreferences(DragableListViewItemExt header) {
        this.header = header;
    }

    /**
     * Walks up the parents to the nearest ColumnDragableTable. It gives null when the header is
     * not inside one, and every table lookup below then gives null.
     */
    private ColumnDragableTable getTable() {
        ViewParent parent = header.getParent();
        while (parent != null && !(parent instanceof ColumnDragableTable)) {
            parent = parent.getParent();
        }
        return (ColumnDragableTable) parent;
    }

    public String getCurrentKey(int ctrlId) {
        ColumnDragableTable table = getTable();
        return table != null ? table.getSaveKey(ctrlId) : null;
    }

    /**
     * Same key as getCurrentKey: the rule text is stored under the table's save key.
     */
    public String getSortRuleKey(int ctrlId) {
        return getCurrentKey(ctrlId);
    }

    public String getFallbackKey(int ctrlId) {
        ColumnDragableTable table = getTable();
        return table != null ? table.getDefaultSortKey(ctrlId) : null;
    }

    public String getFallbackRule(String key) {
        ColumnDragableTable table = getTable();
        return table != null ? table.getStrPropertyValues(key) : null;
    }

    /**
     * A null key reads nothing and returns null without opening the file.
     */
    public String getString(String key) {
        if (key == null) {
            return null;
        }
        return SharedPrefsHelper.getString(header.getContext(), FILE, key);
    }

    /**
     * A null key writes nothing.
     */
    public void putInt(String key, int value) {
        if (key != null) {
            SharedPrefsHelper.putInt(header.getContext(), FILE, key, value);
        }
    }

    /**
     * Key of the sort field id, as the sort dialogs and tables read it.
     */
    public String getSortIdKey(int ctrlId) {
        // Each key is shared by two control ids, so both ids of a pair read and write the same
        // sort field. Any other id gives null.
        switch (ctrlId) {
            case 4050:
            case 4900:
                return "market_order_by_id";
            case 4053:
            case 4952:
                return "bankuai_order_by_id";
            case 4780:
            case 4981:
                return "zjlx_gg_order_by_id";
            case 4781:
            case 4986:
                return "zjlx_bankuai_order_by_id";
            case 4827:
            case 4992:
                return "zjlx_liquidity_order_by_id";
        }
        return null;
    }

    /**
     * Only the two market ids have an order key.
     */
    public String getSortOrderKey(int ctrlId) {
        switch (ctrlId) {
            case 4050:
            case 4900:
                return "market_sort_order_id";
        }
        return null;
    }

    /**
     * 4781 and 4986 have no name key, so saveSort stores no sort name for them.
     */
    private String getSortNameKey(int ctrlId) {
        switch (ctrlId) {
            case 4050:
            case 4900:
                return "market_order_by_name";
            case 4053:
            case 4952:
                return "bankuai_order_by";
            case 4780:
            case 4981:
                return "zjlx_gg_order_by";
            case 4827:
            case 4992:
                return "zjlx_liquidity_order_by";
        }
        return null;
    }

    /**
     * params is {sortorder, sortid} or {sortorder, marketid, sortid}; the rule text is the one the
     * table appends to its request. Nothing is written when it equals the previous rule.
     */
    public void saveSort(int ctrlId, int[] params, String preSortId, String sortKey) {
        // Example: {1, 5, 10} gives "sortorder=1\nmarketid=5\nsortid=10", and {1, 10} gives
        // "sortorder=1\nsortid=10". params needs at least one entry.
        StringBuilder rule = new StringBuilder();
        rule.append("sortorder=").append(params[0]).append("\n");
        // Two entries mean no market id. The last entry is always the sort id.
        if (params.length > 2) {
            rule.append("marketid=").append(params[1]).append("\n");
        }
        rule.append("sortid=").append(params[params.length - 1]);
        String key = getCurrentKey(ctrlId);
        // With no table there is no key, so nothing is written, not even the name.
        if (key == null || rule.toString().equals(preSortId)) {
            return;
        }
        SharedPrefsHelper.putString(header.getContext(), FILE, key, rule.toString());
        String nameKey = getSortNameKey(ctrlId);
        // The name is written only after the rule, so an unchanged rule leaves the saved name
        // unchanged as well.
        if (nameKey != null && sortKey != null) {
            SharedPrefsHelper.putString(header.getContext(), FILE, nameKey, sortKey);
        }
    }

    /**
     * Text of the fixed header cell: the chosen market for the market table, else the name of the
     * fixed column.
     */
    public String getHeaderText(int ctrlId) {
        String text = null;
        // Only the market ids read the saved market name; the others go straight to the column
        // name.
        if (ctrlId == 4050 || ctrlId == 4900) {
            text = getString("market_name");
        }
        SortModel model = DragableListViewItemExt.modelOf(header);
        if (text == null && model != null && model.getColumnNames() != null
                && model.getColumnNames().length > 0) {
            text = model.getColumnNames()[0];
        }
        // Shows "--" when there is neither a saved market name nor a column name.
        return text != null ? text : "--";
    }
}
