/*
 * Filename filter used by readVersionFromFiles to pick vc_ files; accept compares the directory by
 * reference with the File given at construction.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class VersionFileFilter implements FilenameFilter {
    final PassportFileManager manager;

   final File dir;

    VersionFileFilter(PassportFileManager manager, File directory) {
        this.manager = manager;
        this.dir = directory;
    }

    @Override
    public boolean accept(File directory, String filename) {
        return (directory == this.dir) && (filename.startsWith("vc_"));
    }
}
