/*
 * Holds the title and radio button of one child row so OptionExpandableAdapter can reuse the row
 * through its tag.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.TextView;

class ChildViewHolder {
	
	final OptionExpandableAdapter adapter;

	ChildViewHolder(OptionExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	TextView title;
	
	RadioButton radioButton;
}
