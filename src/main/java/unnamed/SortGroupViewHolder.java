/*
 * Keeps a group row's title view and selected-choice view for GroupedListAdapter's row recycling.
 */
package unnamed;

import android.widget.TextView;

class SortGroupViewHolder {

    final GroupedListAdapter owner;

    TextView title;
    TextView selectedTitle;

    SortGroupViewHolder(GroupedListAdapter adapter) {
        owner = adapter;
    }

}
