package unnamed;

import android.widget.TextView;

/**
 * Keeps the title views of a group row so they aren't looked up again when the row is reused.
 */
class GroupViewHolder2 {

    final GroupedListAdapter owner;

    TextView title;
    TextView selectedTitle;

    GroupViewHolder2(GroupedListAdapter adapter) {
        owner = adapter;
    }

}
