/*
 * Shows letters from a list it holds by reference, drawing each as a subtitle line and a summary
 * line. Unselected items are bold white on a translucent grey background, and selected ones are
 * plain grey with no background. setItems stores the given list and notifies, which lets
 * LetterHandler clear and refill the same list.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.InnerLetterListView;
import com.evtanix.plat.androidTV.R;

import java.util.List;

public class LetterListAdapter extends BaseAdapter{
	
	/**
	 * Holds LetterItem entries; getItemAt casts to that type.
	 */
	private List items;
	
	private int count ;
	
	public void setItems(List items) {
		this.items = items;
		// A null list throws here, since its size is read before notifying.
		count =   this.items.size();
		this.notifyDataSetChanged();
	}

	final InnerLetterListView owner;
	
	public LetterListAdapter(InnerLetterListView v){
		this.owner = v;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	/**
	 * Returns null for a missing list or an out-of-range position rather than throwing.
	 */
	public LetterItem getItemAt(int position){
		LetterItem item =  null;
		if (this.items != null && position >= 0 && position < items.size()){
			item =  (LetterItem) this.items.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			layout = (LinearLayout) View.inflate(owner.getContext(), R.layout.view_message_item, null);
			convertView = layout;
		}else {
			layout = (LinearLayout)convertView;
		}
		// Reads the list directly, so unlike getItemAt this needs a valid position.
		LetterItem item = (LetterItem) items.get(position);
		TextView tv1 = (TextView) layout.findViewById(R.id.view_newsgroup_item_title);
		View background = layout.findViewById(R.id.view_background);
		tv1.setText(item.getSubtitle());
		if (item.getSelected()) {
			tv1.setTypeface(Typeface.DEFAULT);
			tv1.setTextColor(0xFF808080);
			// 0 makes the row background fully transparent.
			background.setBackgroundColor(0);
		}else {
			tv1.setTypeface(Typeface.DEFAULT_BOLD);
			tv1.setTextColor(0xFFFFFFFF);
			// 0x55555555 is grey at about one-third alpha.
			background.setBackgroundColor(0x55555555);
		}
		
		TextView tv2 = (TextView) layout.findViewById(R.id.view_newsgroup_item_source);
		tv2.setText(item.getSummary());
		return convertView;
	}
	
	
	
	

}
