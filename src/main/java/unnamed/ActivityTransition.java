/*
 * Applies an enter and exit animation pair to an activity's next transition.
 */
package unnamed;

import android.app.Activity;

final class ActivityTransition {
    public void playTransition(Activity activity, int inAnim, int outAnim) {
        activity.overridePendingTransition(inAnim, outAnim);
    }
}
