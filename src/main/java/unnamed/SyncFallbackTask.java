package unnamed;

import java.util.TimerTask;

// Runs one minute after sync data was received and reloads the indicator model.
class SyncFallbackTask extends TimerTask {

    final PendingSyncTask pendingTask;

    SyncFallbackTask(PendingSyncTask pendingTask) {
        this.pendingTask = pendingTask;
    }

    @Override
    public void run() {
        AppLog.logError("AppNetOperationManager", "SelfCodeSyncPCManager");
        try {
            IndicatorModel.getInstance().reload();
            if (this.pendingTask.application != null) {
                this.pendingTask.application.setBackgroundStartTime(this.pendingTask.timeoutMillis);
            }
        } catch (Exception e) {
        }
    }
}
