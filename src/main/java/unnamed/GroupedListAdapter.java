/*
 * Feeds an expandable list from a SortDataModel. The constructor builds the model from resource
 * ids and takes its list of GroupSection groups; the view methods then read those sections and
 * their GroupEntry children. A group row shows the group name and the text of its selected child.
 * A child row shows the entry text, with a radio button checked if that child is the group's
 * selected one. Rows are recycled through holder objects stored in view tags. After changing a
 * selection, call refresh so the list redraws.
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

public class GroupedListAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the same list instance that the model returns, so setGroup also changes the model's
     * groups.
     */
    private ArrayList groups;
    private LayoutInflater inflater;

    private SortDataModel model;

    public GroupedListAdapter(Context context, int groupNamesId,
            int sortNames1Id, int sortIds1Id, int sortNames2Id,
            int sortIds2Id, int sortPrefId) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passes the resource ids through unchanged; sortPrefId decides which saved selections the
        // model restores.
        model = new SortDataModel(context,groupNamesId,sortNames1Id,sortIds1Id,sortNames2Id,sortIds2Id,sortPrefId);
        reload();
    }

    /**
     * The model builds its group list only once, in its constructor, so this gets the same list
     * back. It also does not call notifyDataSetChanged.
     */
    public void reload(){
        groups = model.getGroups();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((GroupSection) groups.get(groupPosition)).getChild(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within a group, so child 2 of group 0 and child 2 of group 1 both
        // get id 2.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        SortChoiceViewHolder vholder;
        // A new row is inflated and its views are kept in the tag. A recycled row must have been
        // made here, so that its tag is a SortChoiceViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.view_expandable_list_item, null);
            vholder = new SortChoiceViewHolder(this);
            vholder.title = (TextView) convertView
                    .findViewById(R.id.item_title);
            vholder.radio = (RadioButton) convertView
                    .findViewById(R.id.item_radiobutton);
            convertView.setTag(vholder);
        } else {
            vholder = (SortChoiceViewHolder) convertView.getTag();
        }
        GroupEntry textObj = ((GroupSection) groups.get(groupPosition))
                .getChild(childPosition);
        GroupSection parentGroup = (GroupSection) groups.get(groupPosition);
        // If the section returns no entry, the row is not filled, and a recycled row keeps what it
        // showed before.
        if (textObj != null) {
            vholder.title.setText(textObj.getText());
            // The radio button only reflects the section's selection; after changing that
            // selection, call refresh to redraw.
            vholder.radio.setChecked(parentGroup.isSelected(childPosition));
        }
        return convertView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((GroupSection) groups.get(groupPosition)).getChildCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        SortGroupViewHolder vholder;
        // A recycled group view must carry a SortGroupViewHolder tag, set when it was inflated.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.view_expandable_list_group, null);
            vholder = new SortGroupViewHolder(this);
            vholder.title = (TextView) convertView
                    .findViewById(R.id.group_title);
            vholder.selectedTitle = (TextView) convertView
                    .findViewById(R.id.group_selectitem_title);
            convertView.setTag(vholder);
        } else {
            vholder = (SortGroupViewHolder) convertView.getTag();
        }
        GroupSection group = (GroupSection) groups.get(groupPosition);
        // If the section is null, a recycled group view keeps its old texts.
        if (group != null) {
            vholder.title.setText(group.getName());
            vholder.selectedTitle.setText(group.getSelectedText());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and change whenever the content changes, which is why this returns
        // false.
        return false;
    }

    /**
     * Replaces a section in the shared list without notifying the view; call refresh afterwards.
     */
    public void setGroup(int groupPosition, GroupSection group) {
        groups.set(groupPosition, group);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks.
        return true;
    }

}
