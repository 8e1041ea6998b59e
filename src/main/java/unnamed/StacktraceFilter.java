/*
 * Accepts file names ending in .stacktrace, the suffix CrashHandler gives each report.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class StacktraceFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		return name.endsWith(".stacktrace");
	}
}
