/*
 * Lists SelectStockItem entries as two-line rows, showing a name and a hint, and hides the hint
 * line when an item has none. setItems copies the given array into a new list and notifies the
 * view. A recycled row is reused as the LinearLayout it was inflated as.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

/**
 * 两行列表
 */
public class TwoLineListAdapter extends BaseAdapter {

    /** 项 */
    private ArrayList/* <SelectStockItem> */items = new ArrayList();
    /** 上下文 */
    private Context context = null;

    public TwoLineListAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * 设置项集
     * 
     * @param values
     *            项集
     */
    public void setItems(SelectStockItem[] values) {
        // A null array is ignored, and the current items stay.
        if (values != null) {
            // A new list is built and swapped in, so later changes to the caller's array do not
            // affect the rows.
            ArrayList items = new ArrayList();
            for (int i = 0; i < values.length; i++) {
                items.add(values[i]);
            }
            this.items = items;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout root = null;
        if (view == null) {
            view = root = (LinearLayout) inflater.inflate(
                    R.layout.view_list_item_twoline, null);
        }
        else {
            // A recycled view has to be a LinearLayout, as the cast assumes.
            root = (LinearLayout) view;
        }

        SelectStockItem item = (SelectStockItem) this.getItem(i);
        TextView name = (TextView) root.findViewById(R.id.system_config_name);
        TextView hint = (TextView) root.findViewById(R.id.system_config_hint);

        // The null checks let a layout leave out either text view.
        if (name != null) {
            name.setText(item.getName());
        }
        if (hint != null) {
            String hintStr = item.getHint();
            // A null or empty hint hides the line, so the row shows only the name. Visibility is
            // set in both branches because a recycled row may have had its hint hidden.
            if (hintStr != null && hintStr.length() > 0) {
                hint.setVisibility(View.VISIBLE);
                hint.setText(hintStr);
            }
            else {
                // 没有内容的项，隐藏描述区
                hint.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
