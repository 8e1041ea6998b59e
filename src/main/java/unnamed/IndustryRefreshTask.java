/*
 * A Runnable that asks StockListBoardSimpleIndustry to update the texts of the board it holds, so
 * the update can be queued with post.
 */
package unnamed;

import com.evtanix.android.component.StockListBoardSimpleIndustry;

public class IndustryRefreshTask implements Runnable{
    
    final StockListBoardSimpleIndustry owner;

    public IndustryRefreshTask(StockListBoardSimpleIndustry component) {
        owner = component;
    }
    
    @Override
    public void run() {
        StockListBoardSimpleIndustry.updateTextsOf(owner);
        
    }

}
