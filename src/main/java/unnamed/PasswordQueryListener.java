/*
 * Listener with a single no-argument refresh() callback.
 */
package unnamed;

public interface PasswordQueryListener {

    void refresh();
}
