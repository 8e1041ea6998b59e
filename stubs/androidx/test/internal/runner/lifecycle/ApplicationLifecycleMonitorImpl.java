// Stand-in for the androidx.test monitor library (not served by Maven Central): the members Robolectric calls.
package androidx.test.internal.runner.lifecycle;

import android.app.Application;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitor;
import androidx.test.runner.lifecycle.ApplicationStage;

public class ApplicationLifecycleMonitorImpl implements ApplicationLifecycleMonitor {
    private ApplicationStage stage;

    public void signalLifecycleChange(Application app, ApplicationStage stage) {
        // Only stores the stage, where the library also notifies its registered callbacks.
        this.stage = stage;
    }
}
