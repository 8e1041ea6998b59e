/*
 * A Runnable that gives focus to the StockSearch search input. It is the counterpart of
 * BackgroundTask and likewise has to run on the view's thread.
 */
package unnamed;

import com.evtanix.android.component.StockSearch;

public class ForegroundTask implements Runnable {
    
    final StockSearch owner;
    
    public ForegroundTask(StockSearch component) {
        owner = component;
    }
    
    @Override
    public void run() {
        StockSearch.getSearchInput(owner).requestFocus();
    }
    
}
