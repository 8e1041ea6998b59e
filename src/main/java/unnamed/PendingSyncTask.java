/*
 * Runnable that checks the data requester's cached tech sync data. Either way the indicator model
 * ends up reloaded and the application's background start time set to timeoutMillis. With no data
 * this happens at once; with data, it happens one minute later through SyncFallbackTask on the
 * shared timer, after the data has been handed over.
 */
package unnamed;

import com.evtanix.plat.androidTV.HexinApplication;

// Hands pending sync data to the indicator model, or reloads the model when there is none.
class PendingSyncTask implements Runnable {

    final long timeoutMillis;
    final NetOperationManager syncManager;
    final HexinApplication application;

    PendingSyncTask(NetOperationManager syncManager, HexinApplication application,
                    long timeoutMillis) {
        this.syncManager = syncManager;
        this.application = application;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        CodedBytes responseData = null;
        // A missing data requester counts as no data.
        if (AppFacade.getDataRequester() != null) {
            responseData = AppFacade.getDataRequester().loadTechSyncCache();
        }
        if (responseData == null) {
            IndicatorModel.getInstance().reload();
            if (this.application != null) {
                this.application.setBackgroundStartTime(this.timeoutMillis);
            }
        } else {
            IndicatorModel.getInstance().receive(responseData);
            syncManager.timer.schedule(new SyncFallbackTask(this), 60L * 1000);
        }
    }

}
