/*
 * Wraps one SQLite database for the app. open() copies a bundled asset database into the app's
 * databases directory when no file with that name exists yet, then opens it through a helper and
 * checks that all five expected tables are present. query, execSql and rawQuery all use the stored
 * handle, so open() must run before them. close() releases the handle.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseAdapter {
    private SQLiteDatabase database;
    private Context context;
    private String dbName;
    /**
     * checkTables counts these names in sqlite_master, and open() reports success only when every
     * one of them is found.
     */
    public static final String[] TABLE_NAMES = {"hx_searchlog", "hx_selfstock", "hx_stocklist", "hx_version", "hx_newslog"};

    public DatabaseAdapter(Context context, String db) {
        this.dbName = db;
        this.context = context;
    }

    /**
     * Returns 0 when every table in TABLE_NAMES exists and 1 otherwise. The handle is kept even
     * when the check fails, so queries still run against a partial schema.
     */
    public int open() {
        this.ensureDatabaseFile();
        DatabaseHelper helper = new DatabaseHelper(this, this.context, this.dbName, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean check = this.checkTables(db);
        if (db != null) {
            this.database = db;
        }

        int result = check ? 0 : 1;
        return result;
    }

    /**
     * Builds the databases directory by cutting the files directory path at its last "files":
     * /data/data/pkg/files becomes /data/data/pkg/databases/. The copy lands there before the
     * helper opens the same name.
     */
    private void ensureDatabaseFile() {
        String path = this.context.getFilesDir().getAbsolutePath();
        int i = path.lastIndexOf("files");
        String dbDir = path.substring(0, i) + "databases" + File.separator;
        File dir = new File(dbDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        String dbPath = dbDir + this.dbName;
        File db = new File(dbPath);
        // An existing file is never overwritten, so the asset is copied only when no file with
        // this name exists.
        if (!db.exists()) {
            this.copyAssetDatabase(db);
        }

    }

    /**
     * Close errors are printed and swallowed, and the result is always 0.
     */
    public int close() {
        if (this.database != null) {
            try {
                this.database.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }
        }
        return 0;
    }

    public Cursor query(String sql) {
        Cursor c = null;
        // Fails early with the SQL in the message instead of failing inside rawQuery on a null
        // handle.
        if (this.database == null) {
            throw new NullPointerException("AndroidDatabaseAdapter query() db==null sql=" + sql);
        } else {
            c = this.database.rawQuery(sql, null);
            return c;
        }
    }

    /**
     * Only disk I/O errors are caught and other SQLite errors propagate. The returned 0 carries no
     * status.
     */
    public int execSql(String sql) {
        try {
            this.database.execSQL(sql);
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Builds one IN query over all the names, for example "... name in ('hx_searchlog',
     * 'hx_selfstock', ..., 'hx_newslog')", and compares the count it returns with the array
     * length.
     */
    private boolean checkTables(SQLiteDatabase database) {
        Cursor c = null;
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("select count(type) from sqlite_master where type='table' and name in (");
        int length = TABLE_NAMES.length - 1;

        boolean equal;
        for (int i = 0; i < TABLE_NAMES.length; ++i) {
            sb.append("'").append(TABLE_NAMES[i]);
            if (i < length) {
                sb.append("', ");
            } else {
                sb.append("')");
            }
        }

        try {
            c = database.rawQuery(sb.toString(), null);
            if (c != null) {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }

                c.close();
            }

            boolean equalFlag = count == TABLE_NAMES.length;
            return equalFlag;
        } catch (NullPointerException e) {
            equal = false;

            throw new NullPointerException("AndroidDatabaseAdapter checkTables dataBase=" + database + ",c=" + c + ", count=" + count + ", equalFlag=" + equal);
        }
    }

    /**
     * Streams the bundled asset into the target in 10 KB chunks. Returns true only when the read
     * loop reaches end of stream without an I/O error. Both streams are flushed or closed in
     * finally, even on failure.
     */
    private boolean copyAssetDatabase(File path) {
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        boolean isSuccess = false;
        if (path != null) {
            try {
                inputStream = this.context.getAssets().open("hexin.db");
                outputStream = new BufferedOutputStream(new FileOutputStream(path));
                byte[] buff = new byte[10240];

                while (true) {
                    int len = inputStream.read(buff);
                    if (len <= 0) {
                        isSuccess = true;
                        break;
                    }

                    outputStream.write(buff, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Unlike query(), there is no null check, so calling this before open() throws a plain
     * NullPointerException.
     */
    public Cursor rawQuery(String sql) {
        return this.database.rawQuery(sql, null);
    }
}
