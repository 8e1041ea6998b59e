/*
 * Runs queued QueueEntry tasks one at a time on a single AsyncTask worker. enqueue adds an entry
 * to the pending Vector and wakes the worker, which takes the head entry, clears ready and calls
 * the task's doInBackground. The task reports back through publish. On the UI thread,
 * onProgressUpdate sets ready again once the task's own onProgressUpdate returns true, and wakes
 * the worker for the next entry. clearQueue empties the queue and drops the singleton, so a
 * waiting worker leaves its loop.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Vector;

public class TaskDispatcher extends AsyncTask {

    private QueueEntry current;
    private Vector pending;
    /**
     * False from taking an entry until its task releases the queue or throws. It is shared between
     * the worker and UI threads, so only one task runs at a time.
     */
    private volatile boolean ready;
    private static TaskDispatcher instance;

    private TaskDispatcher() {
        pending = new Vector();
        ready = true;
    }

    public static void clearQueue() {
        if (instance != null) {
            instance.pending.removeAllElements();
            instance.wakeUp();
        }
        instance = null;
    }

    public static TaskDispatcher getInstance() {
        // A finished AsyncTask cannot be executed again, so a new instance and worker replace it.
        if (instance == null || instance.getStatus() == AsyncTask.Status.FINISHED) {
            instance = new TaskDispatcher();
            instance.execute(new Void[0]);
        }
        return instance;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return processQueue((Void[]) params);
    }

    protected Void processQueue(Void... params) {
        do {
            synchronized (pending) {
                // sleep while the queue is empty or the current task is still running
                if (pending != null && pending.isEmpty() || !ready) {
                    try {
                        pending.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after a wake-up with nothing queued, as after clearQueue; the worker then
            // ends, and getInstance starts a new one.
            if ((pending == null) || (pending.isEmpty())) {
                break;
            }
            ready = false;

            current = (QueueEntry) pending.remove(0);
            CachedResult request = current.request;
            QueueTask callback = current.callback;

            // A cancelled task is dropped without running, and the loop takes the next entry.
            if (callback.isCancel()) {
                current = null;
                ready = true;
            } else {
                try {
                    // The task calls publish when it is done; until then ready stays false, and
                    // the loop waits at the top.
                    callback.doInBackground(request, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A task that throws releases the queue, so the next entry can run.
                    ready = true;
                }
            }
        } while (true);

        return null;
    }

    private void wakeUp() {
        synchronized (pending) {
            pending.notify();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // When the task returns false it stays current and may publish again; if current is null,
        // the queue is released anyway.
        if ((this.current != null) && (!this.current.callback.onProgressUpdate(values))) {
            return;
        }
        this.current = null;

        this.ready = true;
        if (!this.pending.isEmpty()) {
            wakeUp();
        }
    }

    public void enqueue(QueueEntry entry) {
        if (entry != null) {
            this.pending.add(entry);
            // While a task is running, no wake-up is sent; onProgressUpdate wakes the worker once
            // that task releases the queue.
            if (this.ready) {
                wakeUp();
            }
        }
    }

    public void publish(Object... values) {
        publishProgress(values);
    }
}
