/*
 * Callback that receives whether a cookie update succeeded, along with the response text.
 */
package unnamed;

public interface CookieListener {
    void cookieUpdated(boolean success, String response);
}
