/*
 * A Runnable that clears focus from the StockSearch search input; since it touches a view, it has
 * to run on that view's thread.
 */
package unnamed;

import com.evtanix.android.component.StockSearch;

public class BackgroundTask implements Runnable {
    
    final StockSearch owner;
    
    public BackgroundTask(StockSearch component) {
        owner = component;
    }

    @Override
    public void run() {
        StockSearch.getSearchInput(owner).clearFocus();
    }
    
}
