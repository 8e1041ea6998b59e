/*
 * Background thread that deletes old crash reports and then installs a CrashHandler wrapping the
 * current default handler. If a CrashHandler is already the default, it installs nothing, so
 * handlers are never chained twice.
 */
package unnamed;

import android.content.Context;

final class CrashSetupThread extends Thread {
    final Context context;

    CrashSetupThread(Context context) {
        this.context = context;

    }

    public void run() {
    	CrashReporter.deleteReports(context);
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, currentHandler));
    }
}
