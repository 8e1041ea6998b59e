/*
 * Pairs a CachedResult request with the QueueTask that TaskDispatcher runs on it.
 */
package unnamed;

public class QueueEntry {

    QueueTask callback;
    CachedResult request;

    public QueueEntry(CachedResult request, QueueTask callback) {
        this.request = request;
        this.callback = callback;
    }
}
