/*
 * Polls data for a StockMMDL. Unless the component is hidden, it sends a request carrying the
 * current stock's name as stockcode, then posts the component's refresh task eight seconds later.
 * A hidden component returns before anything is posted, so no further refresh is queued from this
 * run.
 */
package unnamed;

import com.evtanix.android.component.StockMMDL;

public class MmdlPollTask implements Runnable{
    
    final StockMMDL owner;
    
    public MmdlPollTask(StockMMDL component) {
        owner = component;
    }
    
    @Override
    public void run() {
        if (StockMMDL.accessHidden(owner)) {
            return;
        }
        if (StockMMDL.accessStock(owner) != null) {
            String code = StockMMDL.accessStock(owner).name;
            if (code != null && !"".equals(code)) {
                String params = "\r\nstockcode=" + code;
                AppFacade.sendFlaggedRequest(2205,
                        1276, StockMMDL.accessMarketType(owner), params, true,
                        false);
            }
        }
        // postDelayed takes milliseconds, so 8000L is eight seconds. This step runs even when
        // there is no stock or its name is empty.
        StockMMDL.accessHandler(owner).postDelayed(
                StockMMDL.accessRefreshTask(owner),
                8000L);
    }

}
