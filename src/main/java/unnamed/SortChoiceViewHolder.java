/*
 * Keeps the title and radio button of one child row, so GroupedListAdapter can refill a recycled
 * row.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.TextView;

class SortChoiceViewHolder {

    final GroupedListAdapter owner;

    TextView title;
    RadioButton radio;

    SortChoiceViewHolder(GroupedListAdapter adapter) {
        owner = adapter;
    }

}
