/*
 * Filename filter used by readPassportVersion to pick am_passport_ files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class PassportFileFilter implements FilenameFilter {
    final PassportFileManager manager;
    final File dir;

    PassportFileFilter(PassportFileManager manager, File directory) {
        this.manager = manager;
        this.dir = directory;
    }

    @Override
    public boolean accept(File directory, String filename) {
        // The directory is compared by reference, which holds because listFiles is called on that
        // same File.
        return (directory == this.dir) && (filename.startsWith("am_passport_"));
    }
}
