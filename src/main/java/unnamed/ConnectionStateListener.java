/*
 * Request-progress callbacks: a retry with its type, or pending response counts.
 */
package unnamed;

public interface ConnectionStateListener {
    void onRetry(int requestId, int type);

    void onPending(int requestId, int pendingCount);
}
