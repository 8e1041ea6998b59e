/*
 * Runs the one LogoUpdateTask made in onCreate on a one-thread executor each time the service is
 * started. Its unbounded queue keeps starts that arrive during a run waiting, so runs never
 * overlap.
 */
package com.evtanix.plat.androidTV;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.LogoUpdateTask;

/**
 * Started when the app exits; refreshes the stored logos on one worker thread and stops itself
 * when the update task is done.
 */
public class LogoUpgradeService extends Service {
    private ThreadPoolExecutor executor;
    private LogoUpdateTask updateTask;

    public static ThreadPoolExecutor getExecutor(LogoUpgradeService service) {
        return service.executor;
    }

    public static LogoUpdateTask getUpdateTask(LogoUpgradeService service) {
        return service.updateTask;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        updateTask = new LogoUpdateTask(this, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A shut-down executor would reject the task, so a start then does nothing.
        if (!executor.isShutdown()) {
            executor.execute(updateTask);
        }
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
