/*
 * Backs a list of security search results. updateItems swaps in a new list and keyword, then
 * notifies the view. getView inflates a row or reuses a recycled one, keeping a ViewHolder in the
 * row's tag. It fills three text views from the item's fields, with the keyword highlighted by
 * StockSearchAdapter.highlight.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

public class SecurityResultAdapter extends BaseAdapter {

    Context context;
    ArrayList items;
    String keyword;

    public SecurityResultAdapter(final Context context){
        this.context = context;
        this.items = new ArrayList();
    }

    /**
     * The list is kept by reference, not copied. Passing null makes getCount return 0.
     */
    public void updateItems(ArrayList items,String keyword){
        this.items = items;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = LayoutInflater.from(context);

        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = mInflater.inflate(R.layout.search_list_item,
                    parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These lookups run on every call, even for recycled rows whose holder already holds the
        // views.
        holder.codeView = (TextView) convertView.findViewById(R.id.codeText);
        holder.nameView = (TextView) convertView.findViewById(R.id.nameText);
        holder.pinyinView = (TextView) convertView.findViewById(R.id.pinyinText);


        // Each element must be a SecurityInfo, or the cast throws ClassCastException.
        SecurityInfo securityInfo = (SecurityInfo)items.get(position);

        // All three fields are highlighted against the keyword from the latest updateItems.
        holder.codeView.setText(StockSearchAdapter.highlight(securityInfo.name, keyword));
        holder.nameView.setText(StockSearchAdapter.highlight(securityInfo.code, keyword));
        holder.pinyinView.setText(StockSearchAdapter.highlight(securityInfo.symbol, keyword));

        return convertView;
    }
}
