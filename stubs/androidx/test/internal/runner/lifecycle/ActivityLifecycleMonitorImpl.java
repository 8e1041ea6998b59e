// Stand-in for the androidx.test monitor library (not served by Maven Central): the members Robolectric calls.
package androidx.test.internal.runner.lifecycle;

import android.app.Activity;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.Stage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records each activity's latest stage and notifies callbacks from a copy taken under the lock.
 * Unlike androidx, queries here skip the main-thread check, and callbacks are held strongly rather
 * than weakly.
 */
public class ActivityLifecycleMonitorImpl implements ActivityLifecycleMonitor {
    private final Map<Activity, Stage> stages = new WeakHashMap<>();
    private final List<ActivityLifecycleCallback> callbacks = new ArrayList<>();

    public synchronized void addLifecycleCallback(ActivityLifecycleCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeLifecycleCallback(ActivityLifecycleCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized Stage getLifecycleStageOf(Activity activity) {
        return stages.get(activity);
    }

    public synchronized Collection<Activity> getActivitiesInStage(Stage stage) {
        List<Activity> list = new ArrayList<>();
        for (Map.Entry<Activity, Stage> e : stages.entrySet()) {
            if (e.getValue() == stage) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    public void signalLifecycleChange(Stage stage, Activity activity) {
        List<ActivityLifecycleCallback> copy;
        synchronized (this) {
            stages.put(activity, stage);
            copy = new ArrayList<>(callbacks);
        }
        for (ActivityLifecycleCallback c : copy) {
            c.onActivityLifecycleChanged(activity, stage);
        }
    }
}
