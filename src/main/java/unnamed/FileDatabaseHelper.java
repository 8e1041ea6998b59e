/*
 * Defines the SQLite schema for file.db at version 1. It has a filelist table with one text column
 * per file attribute, and a version table seeded with a single row (version 0, protocol 1). An
 * upgrade drops only filelist and then reruns onCreate.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class FileDatabaseHelper extends SQLiteOpenHelper implements BaseColumns {

	public FileDatabaseHelper(Context context) {
		super(context, "file.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE filelist (_id integer primary key autoincrement,filename text,path text,type text,option text,purpose text,url text,tip text,state text,appversion text)");
		db.execSQL("CREATE TABLE version (_id integer primary key autoincrement,version text,"
						+ "protocol text)");
		db.execSQL("INSERT INTO version(version,protocol) VALUES( 0,1)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS filelist");
		onCreate(db);
	}
}
