/*
 * A Runnable that triggers StockMMDL's view refresh for the component it holds.
 */
package unnamed;

import com.evtanix.android.component.StockMMDL;

public class MmdlRefreshTask implements Runnable{
    
    final StockMMDL owner;
    
    public MmdlRefreshTask(StockMMDL component) {
        owner = component;
    }
    
    @Override
    public void run() {
        StockMMDL.accessRefreshViews(owner);
        
    }

}
