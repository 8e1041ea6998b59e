// Stand-in for the androidx.test monitor library (not served by Maven Central): the members Robolectric calls.
package androidx.test.platform.app;

import android.app.Instrumentation;
import android.os.Bundle;

public final class InstrumentationRegistry {
    private static Instrumentation instrumentation;
    private static Bundle arguments;

    public static void registerInstance(Instrumentation instr, Bundle args) {
        instrumentation = instr;
        arguments = args;
    }

    public static Instrumentation getInstrumentation() {
        // Gives null before registerInstance, where the library throws IllegalStateException.
        return instrumentation;
    }

    public static Bundle getArguments() {
        return arguments;
    }
}
