/*
 * Gives a ColumnDragableTable's list one DragableListViewItem per position, read from whatever
 * TableModel setModel last stored. Rows outside the model's loaded block still exist as
 * placeholders. This lets the list span the whole result while only one block holds data. Each
 * bound row is scrolled horizontally to match the table's header, so its cells stay under the
 * header's columns.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.plat.androidTV.R;

/**
 * Rows of a ColumnDragableTable: one per row of the whole result (totalCount), filled from the
 * model for the loaded block and showing the table's loading text elsewhere. A new row is scrolled
 * to the header's horizontal offset.
 */
public class TableAdapter extends BaseAdapter {
    final ColumnDragableTable table;
    private TableModel model;

    public TableAdapter(ColumnDragableTable table) {
        this.table = table;
    }

    public void setModel(TableModel model) {
        this.model = model;
    }

    public TableModel getModel() {
        return model;
    }

    @Override
    public int getCount() {
        if (model == null) {
            return 0;
        }
        // Takes the larger of totalCount and the end of the loaded block, so loaded rows are never
        // cut off. For example, totalCount 0 with startRow 20 and rowCount 10 gives 30 positions.
        return Math.max(model.totalCount, model.startRow + model.rowCount);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DragableListViewItem item;
        if (convertView instanceof DragableListViewItem) {
            item = (DragableListViewItem) convertView;
        } else {
            item = (DragableListViewItem) LayoutInflater.from(table.getContext()).inflate(
                    R.layout.column_dragable_list_item, null);
        }
        TableModel data = model;
        if (data == null || data.columnIds == null) {
            return item;
        }
        int columns = data.columnIds.length;
        String[] texts = new String[columns];
        int[] cellColors = new int[columns];
        // The position is absolute, while values is indexed from startRow. For example, position
        // 25 with startRow 20 reads values[4].
        int row = position - data.startRow;
        // Checks values.length as well as rowCount, so a rowCount larger than the rows held falls
        // to the placeholder instead of indexing past the array.
        if (row >= 0 && row < data.rowCount && data.values != null && row < data.values.length) {
            for (int i = 0; i < columns; i++) {
                texts[i] = data.values[row][i];
                // Forces full alpha so the stored colour always draws opaque.
                cellColors[i] = data.colors[row][i] | 0xFF000000;
            }
        } else {
            for (int i = 0; i < columns; i++) {
                // Placeholder row: the table's loading text goes in the first column, the other
                // cells are empty, and every cell is grey.
                texts[i] = i == 0 ? table.loading : "";
                cellColors[i] = 0xFF888888;
            }
        }
        item.setValues(texts, cellColors);
        LinearLayout content = item.getScrollableView();
        if (content != null && table.header != null && table.header.getScrollableView() != null) {
            // A recycled or new row keeps its own scroll offset, so it is moved to the header's
            // current horizontal scroll.
            content.scrollTo(table.header.getScrollableView().getScrollX(), 0);
        }
        return item;
    }
}
