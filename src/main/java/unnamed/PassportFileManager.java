/*
 * Keeps version markers as empty files. A vc_<n> file in the app's files directory tracks
 * resource_version, and am_passport_<n> files there and in the external storage root track
 * install_version; both values come from appconfig.properties in the assets at construction.
 * checkVersion wipes local data when the vc_ marker differs and then writes a new marker, while
 * checkPassport swaps the passport markers when the install version differs. The remaining public
 * methods read, write or delete named files in the external storage root, and each only logs when
 * storage is not mounted.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PassportFileManager {

    /**
     * When the config asset is missing, both versions stay 0. A missing or non-numeric value makes
     * parseInt throw NumberFormatException out of the constructor, because only IOException is
     * caught.
     */
    public PassportFileManager(Context context) {
        this.context = context;
        try {
            if (false)
                throw new IOException();
            PropertiesFile config = loadAssetConfig("appconfig.properties");
            if (config != null) {
                this.resourceVersion = Integer.parseInt(config.getProperty("resource_version"));
                this.installVersion = Integer.parseInt(config.getProperty("install_version"));
            }
        } catch (IOException e) {
        }
    }

    /**
     * Version from the vc_ marker found by the last checkVersion; writeVersionFile uses it to name
     * the old marker.
     */
    private int cachedVersion;
    private Context context;
    private int resourceVersion;
    private int installVersion;

    /**
     * Version from the am_passport_ marker found by the last checkPassport.
     */
    private int passportVersion;

    /**
     * Example: marker vc_3 with resource_version 4 wipes local data and leaves only vc_4. With no
     * marker the cached value is 0, so the same resource_version 4 also wipes and writes vc_4.
     */
    public void checkVersion() {
        this.cachedVersion = readVersionFromFiles();
        boolean needVersionUpdate = false;
        if (this.cachedVersion != this.resourceVersion) {
            needVersionUpdate = true;
            // This must run before writeVersionFile, because it deletes every non-passport file,
            // including the vc_ marker.
            cleanStaleFiles();
        }
        if (needVersionUpdate) {
            writeVersionFile();
        }
    }

    /**
     * Returns true when the install version changed. For example, am_passport_2 with
     * install_version 3 deletes am_passport_2, creates am_passport_3 locally and recreates the
     * external marker. No marker, or more than one, counts as version 0.
     */
    public boolean checkPassport() {
        boolean passportChanges = false;
        this.passportVersion = readPassportVersion();
        if (this.passportVersion != this.installVersion) {
            passportChanges = true;
        }
        if (passportChanges) {
            deleteFileNamed("am_passport_" + this.passportVersion);
            createFileNamed("am_passport_" + this.installVersion);

            createPassportMarker();
        }
        return passportChanges;
    }

    /**
     * Deletes every am_passport_ file in the external storage root and then creates an empty
     * am_passport_<installVersion> there. Any exception is printed and ignored.
     */
    private void createPassportMarker() {
        String state = Environment.getExternalStorageState();
        String passportFileName = "am_passport_" + installVersion;
        // "mounted" is the value of Environment.MEDIA_MOUNTED, meaning the storage is readable and
        // writable.
        if ("mounted".equals(state))
            try {
                File storageDir = Environment.getExternalStorageDirectory();
                File[] files = storageDir.listFiles();
                if (files != null)
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (file.getName().startsWith("am_passport_"))
                            file.delete();
                    }
                File markerFile = new File(storageDir.getAbsolutePath() + File.separator + passportFileName);
                if (markerFile.exists())
                    markerFile.delete();
                markerFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        else
            AppLog.logToPage("checkFileInSdcard failed!!");
    }

    /**
     * Returns the file's bytes, or null when storage is not mounted, the file is missing or an
     * IOException occurs.
     */
    public byte[] loadPassportFromSdcard(String fileName) {
        byte[] data = (byte[]) null;
        if ("mounted".equals(Environment.getExternalStorageState()))
            try {
                File storageDir = Environment.getExternalStorageDirectory();
                File file = new File(storageDir.getAbsolutePath() + File.separator + fileName);
                if (!file.exists()) {
                    AppLog.logToPage("loadPassportInSdcard file not exist!!");
                } else {
                    FileInputStream inputStream = new FileInputStream(file);
                    data = new byte[inputStream.available()];
                    inputStream.read(data);
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        else
            AppLog.logToPage("loadPassportInSdcard failed!!");
        return data;
    }

    /**
     * Any existing content is replaced, because FileOutputStream truncates by default.
     */
    public void savePassportToSdcard(byte[] data, String fileName) {
        if ("mounted".equals(Environment.getExternalStorageState()))
            try {
                File storageDir = Environment.getExternalStorageDirectory();
                File file = new File(storageDir.getAbsolutePath() + File.separator + fileName);
                if (!file.exists())
                    file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(data);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        else
            AppLog.logToPage("savePassportInSdcard failed!!");
    }

    /**
     * A missing file is ignored, and any exception is printed rather than thrown.
     */
    public void deletePassportFromSdcard(String fileName) {
        if ("mounted".equals(Environment.getExternalStorageState()))
            try {
                File storageDir = Environment.getExternalStorageDirectory();
                File file = new File(storageDir.getAbsolutePath() + File.separator + fileName);
                if (file.exists())
                    file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        else
            AppLog.logToPage("deletePassportInSdcard failed!!");
    }

    /**
     * Only names starting with passport match; am_passport_ markers do not start with that prefix.
     */
    public void deletePassportFiles() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();
            File[] files = file.listFiles();
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    if (file.getName().startsWith("passport"))
                        file.delete();
                }
        } else {
            AppLog.logToPage("deletePassportInSdcard failed!!");
        }
    }

    /**
     * Deletes the entry with exactly this name in the files directory; nothing happens when no
     * name matches.
     */
    private void deleteFileNamed(String fileName) {
        if ((this.context != null) && (fileName != null)) {
            File[] files = this.context.getFilesDir().listFiles();
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (fileName.equals(file.getName()))
                        file.delete();
                }
        }
    }

    /**
     * createNewFile leaves an existing file untouched.
     */
    private void createFileNamed(String fileName) {
        if (this.context != null) {
            File filesDir = this.context.getFilesDir();
            File file = new File(filesDir, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes everything in the files directory except passport.dat and am_passport_ files, then
     * the entries of the sibling databases and cache directories. The cache is cleared only when
     * the databases directory can be listed.
     */
    private void cleanStaleFiles() {
        if (this.context != null) {
            File filesDir = this.context.getFilesDir();
            File[] files = filesDir.listFiles();
            if (files != null) {
                for (int j = 0; j < files.length; j++) {
                    File file = files[j];
                    if (("passport.dat".equals(file.getName())) || (file.getName().startsWith("am_passport_")))
                        continue;
                    file.delete();
                }

                String filesPath = filesDir.getAbsolutePath();
                // The sibling path comes from the last "files" in the path; for example,
                // /data/data/pkg/files becomes /data/data/pkg/databases.
                String dirPath = filesPath.substring(0, filesPath.lastIndexOf("files")) + "databases";

                File dir = new File(dirPath);
                File[] dirFiles = dir.listFiles();
                if (dirFiles != null) {
                    for (int m = 0; m < dirFiles.length; m++) {
                        dir = dirFiles[m];
                        dir.delete();
                    }
                    filesPath = filesDir.getAbsolutePath();
                    dirPath = filesPath.substring(0, filesPath.lastIndexOf("files")) + "cache";
                    File cacheDir = new File(dirPath);
                    dirFiles = cacheDir.listFiles();
                    if (dirFiles != null)
                        for (int i = 0; i < dirFiles.length; i++) {
                            dir = dirFiles[i];
                            dir.delete();
                        }
                }
            }
        }
    }

    /**
     * Returns n from the single vc_<n> file, so vc_12 gives 12. It returns 0 when there are no
     * such files, several of them, or a non-numeric n. Without a context it returns
     * Integer.MAX_VALUE, which checkVersion treats as a change.
     */
    private int readVersionFromFiles() {
        String name;
        File[] files;
        int i = 0;
        if (this.context != null) {
            File filesDir = this.context.getFilesDir();
            files = filesDir.listFiles(new VersionFileFilter(this, filesDir));
            i = files != null ? files.length : 0;
        } else {
            return 2147483647;
        }
        if (i != 1) {
            return 0;
        }
        name = files[0].getName();
        try {
            i = Integer.parseInt(name.substring("vc_".length()));
        } catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * Follows the same rules as readVersionFromFiles for am_passport_<n>; for example,
     * am_passport_7 gives 7.
     */
    private int readPassportVersion() {
        String name;
        File[] files;
        int i = 0;
        if (this.context != null) {
            File filesDir = this.context.getFilesDir();
            files = filesDir.listFiles(new PassportFileFilter(this, filesDir));
            i = files != null ? files.length : 0;
        } else {
            return 2147483647;
        }
        if (i != 1) {
            return 0;
        }
        name = files[0].getName();
        try {
            i = Integer.parseInt(name.substring("am_passport_".length()));
        } catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * A cachedVersion of 0 means no marker was found, so there is no old file to delete.
     */
    private void writeVersionFile() {

        if (this.context != null) {
            File filesDir = this.context.getFilesDir();
            File versionFile = new File(filesDir, "vc_" + this.resourceVersion);
            try {
                if (this.cachedVersion != 0) {
                    File oldFile = new File(filesDir, "vc_" + this.cachedVersion);
                    if (oldFile.exists())
                        oldFile.delete();
                }
                versionFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a properties asset after stripping one leading slash. It returns null when there is no
     * context or the asset cannot be opened.
     */
    private PropertiesFile loadAssetConfig(String path) {
        PropertiesFile config = null;
        if (this.context != null) {
            if (path.startsWith("/"))
                path = path.substring(1);
            try {
                InputStream inputStream = this.context.getAssets().open(path);
                if (inputStream != null) {
                    config = new PropertiesFile();
                    config.load(new InputStreamReader(inputStream, "UTF-8"));
                    inputStream.close();
                } else {
                    config = null;
                }
            } catch (FileNotFoundException e) {
                // The open is repeated only so that its exception gets printed; config stays null.
                try {
                    this.context.getAssets().open(path);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
                try {
                    this.context.getAssets().open(path);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }

}
