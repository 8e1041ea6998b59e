// Stand-in for the androidx.test monitor library (not served by Maven Central): the members Robolectric calls.
package androidx.test.internal.runner.intent;

import android.content.Intent;
import androidx.test.runner.intent.IntentMonitor;

/**
 * Does nothing with the intent, unlike the library's monitor, which passes it to its registered
 * callbacks.
 */
public class IntentMonitorImpl implements IntentMonitor {
    public void signalIntent(Intent intent) {
    }
}
