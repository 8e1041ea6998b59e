/*
 * Runs on a Timer thread and reads appFrame from the shared NetOperationManager each time it
 * fires, so a null frame at that moment skips both the listener registration and the update check.
 */
package unnamed;

import java.util.TimerTask;

// Registers the auto update manager with the sync manager's frame and starts an update check.
class AutoUpdateTask extends TimerTask {

    final NetOperationManager syncManager;

    AutoUpdateTask(NetOperationManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void run() {
        AppLog.logError("AppNetOperationManager", "AutoUpdateManager");
        // Failures are only logged by their message and swallowed, so an exception cannot end the
        // Timer's thread.
        try {
            if (syncManager.appFrame != null) {
                AutoUpdateManager autoUpdateManager = AutoUpdateManager.getInstance();
                syncManager.appFrame.addExitListener(autoUpdateManager);
                autoUpdateManager.checkAutoUpdate(true);
            }
        } catch (Exception e) {
            AppLog.logError("AppNetOperationManager", e.getMessage());
        }
    }

}
