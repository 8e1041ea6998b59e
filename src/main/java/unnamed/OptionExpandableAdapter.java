/*
 * Adapts the GroupSection list from a MarketGroupManager to an expandable list. Each group row
 * shows the group name and its selected option. Each child row shows an option's text with a radio
 * button checked for the selected one. The list is fetched at construction and replaced by reload,
 * while setGroup swaps one section in place; callers then call notifyChanged to redraw. Row views
 * are recycled through holders stored in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;

public class OptionExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private MarketGroupManager dataSource;
	/**
	 * Raw list whose items are cast to GroupSection wherever they are read.
	 */
	private ArrayList groups;

	public OptionExpandableAdapter(Context c) {
		this.inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataSource = new MarketGroupManager(c);
		// Loads groups at once, so the other methods can index the list right after construction.
		reload();
	}

	public void reload() {
		// Does not redraw; call notifyChanged afterwards.
		this.groups = dataSource.getGroups();
	}

	/**
	 * 取组件的对象
	 */
	public Object getChild(int groupPosition, int childPosition) {
		GroupSection gs = (GroupSection) this.groups.get(groupPosition);
		return gs.getChild(childPosition);
	}

	/**
	 * 取得组件id
	 */
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, in line with hasStableIds returning false.
		return childPosition;
	}

	/**
	 * 取子条目View
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// A null convertView means no row to recycle, so one is inflated and its holder stored in
		// the tag. A recycled row must come from this method so that its tag is a ChildViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_expandable_list_item,
					null);
			holder = new ChildViewHolder(this);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.radioButton = (RadioButton) convertView
					.findViewById(R.id.item_radiobutton);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		GroupEntry item = ((GroupSection)groups.get(groupPosition)).getChild(childPosition);
		GroupSection gs = (GroupSection) groups.get(groupPosition);
		// A null entry leaves a recycled row showing its previous text.
		if (item != null) {
			holder.title.setText(item.getText());
			// Checked only for the group's selected index, so at most one child per group shows as
			// selected.
			holder.radioButton.setChecked(gs.isSelected(childPosition));
		}
		return convertView;
	}

	public void notifyChanged() {
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取子条目的数量
	 */
	public int getChildrenCount(int groupPosition) {
		GroupSection gs = (GroupSection) groups.get(groupPosition);
		return gs.getChildCount();
	}

	/**
	 * 取得给定位置的对象
	 */
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_expandable_list_group,
					null);
			holder = new GroupViewHolder(this);
			holder.title = (TextView) convertView
					.findViewById(R.id.group_title);
			holder.selectTitle = (TextView) convertView
					.findViewById(R.id.group_selectitem_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// getSelectedText reads the selected entry, so a section with no children throws here.
		GroupSection gs = (GroupSection) groups.get(groupPosition);
		if (gs != null) {
			holder.title.setText(gs.getName());
			holder.selectTitle.setText(gs.getSelectedText());
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Changes only the adapter's list; call notifyChanged to redraw.
	 */
	public void setGroup(int position, GroupSection gs) {
		groups.set(position, gs);
	}
	
	/**
	 * 子条目是否可选中
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public MarketGroupManager getDataSource() {
		return dataSource;
	}

}
