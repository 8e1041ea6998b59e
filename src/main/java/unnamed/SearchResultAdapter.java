/*
 * Adapter for HXStockSearchView results. updateCursor posts a CursorUpdateTask to the view, which
 * rebuilds items as ListItem rows and notifies this adapter. getView binds each row's code, name
 * and pinyin, highlighted against the current query, plus a favourite icon. Rows whose code
 * already exists show the added icon with no click action; the others show the add icon with an
 * ImageClickListener.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.HXStockSearchView;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter
{
    public SearchResultAdapter(HXStockSearchView view)
    {
        items = new ArrayList();
        this.view = view;

        // 初始化成员
        addDrawable = view.getContext().getResources().getDrawable(R.drawable.add_to_selfcode);
        addedDrawable = view.getContext().getResources().getDrawable(R.drawable.added_to_selfcode);
    }

    public void updateCursor(Cursor c)
    {
        // Posting to the view means items is cleared and refilled on the view's UI thread, where
        // getView reads it, rather than on the caller's thread.
        view.post(new CursorUpdateTask(this, c));
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions outside 0..size-1 return null instead of throwing.
        return (items != null && position >= 0 && position <= items.size() - 1) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The layout is chosen only when a view is inflated; a recycled convertView keeps the
            // layout it was first inflated with.
            if (HXStockSearchView.isShowIconOnly(view))
            {
                convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.view_simple_table_item2, null);
            }
            else
            {
                convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.view_simple_table_item4, null);
            }
        }

        // Positions past the last item return the view unbound.
        if (convertView != null && getCount() > 0 && position <= getCount() - 1)
        {
            ImageView isfavButton = (ImageView) convertView.findViewById(R.id.is_self_code);
            TextView code = (TextView) convertView.findViewById(R.id.search_log_list_item0);
            TextView name = (TextView) convertView.findViewById(R.id.search_log_list_item1);
            TextView pinyin = (TextView) convertView.findViewById(R.id.search_log_list_item2);

            String pin = ((ListItem) items.get(position)).summary.toString();
            String code2 = ((ListItem) items.get(position)).title.toString();
            // The icon is set only when the inflated layout contains an is_self_code view.
            if (isfavButton != null)
            {
                if (((ListItem) items.get(position)).selected)
                {
                    isfavButton.setImageDrawable(addedDrawable);
                    isfavButton.setOnClickListener(null);
                }
                else
                {
                    isfavButton.setImageDrawable(addDrawable);
                    // Only unsaved stocks get the add click; a saved row drops any listener its
                    // recycled view had.
                    isfavButton.setOnClickListener(new ImageClickListener(this, code2, isfavButton, position));
                }
            }

            // Each field is highlighted again from its plain string against the current query
            // text.
            code.setText(StockSearchAdapter.highlight(code2, view.getQuery().toString()));
            name.setText(StockSearchAdapter.highlight(((ListItem) items.get(position)).subtitle.toString(),
                    view.getQuery().toString()));

            pinyin.setText(StockSearchAdapter.highlight(pin, view.getQuery().toString()));

        }

        return convertView;
    }

    public String getCode(int position)
    {
        // Uses the same bounds as getItem: an out-of-range position returns null.
        return (position >= 0 && position <= items.size() - 1) ? ((ListItem) items.get(position)).title.toString()
                : null;
    }

    public String getName(int position)
    {
        return (position >= 0 && position <= items.size() - 1) ? ((ListItem) items.get(position)).subtitle.toString()
                : null;
    }

    // 属性列表
    final HXStockSearchView view;
    /**
     * Icon for rows whose code already exists; the add icon below is used for all other rows.
     */
    Drawable addedDrawable;
    /**
     * ListItem rows, cleared and refilled by CursorUpdateTask.
     */
    List items; // 当前的文字匹配结果

    // 未收藏时的图标
    private Drawable addDrawable;
}
