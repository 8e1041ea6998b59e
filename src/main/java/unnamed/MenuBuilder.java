/*
 * Adjusts a menu that fillMenu has already filled, adding or removing a few fixed-id items
 * according to app state. Each item is found by its menu item id and created from the page's data
 * entry whose TCP port equals that id. canUpdateMenu returns false, so BaseUiManager.updateMenu
 * rebuilds the menu each time it has one.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Iterator;

public class MenuBuilder {

    private IdConvertor idCache = new IdConvertor();

    public MenuBuilder() {
    }
    
    public void buildMenu(LifecyclePage data, Menu menu) {
        addToggleItem(data, menu);
        addMarketItem(data, menu);
    }

    public boolean canUpdateMenu(int pageItemCount, Menu menu) {
        return false;
    }

    /**
     * Acts only when the page has a name and at least one of items 6000 and 6019 is already in the
     * menu. Afterwards at most one of them remains, chosen by AppFacade.isStockExist for the page
     * name. Example: the stock exists and the menu holds only 6000, so 6000 is removed, stockId
     * becomes 6019, and the entry with TCP port 6019 is appended at order menu.size().
     */
    private void addToggleItem(LifecyclePage data, Menu menu) {
        String pageName = data.getPageName();
        if (pageName != null) {
            int stockId = 0;
            
            MenuItem toggleOnItem = menu.findItem(6000);
            MenuItem toggleOffItem = menu.findItem(6019);
            if (toggleOnItem != null || toggleOffItem != null) {
                if (!AppFacade.isStockExist(pageName)) {
                    if (toggleOffItem != null) {
                        menu.removeItem(6019);
                    }
                    
                    if (toggleOnItem == null) {
                        stockId = 6000;
                    }
                } else {
                    if (toggleOnItem != null) {
                        menu.removeItem(6000);
                    }
                    
                    if (toggleOffItem == null) {
                        stockId = 6019;
                    }
                }
                
                if (stockId != 0) {
                    Iterator iterator = data.getDataIterator();
                    if (iterator != null) {
                        ServerEntry entry = findItemById(iterator, stockId);
                        if (entry != null) {
                            int index = menu.size();
                            MenuItem item = menu.add(1, entry.getTcpPort(), index, entry.getName());
                            int iconId = ImageResourceMap.getIconId(entry.getValue(), 0);
                            if (iconId != 0) {
                                item.setIcon(iconId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the iterator to the first ServerEntry whose TCP port equals the id, skipping other
     * element types, and returns null if none matches. The iterator is left partly consumed, so
     * each caller fetches a fresh one.
     */
    public static ServerEntry findItemById(Iterator iterator, int stockId) {
        ServerEntry stockEntry = null;
        
        while (iterator.hasNext()) {
            NameValuePair data = (NameValuePair) iterator.next();
            if (!(data instanceof ServerEntry)) {
                continue;
            }
            
            ServerEntry entry = (ServerEntry) data;
            if (entry.getTcpPort() == stockId) {
                stockEntry = entry;
                break;
            }
        }
        
        return stockEntry;
    }

    /**
     * Runs only for a page whose item count is 2223 and whose stock field parses as an int; a null
     * or non-numeric field makes parseInt throw, and the method returns. Item 6080 is added in
     * group 0 when the code indexes for the page name and market type include 7030. It is removed
     * otherwise, including when no indexes come back.
     */
    private void addMarketItem(LifecyclePage data, Menu menu) {
        if (2223 == data.getItemCount()) {
            String pageName = data.getPageName();
            if (pageName != null) {
                String stockField = AppFacade.getStockField(pageName);
                int marketType = 0;

                try {
                    marketType = Integer.parseInt(stockField);
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();

                    return;
                }

                int[] marketIds = null;
                if (idCache == null) {
                    idCache = new IdConvertor();
                } else {
                    marketIds = idCache.getCodeIndexes(pageName, marketType);
                }

                boolean toggleItem = marketIds == null;
                MenuItem marketItem = menu.findItem(6080);
                Iterator iterator = data.getDataIterator();
                if (!toggleItem && containsId(marketIds, 7030)) {
                    if (marketItem == null && iterator != null) {
                        ServerEntry entry = findItemById(iterator, 6080);
                        if (entry != null) {
                            int index = menu.size();
                            MenuItem item = menu.add(0, entry.getTcpPort(), index, entry.getName());
                            int iconId = ImageResourceMap.getIconId(entry.getValue(), 0);
                            if (iconId != 0) {
                                item.setIcon(iconId);
                            }
                        }
                    }
                } else if (marketItem != null) {
                    menu.removeItem(6080);
                }
            }
        }
    }

    /**
     * Linear search; a null array contains nothing.
     */
    private boolean containsId(int[] codes, int targetCode) {
        boolean isContained = false;
        
        if (codes != null) {
            for (int index = 0; index < codes.length; index++) {
                if (targetCode == codes[index]) {
                    isContained = true;
                    break;
                }
            }
        }
        
        return isContained;
    }

}
