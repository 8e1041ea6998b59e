/*
 * Holds the view state of a stock page: header type id and title with lazily filled defaults,
 * three table pages, search and display flags, and a list of viewed stocks. addLookedStock accepts
 * only requests whose key code is in lookedStockTypes and builds a record from the request
 * payload. insertLookedStock then removes entries with the same code, or entries that the stock
 * cache ranks against the new one, before appending the new record at the end. Defaults come from
 * overridable methods, so subclasses supply their own type id and title.
 */
package unnamed;

import com.evtanix.android.component.HXStockSearchView;

import java.util.ArrayList;

public class StockPageState {
	/**
	 * Key codes whose requests are recorded as viewed stocks, checked by a linear scan. The array
	 * is public, static and mutable, so a change affects every instance.
	 */
	public static int[] lookedStockTypes = {
			2214,
			2215,
			2216,
			2217,
			2205,
			2223,
			2224,
			2225,
			2226,
			2210
	};
	// about header
    private int typeId = -1;
    private String title; // when null, the default title is used

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private boolean dataLoaded;
    private int selectedIndex = -1;

    public boolean isDataLoaded()
    {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded)
    {
        this.dataLoaded = dataLoaded;
    }

	/**
	 * Any value of 0 or below, including the initial -1, is replaced by getDefaultTypeId on each
	 * call. Because the base default is 0, the value only stays fixed if a subclass returns a
	 * positive id.
	 */
	public int getTypeId(){
        if(typeId <=0) {
            this.typeId = getDefaultTypeId();
        }
		return typeId;
	}

	/**
	 * Fills the title once from getDefaultTitle. An empty string from the base class is kept,
	 * because only null triggers the default.
	 */
	public String getTitle(){
        if(title == null) {
            title = getDefaultTitle();
        }
		return title;
	}

    /**
     * Subclasses override this; the base value 0 makes getTypeId report 0.
     */
    protected int getDefaultTypeId() {
        int defaultTypeId = 0;
        return defaultTypeId;
    }

    protected String getDefaultTitle() {
        return "";
    }

    private ArrayList lookedStocks;

    /**
     * Does nothing unless the key code is a tracked type, because the list lookup returns null
     * otherwise. Payload types 1 and 21 carry a SecurityInfo whose fields fill the record. Type 6
     * carries a code string, and its field and name are looked up from it. Any other type, or a
     * null code, adds nothing; mode is stored unchanged in the record.
     */
    public void addLookedStock(TradeRequest request, int mode) {
        ArrayList list = getLookedStockList(request.getKeyCode());
        if(list != null) {
            TypedPayload pyaload = request.getPayload();
            if(pyaload != null) {
                LookedStockRecord newLookedRecord = null;
                int type = pyaload.getType();
                if(type == 1 || type == 21) {
                    SecurityInfo securityInfo = (SecurityInfo)pyaload.getValue();
                    newLookedRecord = new LookedStockRecord(securityInfo.name, securityInfo.code, securityInfo.alias, mode);
                } else if(type == 6) {
                    String stockCode = (String)pyaload.getValue();
                    String type1 = null;
                    String name = null;
                    if(stockCode != null) {
                        type1 = AppFacade.getStockField(stockCode);
                        name = AppFacade.getStockName(stockCode);
                        newLookedRecord = new LookedStockRecord(stockCode, name, type1, mode);
                    }
                }
                if(newLookedRecord != null) {
                    insertLookedStock(list, newLookedRecord);
                }
            }
        }
    }

    public ArrayList getLookedStocks() {
        return lookedStocks;
    }

    /**
     * Walks the list from the newest entry at the end back to the oldest. An entry whose code ends
     * with the new code is removed so the new record is appended at the end, unless it is already
     * last, in which case nothing changes. Other entries are compared through the stock cache
     * using their numeric fields: level 1 removes the older entry and keeps scanning, level 3
     * stops and skips adding, and other levels keep scanning.
     */
    private void insertLookedStock(ArrayList lookedStockList, LookedStockRecord stockRecord) {
        // A missing field is filled from the code, because it is parsed as an integer below.
        if(stockRecord.field == null || stockRecord.field.equals("")) {
            stockRecord.field = AppFacade.getStockField(stockRecord.code);
        }
        int size = lookedStockList.size();
        boolean isAddStock = true;
        StockIdConvertor ic = AppComponentHolder.getAppFrame().getStockCache();
        try {
            int m2 = Integer.valueOf(stockRecord.field);
            // Example: the list is [A, B, C] and C is compared at a level other than 1 or 3. A new
            // record with C's code finds C last and returns unchanged; one with B's code removes B
            // at i=1 and appends it, giving [A, C, B].
            int i = size - 1;
            while(i >= 0) {
                LookedStockRecord curRecord = (LookedStockRecord)lookedStockList.get(i);
                if(curRecord.code.endsWith(stockRecord.code)) {
                    if(i != size - 1) {
                        lookedStockList.remove(i);
                        break;
                    } else {
                        return;
                    }
                } else {
                    int level = ic.compareLevel(curRecord.code, Integer.valueOf(curRecord.field).intValue(), stockRecord.code, m2);
                    if(level == 1) {
                        // Removing while walking downward leaves the not-yet-visited lower indices
                        // unchanged.
                        lookedStockList.remove(i);
                    } else if(level == 3) {
                        isAddStock = false;
                        break;
                    }
                }
                --i;
            }
        } catch(NumberFormatException e) {
            // A non-numeric or null field ends the scan here; isAddStock is still true, so the
            // record is appended anyway.
            AppLog.logError("RuntimeDataManager", "addLookedStockInfo() " + e.getMessage());
        }

        if(isAddStock) {
            lookedStockList.add(stockRecord);
        }
    }

    /**
     * Creates the shared list on first use for a tracked key code, with capacity 2; returns null
     * for untracked codes.
     */
    private ArrayList getLookedStockList(int keyCode) {
        ArrayList list = null;
        if(isLookedStockType(keyCode)) {
            if(lookedStocks == null) {
                lookedStocks = new ArrayList(2);
            }
            list = lookedStocks;
        }
        return list;
    }

    private boolean isLookedStockType(int keyCode) {
        boolean result = false;
        int length = lookedStockTypes.length;
        for(int i = 0; i < length; ++i) {
            if(lookedStockTypes[i] == keyCode) {
                result = true;
                break;
            }
        }
        return result;
    }


    public TableData getSecondaryPage() {
        return secondaryPage;
    }

    public void setSecondaryPage(TableData secondaryPage) {
        this.secondaryPage = secondaryPage;
    }

    private TableData secondaryPage;


    public void setPrimaryPage(TableData primaryPage) {
        this.primaryPage = primaryPage;
    }

    public TableData getPrimaryPage() {
        return primaryPage;
    }

    private TableData primaryPage;

    public void setTertiaryPage(TableData tertiaryPage) {
        this.tertiaryPage = tertiaryPage;
    }

    public TableData getTertiaryPage() {
        return tertiaryPage;
    }

    private TableData tertiaryPage;

	private SecurityInfo stockKey;

    public void setStockKey(SecurityInfo stockKey) {
        this.stockKey = stockKey;
    }

    private HXStockSearchView searchView = null;

    private boolean landscapeTip = false;
    private boolean selfcodePortrait = false;
    private boolean curvePortrait = false;

    private boolean fullScreen = false;
	private boolean searchEnabled = false;

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    private boolean stockSearchFlag = false;

    public void setStockSearchFlag(boolean stockSearchFlag) {
        this.stockSearchFlag = stockSearchFlag;
    }

    public boolean isStockSearchFlag() {
        return stockSearchFlag;
    }

	public boolean isLandscapeTip() {
		return landscapeTip;
	}
	
	/**
	 * Maps three feature ids to their flags; any other id is reported as enabled. A null id throws
	 * NullPointerException.
	 */
	public boolean isFeatureEnabled(String featureId) {
		if(featureId.equals("landscape_tip")) {
			return isLandscapeTip();
		} else if(featureId.equals("selfcode_por")) {
			return isSelfcodePortrait();
		} else if(featureId.equals("curve_por")) {
			return isCurvePortrait();
		} else {
			return true;
		}
	}
	
	/**
	 * loadUserInfo in UserInfo clears this when a different user name is loaded.
	 */
	private boolean pendingUpdate = false;

    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

	public boolean isSelfcodePortrait() {
		return selfcodePortrait;
	}

	public boolean isCurvePortrait() {
		return curvePortrait;
	}

    private boolean visible = false;
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean expanded = false;

	public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

	public boolean isFullScreen() {
		return fullScreen;
	}
	 public void setFullScreen(boolean value) {
		fullScreen = value;
	}

    /**
     * Starts empty rather than null, so callers can read it before any search.
     */
    private String searchText = "";

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
    private String hint = "";
    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public HXStockSearchView getSearchView() {
        return searchView;
    }

    public void setSearchView(HXStockSearchView searchView) {
        this.searchView = searchView;
    }

    private boolean autoRefresh = false;
}
