/*
 * Receives integer connection status codes; ConnectionManager implements it.
 */
package unnamed;

public interface StatusListener {
    void onStatus(int status);
}
