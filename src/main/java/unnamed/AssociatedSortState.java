/*
 * Holds the current choice of an expandable list's three groups: sort order, market and sort
 * column. The constructor sets fixed defaults and then calls refresh, which copies each group's
 * selected text, index and id into the fields. The getters read these fields back, and describe
 * formats three of the ids as text.
 */
package unnamed;

import com.evtanix.android.component.AssociatedExpandableList;

public class AssociatedSortState {
	
	final AssociatedExpandableList list;
	private int sortOrder;
	private int sortValue;
	private String marketName;
	private int marketId;
	private int groupOneValue;
	private String sortName;
	private int sortId;
	private int groupTwoValue;
	private int code;
	
	public AssociatedSortState(AssociatedExpandableList list) {
		this.list = list;
		sortOrder = 0;
		sortValue = 0;
		marketName = "\u6caa\u6df1A\u80a1";
		marketId = 0;
		groupOneValue = 0;
		sortName = "\u6da8\u5e45";
		sortId = 34818;
		groupTwoValue = 0;
		code = 3012;
		// Runs last, so any group the adapter already has overrides the defaults above; a group
		// the adapter lacks keeps its default.
		refresh();
	}
	
	public void refresh() {
		int groupCount = AssociatedExpandableList.getAdapter(list).getGroupCount();
		for (int index = 0; index < groupCount; ++index) {
			GroupSection group = (GroupSection)AssociatedExpandableList.getAdapter(list).getGroup(index);
			String name = group.getSelectedText();
			int value = group.getSelectedIndex();
			int id = group.getSelectedId();
			// Group position decides which fields are set. Index 0 sets order and value but drops
			// the text, 1 sets the market, 2 sets the sort column, and any index from 3 up is read
			// but ignored.
			switch (index) {
			case 0: {
				sortValue = value;
				sortOrder = id;
				break;
			}
			case 1: {
				groupOneValue = value;
				marketName = name;
				marketId = id;
				break;
			}
			case 2: {
				groupTwoValue = value;
				sortName = name;
				sortId = id;
				break;
			}
			}
		}
	}
	
	public int getSortOrder() {
		return sortOrder;
	}
	
	public int getSortId() {
		return sortId;
	}
	
	public int getSortValue() {
		return sortValue;
	}
	
	public int getGroupOneValue() {
		return groupOneValue;
	}
	
	public int getGroupTwoValue() {
		return groupTwoValue;
	}
	
	public String describe() {
		return "sortorder=" + sortOrder + "\nmarketid=" + marketId + "\nsortid=" + sortId;
	}
	
	public String getSortName() {
		return sortName;
	}
	
	public String getMarketName() {
		return marketName;
	}
	
	public int getCode() {
		return code;
	}
	
	public int getMarketId() {
		return marketId;
	}
	
	public static int setCode(final AssociatedSortState associatedSortState, final int sortCode) {
		associatedSortState.code = sortCode;
		return sortCode;
	}
}
