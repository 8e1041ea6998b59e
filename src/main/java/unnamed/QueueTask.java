/*
 * Task run by TaskDispatcher; onProgressUpdate returning true lets the next entry start.
 */
package unnamed;

public abstract interface QueueTask {


    public abstract boolean isCancel();
    public abstract boolean onProgressUpdate(Object... values);
    void doInBackground(CachedResult request, TaskDispatcher dispatcher);
}
