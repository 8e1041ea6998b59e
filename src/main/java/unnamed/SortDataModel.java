/*
 * Builds two groups of sort choices from Android resources and restores the selected choice in
 * each. The constructor first reads saved state from SharedPreferences, using keys chosen by the
 * sortPref id. It then builds one GroupEntry list from each names/ids array pair and wraps the
 * lists in GroupSection objects named from the group-names array. Group 0 gets the saved
 * selectIndex; group 1 gets the position of the saved sort id within the second ids array.
 * loadSortState must run before buildData, because buildData copies both values into the sections.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SortDataModel {
    
    /**
     * The GroupSection list, built once and returned as is by getGroups.
     */
    private ArrayList groups;

    private int groupNamesRes;
    private String[] groupNames;

    private String[] names1;
    private String[] names2;
    private int[] ids1;
    private int[] ids2;

    private ArrayList items1;
    private ArrayList items2;
    private ArrayList itemLists;

    private int names1Res;
    private int names2Res;
    private int ids1Res;
    private int ids2Res;

    /**
     * The fallback sort id for case 4952, used when nothing is saved and in place of a saved
     * 34313.
     */
    private int defaultSortId = 34818;
    private int sortOrder;
    private int sortPrefRes;
    private int selectIndex = 0;
    /**
     * Stays 0 when the saved sort id is not in the second ids array, so the first choice is
     * selected.
     */
    private int selectedPosition = 0;
    private Context context;

    public SortDataModel(Context context, int groupNamesId, int sortNames1Id, int sortIds1Id, int sortNames2Id, int sortIds2Id, int sortPrefId){
        this.context = context;
        groupNamesRes = groupNamesId;
        names1Res = sortNames1Id;
        ids1Res = sortIds1Id;
        names2Res = sortNames2Id;
        ids2Res = sortIds2Id;
        sortPrefRes = sortPrefId;

        loadSortState(sortPrefId);
        buildData();
    }

    private void loadSortState(int sortPrefId){
        // Reads the second ids array here because the lookups below need it; buildData loads it
        // again later.
        ids2 = context.getResources().getIntArray(ids2Res);
        // Each known id reads its own pair of keys. Any other value leaves both selections at 0.
        switch(sortPrefId){
            case 4828:
                selectIndex = readIntPref("gg_dde_group1_select_index");
                sortOrder = SharedPrefsHelper.getInt(context,"_sp_hexin_table", "zjlx_gg_order_by_id",0);
                // Finds the saved id's position; for example, ids2 {7, 9, 12} with a saved 9 gives
                // selectedPosition 1.
                for(int i=0;i<ids2.length;i++){
                    if(sortOrder==ids2[i]){
                        selectedPosition = i;
                        break;
                    }
                }
                break;
            case 4829:
                selectIndex = readIntPref("bankuai_dde_group1_select_index");
                sortOrder = SharedPrefsHelper.getInt(context,"_sp_hexin_table","zjlx_bankuai_order_by_id",0);
                for(int i=0;i<ids2.length;i++){
                    if(sortOrder==ids2[i]){
                        selectedPosition = i;
                        break;
                    }
                }
                break;
            case 4830:
                selectIndex = readIntPref("jishi_dde_group1_select_index");
                sortOrder = SharedPrefsHelper.getInt(context,"_sp_hexin_table", "zjlx_liquidity_order_by_id",0);
                for(int i=0;i<ids2.length;i++){
                    if(sortOrder==ids2[i]){
                        selectedPosition = i;
                        break;
                    }
                } 
                break;
            case 4952:
                selectIndex = readIntPref("bankuai_group1_select_index");
                // Unlike the other cases, a missing value here falls back to defaultSortId rather
                // than 0.
                sortOrder = SharedPrefsHelper.getInt(context,"_sp_hexin_table", "bankuai_order_by_id",defaultSortId);
                // A saved 34313 is swapped for the default before the lookup, so it never selects
                // its own row.
                if(sortOrder==34313){
                    sortOrder = defaultSortId;
                }
                for(int i=0;i<ids2.length;i++){
                    if(sortOrder==ids2[i]){
                        selectedPosition = i;
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    
    private void buildData(){
        itemLists = new ArrayList();
        items1 = new ArrayList();
        names1 = context.getResources().getStringArray(names1Res);
        ids1 = context.getResources().getIntArray(ids1Res);
        // Each ids array needs at least as many entries as its names array, because the loop
        // indexes the ids by name position.
        for(int i=0;i<names1.length;++i){
            GroupEntry team = new GroupEntry(ids1[i], names1[i]);
            items1.add(team);
        }
        items2 = new ArrayList();
        names2 = context.getResources().getStringArray(names2Res);
        ids2 = context.getResources().getIntArray(ids2Res);
        for(int i=0;i<names2.length;++i){
            GroupEntry team = new GroupEntry(ids2[i], names2[i]);
            items2.add(team);
        }
        itemLists.add(items1);
        itemLists.add(items2);

        groupNames = context.getResources().getStringArray(groupNamesRes);
        groups = new ArrayList();
        // The number of group names sets how many sections are made. itemLists holds only two
        // lists, so at most two names can be used.
        for(int i=0;i<groupNames.length;++i){
            GroupSection group = new GroupSection(groupNames[i],(List) itemLists.get(i));
            // Only the first two sections receive a selection, taken from the state loaded
            // earlier.
            if(i==0){
                group.setSelectedIndex(selectIndex);
            }
            else if(i==1){
                group.setSelectedIndex(selectedPosition);
            }
            groups.add(group);
        }

    }

    public ArrayList getGroups(){
        return this.groups;
    }

    /**
     * Every read uses the "_sp_hexin_table" file and returns 0 when the key is missing.
     */
    private int readIntPref(String key){
        return SharedPrefsHelper.getInt(context,"_sp_hexin_table", key, 0);
    }

}
