/*
 * Builds the Intent for a request that opens another screen. A numeric key selects the activity
 * class from a static table, and the activity currently held by AppFacade is used as the Intent's
 * context. RequestDispatcher calls createIntent for request type 7502 and starts whatever it
 * returns.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.plat.androidTV.LoginAndRegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class ActivityRequest extends Request {
    /**
     * Maps activity keys to activity classes. Only key 0 is registered, so any other key makes
     * createIntent return null.
     */
    private static Map activityMap = new HashMap();
    private int activityKey;
    private String extra;
    private boolean newTask;

    static {
        activityMap.put(0, LoginAndRegisterActivity.class);
    }

    public ActivityRequest(int type, int key, boolean flag) {
        super(type);
        this.activityKey = key;
        this.newTask = flag;
    }

    /**
     * Same as the three-argument constructor, but also stores a string that createIntent attaches
     * to the Intent.
     */
    public ActivityRequest(int type, int key, boolean flag, String extra) {
        super(type);
        this.activityKey = key;
        this.newTask = flag;
        this.extra = extra;
    }

    /**
     * Returns null when the key has no class or there is no current activity, and the caller then
     * skips the launch. The newTask flag is stored but not read here.
     */
    public Intent createIntent() {
        Class clz = (Class) activityMap.get(Integer.valueOf(this.activityKey));
        if (clz != null) {
            Activity current = null;
            if (AppFacade.getActivity() != null) {
                current = AppFacade.getActivity().getActivity();
            }
            if (current != null) {
                Intent intent = new Intent(current, clz);
                if (this.extra != null) {
                    // The extra travels under the "param" key and is attached only when the
                    // four-argument constructor supplied it.
                    intent.putExtra("param", this.extra);
                }
                return intent;
            }
        }
        return null;
    }

    @Override
    public int getType() {
        return 7502;
    }
}
