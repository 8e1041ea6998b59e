// Stand-in for the androidx.test monitor library (not served by Maven Central): the members Robolectric calls.
package androidx.test.runner.intent;

/**
 * Declares no members, unlike the library's interface.
 */
public interface IntentMonitor {
}
