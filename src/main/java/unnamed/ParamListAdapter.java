/*
 * Feeds the indicator rows of a ParamSetting page. setData swaps in the row list and a parallel
 * list of Boolean flags, then asks the list to redraw. getView fills a recycled or newly inflated
 * row with the Indicator's name and shows the mark only when that row's flag is true.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.ParamSetting;
import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

/**
 * Rows of the indicator list page: one Indicator per row, with its flag from the selected list
 * shown as a mark.
 */
public class ParamListAdapter extends BaseAdapter {

	final ParamSetting owner;
	private ArrayList items = new ArrayList();
	private ArrayList selected = new ArrayList();

	public ParamListAdapter(ParamSetting owner) {
		this.owner = owner;
	}

	public void setData(ArrayList items, ArrayList selected) {
		this.items = items;
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null row list from setData counts as empty instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the list has none to recycle.
			convertView = LayoutInflater.from(owner.getContext())
					.inflate(R.layout.view_param_setting_item, null);
		}
		Indicator item = (Indicator) items.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(item != null ? item.getName() : "");
		ImageView mark = (ImageView) convertView.findViewById(R.id.param_mark);
		// Flags are matched to rows by position. A missing flag list or a shorter one hides the
		// mark, so with 5 rows and 3 flags, rows 3 and 4 never show it.
		boolean flag = selected != null && position < selected.size()
				&& ((Boolean) selected.get(position)).booleanValue();
		mark.setVisibility(flag ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
