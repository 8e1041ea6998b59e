/*
 * Adapts the item list held by MyTechSetting, fetched again through getTechItems on every call
 * rather than kept here. move, remove and clear edit that list in place and then notify the list
 * view. Each row is a MyTechSettingItemView bound to the TechItem at its position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.android.component.MyTechSetting;
import com.evtanix.android.component.MyTechSettingItemView;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

/**
 * Rows of the "my indicators" list, read from the page's item list; move and remove change that
 * list in place.
 */
public class TechListAdapter extends BaseAdapter {

	final MyTechSetting owner;

	public TechListAdapter(MyTechSetting owner) {
		this.owner = owner;
	}

	private ArrayList items() {
		return MyTechSetting.getTechItems(owner);
	}

	public void move(int from, int to) {
		ArrayList items = items();
		// Out-of-range indexes are ignored, so nothing moves and no notification is sent.
		if (from < 0 || from >= items.size() || to < 0 || to >= items.size()) {
			return;
		}
		// The remove shifts later items first, so to indexes the shorter list. For example, moving
		// 0 to 2 in A,B,C gives B,C,A.
		items.add(to, items.remove(from));
		notifyDataSetChanged();
	}

	public void remove(int which) {
		ArrayList items = items();
		if (which >= 0 && which < items.size()) {
			items.remove(which);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		items().clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items() == null ? 0 : items().size();
	}

	@Override
	public Object getItem(int position) {
		return items().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!(convertView instanceof MyTechSettingItemView)) {
			convertView = LayoutInflater.from(owner.getContext())
					.inflate(R.layout.view_mytech_setting_item, null);
		}
		((MyTechSettingItemView) convertView).setData((TechItem) items().get(position));
		return convertView;
	}
}
