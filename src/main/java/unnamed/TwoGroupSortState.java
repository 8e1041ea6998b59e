/*
 * Reads the current choices from a two-group expandable sort list and turns them into request
 * text. refresh walks the adapter's groups. From group 0 it keeps the selected position and that
 * choice's id as sortOrder. From group 1 it keeps the position, text and id as sortName and
 * sortId. The constructor sets defaults and then calls refresh, so the list's adapter must already
 * exist.
 */
package unnamed;

import com.evtanix.android.component.TwoGroupAssociatedExpandableList;

public class TwoGroupSortState {

    final TwoGroupAssociatedExpandableList list;

    private int primaryValue;
    private int secondaryValue;
    private int sortOrder;
    private String sortName;
    private int sortId;

    public TwoGroupSortState(TwoGroupAssociatedExpandableList component) {
        list = component;
        // initialize default values.
        sortOrder = 0;
        primaryValue = 0;
        sortName = "涨幅";
        sortId = 34818;
        secondaryValue = 0;
        refresh();
    }

    public String getSortName() {
        return sortName;
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public void refresh() {
        // Groups after the first two are read, but their values are ignored.
        int groupCount = TwoGroupAssociatedExpandableList.getAdapter(list).getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            GroupSection group = (GroupSection) TwoGroupAssociatedExpandableList.getAdapter(list).getGroup(i);
            String name = group.getSelectedText();
            int innerPos = group.getSelectedIndex();
            int value = group.getSelectedId();
            switch (i) {
                case 0:
                    primaryValue = innerPos;
                    sortOrder = value;
                    break;
                case 1:
                    secondaryValue = innerPos;
                    sortName = name;
                    sortId = value;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the values from the last refresh, so call refresh after a choice changes. For example,
     * sortOrder 1 and sortId 34818 give "sortorder=1\nsortid=34818".
     */
    public String toQueryString() {
        StringBuffer request = new StringBuffer();
        request.append("sortorder=").append(sortOrder);
        request.append("\n");
        request.append("sortid=").append(sortId);
        return request.toString();
    }

    public int getSortId() {
        return sortId;
    }

}
