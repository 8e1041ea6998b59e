// Stand-in for the androidx.test monitor library (not served by Maven Central): the members Robolectric calls.
package androidx.test.runner.intent;

public final class IntentStubberRegistry {
    private static IntentStubber instance;

    public static boolean isLoaded() {
        // No member sets instance, so this is always false, unlike the library, which has
        // registerInstance.
        return instance != null;
    }

    public static IntentStubber getInstance() {
        return instance;
    }
}
