/*
 * Creates the SQLite file logo.db with one logos table of named, versioned, dated blobs, which
 * LogoManager fills with PNG logo bytes.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class LogoDatabaseHelper extends SQLiteOpenHelper implements BaseColumns {
    public LogoDatabaseHelper(Context context) {
        // Schema version 5: SQLiteOpenHelper calls onUpgrade when an existing file carries a lower
        // version.
        super(context, "logo.db", (SQLiteDatabase.CursorFactory) null, 5);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // If CREATE fails, the exception is printed and the transaction is never marked
        // successful, so endTransaction rolls it back and no table exists.
        sQLiteDatabase.beginTransaction();
        try {
            sQLiteDatabase.execSQL("CREATE TABLE logos (_id integer primary key autoincrement,logoname text,logoversion integer,begindate date,enddate date,logocontext blob);");
            sQLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sQLiteDatabase.endTransaction();
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Upgrading keeps nothing: the table is dropped with all stored logos and recreated empty.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS logos");
        onCreate(sQLiteDatabase);
    }
}
