// Stand-in for the androidx.test monitor library (not served by Maven Central): the members Robolectric calls.
package androidx.test.runner.intent;

import android.app.Instrumentation;
import android.content.Intent;

public interface IntentStubber {
    Instrumentation.ActivityResult getActivityResultForIntent(Intent intent);
}
