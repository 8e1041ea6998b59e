/*
 * TimerTask that runs flushPending on its ActionReporter each time the Timer fires it.
 */
package unnamed;

import java.util.TimerTask;

class FlushTask extends TimerTask {

    final ActionReporter reporter;

    FlushTask(ActionReporter actionreporter) {
        super();
        reporter = actionreporter;

    }

    @Override
    public void run() {
        reporter.flushPending();
    }
}
