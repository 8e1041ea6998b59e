/*
 * Builds the three sections of market grouping options from resource arrays and restores each
 * section's selected index from saved preferences. The first two sections always use fixed lists.
 * The third is chosen by the saved market id, which maps to one of three lists (3012, 3080 or
 * 3081). initGroups runs only from the constructor, so later preference changes take effect only
 * in a new manager.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.androidTV.R;

import java.util.ArrayList;
import java.util.List;

public class MarketGroupManager {
	
	private String[] firstGroupNames;
	private int[] firstGroupIds;
	private String[] secondGroupNames;
	private int[] secondGroupIds;
	private String[] thirdGroupNames3012;
	private int[] thirdGroupIds3012;
	
	private String[] thirdGroupNames3080;
	private int[] thirdGroupIds3080;
	private String[] thirdGroupNames3081;
	private int[] thirdGroupIds3081;
	
	/**
	 * Lists of GroupEntry, one per name and id pair taken from the same index of the matching
	 * arrays.
	 */
	private ArrayList firstGroups;
	private ArrayList secondGroups;
	private ArrayList thirdGroups3012;
	private ArrayList thirdGroups3080;
	private ArrayList thirdGroups3081;
	
	private String[] groupNames;
	/**
	 * Per-section entry lists in section order; index 2 holds the third list chosen by
	 * marketGroupId.
	 */
	private ArrayList groupLists;
	private ArrayList groups;
	
	private int firstSelectIndex = 0;
	private int secondSelectIndex = 0;
	private int thirdSelectIndex = 0;
	
	private int marketGroupId = 3012;
	
	
	private Context context;
	
	
	public MarketGroupManager(Context context) {  
		this.context = context;
		initGroups();
	}
	
	/**
	 * Maps a market id to its third list: 0 to 4, 13 and 15 give 3012; 5, 9, 10 and 14 give 3080;
	 * 6, 7, 8, 11 and 12 give 3081; any other id gives -1. E.g. 9 gives 3080 and 20 gives -1.
	 */
	private int thirdGroupIdFor(int marketId){
		int groupId = -1;
		if (marketId != 0 && marketId != 1 && marketId != 2 && marketId != 3  && marketId != 4
				&& marketId != 13 && marketId != 15) {
			if (marketId == 5 || marketId == 9 || marketId == 10 || marketId == 14){
				groupId = 3080;
			}else if (marketId == 6 || marketId == 7 || marketId == 8 || marketId == 11 || marketId == 12){
				groupId = 3081;
			}
		}else {
			groupId = 3012;
		}
		return groupId;
	}
	
	private void initGroups(){
		// Defaults to market 0, and so to list 3012, when nothing is saved.
		int maketId = SharedPrefsHelper.getInt(context, "_sp_hexin_table", "gg_market_id", 0);
		marketGroupId = thirdGroupIdFor(maketId);
		groupLists = new ArrayList();
		firstGroups = new ArrayList();
		firstGroupNames = context.getResources().getStringArray(R.array.first_group_name);
		firstGroupIds = context.getResources().getIntArray(R.array.first_group_id);
		// Names and ids pair by index, so each id array needs at least as many entries as its name
		// array.
		for (int i = 0; i < firstGroupNames.length; i++) {
			GroupEntry entry = new GroupEntry(firstGroupIds[i],firstGroupNames[i]);
			firstGroups.add(entry);
		}
		secondGroups = new ArrayList();
		secondGroupNames = context.getResources().getStringArray(R.array.second_group_name);
		secondGroupIds = context.getResources().getIntArray(R.array.second_group_id);
		for (int i = 0; i < secondGroupNames.length; i++) {
			GroupEntry entry = new GroupEntry(secondGroupIds[i],secondGroupNames[i]);
			secondGroups.add(entry);
			// The second section selects the entry whose id equals the saved market id; with
			// duplicate ids the last match wins, and with no match it stays at 0.
			if (secondGroupIds[i] == maketId) {
				secondSelectIndex = i;
				SharedPrefsHelper.putInt(context, "_sp_hexin_table", "market_group2_select_index", 0);
			}
		}
		
		thirdGroups3012 = new ArrayList();
		thirdGroupNames3012 = context.getResources().getStringArray(R.array.third_group_name3012);
		thirdGroupIds3012 = context.getResources().getIntArray(R.array.third_group_id3012);
		for (int i = 0; i < thirdGroupNames3012.length; i++) {
			GroupEntry entry = new GroupEntry(thirdGroupIds3012[i],thirdGroupNames3012[i]);
			thirdGroups3012.add(entry);
		}
		
		thirdGroups3080 = new ArrayList();
		thirdGroupNames3080 = context.getResources().getStringArray(R.array.third_group_name3080);
		thirdGroupIds3080 = context.getResources().getIntArray(R.array.third_group_id3080);
		for (int i = 0; i < thirdGroupNames3080.length; i++) {
			GroupEntry entry = new GroupEntry(thirdGroupIds3080[i],thirdGroupNames3080[i]);
			thirdGroups3080.add(entry);
		}
		
		thirdGroups3081 = new ArrayList();
		thirdGroupNames3081 = context.getResources().getStringArray(R.array.third_group_name3081);
		thirdGroupIds3081 = context.getResources().getIntArray(R.array.third_group_id3081);
		for (int i = 0; i < thirdGroupNames3081.length; i++) {
			GroupEntry entry = new GroupEntry(thirdGroupIds3081[i],thirdGroupNames3081[i]);
			thirdGroups3081.add(entry);
		}
		
		groupLists.add(firstGroups);
		groupLists.add(secondGroups);
		// Only the list matching marketGroupId becomes the third section.
		if (marketGroupId == 3012) {
			groupLists.add(thirdGroups3012);
		}else if (marketGroupId == 3080) {
			groupLists.add(thirdGroups3080);
		}else if (marketGroupId == 3081) {
			groupLists.add(thirdGroups3081);
		}
		
		groupNames = context.getResources().getStringArray(R.array.group_name);
		
		groups = new ArrayList();
		for (int i = 0; i < groupNames.length; i++) {
			GroupSection section = new GroupSection(groupNames[i],(List)groupLists.get(i));
			if (i == 0) {
				// First section: selects the first entry whose id matches the saved sort id,
				// default 0; no match keeps index 0.
				int sortId = SharedPrefsHelper.getInt(context, "_sp_hexin_table", "market_sort_order_id", 0);
				ArrayList list = (ArrayList) groupLists.get(i);
				for (int j = 0; j < list.size(); j++) {
					if (((GroupEntry)list.get(j)).getId() == sortId) {
						firstSelectIndex = j;
						break;
					}
				}
				section.setSelectedIndex(firstSelectIndex);
			}else if (i == 1) {
				section.setSelectedIndex(secondSelectIndex);
			}else if (i == 2) {
				// Third section: the same search with the saved order-by id, defaulting to 34818.
				int sortId = SharedPrefsHelper.getInt(context, "_sp_hexin_table", "market_order_by_id", 34818);
				ArrayList list = (ArrayList) groupLists.get(i);
				for (int j = 0; j < list.size(); j++) {
					if (((GroupEntry)list.get(j)).getId() == sortId) {
						thirdSelectIndex = j;
						break;
					}
				}
				section.setSelectedIndex(thirdSelectIndex);
			}
			groups.add(section);
		}
	}

	/**
	 * Returns the held list itself, so callers share it.
	 */
	public ArrayList getGroups() {
		return groups;
	}

	public ArrayList getThirdGroup3080() {
		return thirdGroups3080;
	}

	public ArrayList getThirdGroup3081() {
		return thirdGroups3081;
	}
	
	public ArrayList getThirdGroup3012() {
		return thirdGroups3012;
	}

}
