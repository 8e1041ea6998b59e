/*
 * Timer task that prepares and starts the StockListSyncManager using the shared
 * NetOperationManager.
 */
package unnamed;

import java.util.TimerTask;

// Resets the stock list sync manager, sets its ready flag from the gap between the two times and starts a request.
class StockListSyncStartTask extends TimerTask {

    final NetOperationManager syncManager;
    final long beginTime;
    final long endTime;

    StockListSyncStartTask(NetOperationManager syncManager, long beginTime, long endTime) {
        this.syncManager = syncManager;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        AppLog.logVerbose("AppNetOperationManager", "StockListSyncManager");
        try {
            StockListSyncManager manager = StockListSyncManager.getInstance();
            manager.reset();
            // Ready is true only when daysBetween reports fewer than 3, so 2 gives true and 3
            // gives false.
            if (syncManager.daysBetween(beginTime, endTime) >= 3) {
                manager.setReady(false);
            } else {
                manager.setReady(true);
            }
            // Checked after the gap test, so a begin time of 0 always leaves the manager not
            // ready.
            if (beginTime == 0) {
                manager.setReady(false);
            }
            // Without an app frame, the reset and ready flag still apply but no request is sent;
            // any exception is logged so the Timer thread keeps running.
            if (syncManager.appFrame != null) {
                syncManager.appFrame.addExitListener(manager);
                manager.request();
            }
        } catch (Exception e) {
            AppLog.logDebug("StockListSyncManager", "Exception e:" + e.toString());
        }
    }

}
