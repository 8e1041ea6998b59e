/*
 * Caches a group row's title and selected-option text views for view reuse.
 */
package unnamed;

import android.widget.TextView;

class GroupViewHolder {
	
	final OptionExpandableAdapter adapter;

	GroupViewHolder(OptionExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	TextView title;
	
	TextView selectTitle;
}
