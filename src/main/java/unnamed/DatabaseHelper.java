package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that DatabaseAdapter copies from the hexin.db asset beforehand, so there is
 * nothing to create or upgrade here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    final DatabaseAdapter owner;

    /**
     * owner is only stored; name, factory and version go to SQLiteOpenHelper unchanged.
     */
    public DatabaseHelper(DatabaseAdapter owner, Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * No migration runs, so a version change leaves the tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
