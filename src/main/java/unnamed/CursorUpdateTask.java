/*
 * Rebuilds a SearchResultAdapter's items from a search cursor, then closes the cursor and notifies
 * the adapter. SearchResultAdapter.updateCursor posts this task to the view, so the list changes
 * on the view's UI thread. Items are built only when the view is not iconified and the cursor has
 * rows. Each row with more than six columns becomes a ListItem of highlighted code, name and
 * pinyin, plus a flag for whether AppFacade already has that code. The list is cleared first in
 * every case, so a null or empty cursor leaves it empty.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import com.evtanix.android.component.HXStockSearchView;

class CursorUpdateTask implements Runnable
{
    CursorUpdateTask(SearchResultAdapter adapter, Cursor c)
    {
        this.adapter = adapter;
        this.cursor = c;
    }

    @Override
    public void run()
    {
        // The list is cleared even when no rows follow, so an iconified view or an empty cursor
        // ends up showing an empty list after the notify below.
        adapter.items.clear();
        if (!adapter.view.isIconified() && cursor != null && cursor.getCount() > 0)
        {
            // 获取日志视图
            HXStockSearchView view = adapter.view;
            // Results are about to show, so the log tip is hidden; the check skips the call when
            // the tip is already gone.
            if (HXStockSearchView.getLogTipView(view).getVisibility() != View.GONE)
                HXStockSearchView.getLogTipView(view).setVisibility(View.GONE);

            // 读数据
            int count = cursor.getCount();
            if (cursor.moveToFirst() && count > 0)
            {
                // A null query becomes an empty string so contains and indexOf below cannot throw;
                // an empty query matches at 0 and gives the range 0..0.
                String constraint = adapter.view.getQuery() == null ? "" : adapter.view.getQuery().toString();

                for (int i = 0; i < count; i++)
                {
                    // 第5、6列用于定位匹配位置以便高亮
                    if (cursor.getColumnCount() > 6)
                    {
                        CharSequence code;
                        CharSequence name;
                        CharSequence pinyin;
                        String spell = cursor.getString(5);
                        String editDocLink = cursor.getString(6);
                        if (editDocLink != null)
                        {
                            if (editDocLink.contains(constraint))
                            {
                                // The offset is found in column 6 but applied to the code text
                                // from column 1. For example, query "60" in "X600" gives pos 1, so
                                // the range is 1..3. The case-sensitive contains chooses this
                                // branch, while the offset comes from an upper-cased search.
                                int pos = editDocLink.toUpperCase().indexOf(constraint.toUpperCase());
                                int start = pos;
                                int end = pos + constraint.length();

                                code = StockSearchAdapter.highlight(cursor.getString(1), start, end);
                            }
                            else
                                code = StockSearchAdapter.highlight(cursor.getString(1), constraint);
                        }
                        else
                            code = StockSearchAdapter.highlight(cursor.getString(1), constraint);

                        if (spell != null)
                        {
                            if (spell.contains(constraint))
                            {
                                // The offset found in column 5 is applied to both the name (column
                                // 2) and the pinyin (column 3).
                                int pos = spell.toUpperCase().indexOf(constraint.toUpperCase());
                                int start = pos;
                                int end = pos + constraint.length();

                                name = StockSearchAdapter.highlight(cursor.getString(2), start, end);
                                pinyin = StockSearchAdapter.highlight(cursor.getString(3), start, end);
                            }
                            else
                            {
                                name = StockSearchAdapter.highlight(cursor.getString(2), constraint);
                                pinyin = StockSearchAdapter.highlight(cursor.getString(3), constraint);
                            }
                        }
                        else
                        {
                            name = StockSearchAdapter.highlight(cursor.getString(2), constraint);
                            pinyin = StockSearchAdapter.highlight(cursor.getString(3), constraint);
                        }

                        // The selected flag is looked up with the code's plain string.
                        boolean selected = AppFacade.isStockExist(code.toString());
                        adapter.items.add(new ListItem(adapter, selected, code, name, pinyin));
                    }
                    // The cursor advances for every row, including rows with too few columns, so
                    // the count-long loop visits each row once.
                    cursor.moveToNext();
                }
            }
        }
        // The cursor handed to updateCursor is closed here, once its rows have been read.
        if (cursor != null)
            cursor.close();
        adapter.notifyDataSetChanged();
    }

    final SearchResultAdapter adapter;
    final Cursor cursor;
}
