/*
 * Exposes a SQLite database through a ContentProvider with two tables, "filelist" and "version".
 * Each URI is matched to a code: 1 for all filelist rows, 2 for one filelist row whose numeric id
 * is the second path segment, and 3 for the version table. The database opened in onCreate is
 * shared by every operation. delete, update and insert notify observers of the URI they changed,
 * and query registers its cursor on the requested URI so it learns of those changes.
 */
package com.evtanix.android.service;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.FileDatabaseHelper;

public class FilelistProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.evtanix.plat.android.file/file");
	public static final Uri VERSION_URI = Uri.parse("content://com.evtanix.plat.android.file/file/version");

	private static final UriMatcher URI_MATCHER;
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.evtanix.plat.android.file", "file", 1);
		// "#" matches only digits, so "file/version" falls to code 3 rather than code 2.
		URI_MATCHER.addURI("com.evtanix.plat.android.file", "file/#", 2);
		URI_MATCHER.addURI("com.evtanix.plat.android.file", "file/version", 3);
	}

	private FileDatabaseHelper dbHelper;
	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		this.dbHelper = new FileDatabaseHelper(getContext());
		// The writable database is opened once here, and onCreate reports failure if it is null.
		this.database = this.dbHelper.getWritableDatabase();
		return this.database != null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		switch (URI_MATCHER.match(uri)) {
			case 1:
				// delete all
				count = this.database.delete("filelist", selection, selectionArgs);
				break;
			case 2:
				// delete one
				String id = uri.getPathSegments().get(1);
				count = this.database.delete("filelist",
						"_id" + "=" + id
								+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
						selectionArgs);
				break;
			case 3:
				// version table
				count = this.database.delete("version", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers are notified with the request URI even when no rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String result;
		switch (URI_MATCHER.match(uri)) {
			case 1:
				// get all
				result = "vnd.android.cursor.dir/vnd.hexin.file";
				break;
			case 2:
				// get one
				result = "vnd.android.cursor.item/vnd.hexin.file";
				break;
			case 3:
				// version table
				result = "vnd.android.cursor.dir/vnd.hexin.file";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != 1) { throw new IllegalArgumentException("Unknown URI " + uri); }
		// Copying keeps the caller's values unchanged, and null becomes an empty set.
		ContentValues cv = (values != null) ? new ContentValues(values) : new ContentValues();
		long rowId = this.database.insert("filelist", null, cv);
		// A failed insert returns -1. On success, row 7, for example, returns CONTENT_URI with
		// "/7" appended.
		if (rowId > 0) {
			Uri uri2 = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(uri2, null);
			return uri2;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
			case 1:
				// query all
				qb.setTables("filelist");
				break;
			case 2:
				// query one
				qb.setTables("filelist");
				// appendWhere restricts the row by id, and any caller selection is combined with
				// it by AND.
				qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
				break;
			case 3:
				// version table
				qb.setTables("version");
				break;
			default:
				break;
		}

		// If no sort order is specified use the default
		String orderBy;
		// A null or empty sortOrder orders rows by _id, for both the filelist and version tables.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id";
		} else {
			orderBy = sortOrder;
		}
		// Get the database and run the query
		Cursor c = qb.query(this.database, projection, selection, selectionArgs, null, null, orderBy);
		// Tell the cursor what uri to watch, so it knows when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count;
		switch (URI_MATCHER.match(uri)) {
			case 1:
				// update all
				count = this.database.update("filelist", values, selection, selectionArgs);
				break;
			case 2:
				// update one
				String id = uri.getPathSegments().get(1);
				count = this.database.update("filelist", values,
						"_id" + "=" + id
								+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
						selectionArgs);
				break;
			case 3:
				// version table
				count = this.database.update("version", values, selection, selectionArgs);

				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers of the request URI are notified even when the update count is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
