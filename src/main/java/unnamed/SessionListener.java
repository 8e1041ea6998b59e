/*
 * Session callbacks for name and sid changes, plus two queried properties.
 */
package unnamed;

/**
 *
 * @Description 会话监听回调
 */
public interface SessionListener {

    void onNameChanged(String sid, String version);

    void onSidChanged(String oldSid, String sid);

    boolean isMultiable();

    String getUserLicense();
}
