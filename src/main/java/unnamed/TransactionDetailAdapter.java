/*
 * Shows StockCJMX transaction rows in a list. setData takes two parallel lists of per-row maps,
 * one of texts and one of colors, both keyed by field id as a string. getView writes each field
 * into a column view of the row. Fields follow the order of StockCJMX.getFieldIds(), with field i
 * going to the view at columnIds[i]. Rows are reused without a holder object.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.StockCJMX;
import com.evtanix.plat.androidTV.R;

import java.util.List;
import java.util.Map;

public class TransactionDetailAdapter extends BaseAdapter {

    final StockCJMX owner;

    /**
     * The three column view ids; field i from StockCJMX.getFieldIds() is shown in columnIds[i].
     */
    private final int[] columnIds = { R.id.col_0, R.id.col_1, R.id.col_2, };

    private List/* List<Map<String, CharSequence>> */texts = null;
    private List/* List<Map<String, Integer>> */colors = null;

    public TransactionDetailAdapter(StockCJMX component) {
        owner = component;
    }

    /**
     * Stores the list references and notifies the view. TransactionDetailHandler passes fresh
     * copies here, so later changes to StockCJMX's own lists do not reach the adapter.
     */
    final void setData(List/* List<Map<String, CharSequence>> */textsList,
            List/* List<Map<String, Integer>> */colorsList) {
        texts = textsList;
        colors = colorsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Missing data counts as an empty list.
        return texts != null ? texts.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Rows are not exposed as items; every position returns null.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.getContext()).inflate(
                    R.layout.view_transaction_detail_item, null);
        }
        // The text list and color list are indexed by the same position, so they must line up row
        // for row. An out-of-range position leaves the row as it was inflated or recycled.
        if (pos >= 0 && texts != null && colors != null && pos < texts.size()
                && pos < colors.size()) {
            Map/* Map<String, CharSequence> */textMap = (Map) texts.get(pos);
            Map/* Map<String, Integer> */colorMap = (Map) colors.get(pos);
            if (StockCJMX.getFieldIds() != null
                    && StockCJMX.getFieldIds().length > 0 && textMap != null
                    && colorMap != null) {
                for (int i = 0; i < StockCJMX.getFieldIds().length; i++) {
                    TextView textView = (TextView) convertView
                            .findViewById(columnIds[i]);
                    if (textView != null) {
                        // Looks up the field id as a string, so field 10 is read under "10". A
                        // missing key gives null, and the view shows no text.
                        textView.setText((CharSequence) textMap.get(""
                                + StockCJMX.getFieldIds()[i]));
                        Integer color = (Integer) colorMap.get(""
                                + StockCJMX.getFieldIds()[i]);
                        // Without a color entry, the view keeps whatever text color it already
                        // had.
                        if (color != null) {
                            textView.setTextColor(color.intValue());
                        }
                    }
                }
            }
        }
        return convertView;
    }

}
