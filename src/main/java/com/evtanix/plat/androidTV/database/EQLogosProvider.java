/*
 * Serves the logos table through the ContentProvider calls. The URI never picks a row, so the
 * caller's selection, arguments and sort order go straight to SQLite. Every write notifies the
 * resolver, and each query cursor watches the URI it was asked with, so open cursors learn of
 * changes.
 */
package com.evtanix.plat.androidTV.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import unnamed.LogoDatabaseHelper;

/**
 * The logos table of logo.db (LogoDatabaseHelper), as LogoManager reads and prunes it. LogoManager
 * inserts rows through the database itself and notifies CONTENT_URI/<row id>.
 */
public class EQLogosProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.evtanix.plat.android.logo/logos");

	private LogoDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		this.dbHelper = new LogoDatabaseHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row, and the count returned is the number of rows
		// removed.
		int count = this.dbHelper.getWritableDatabase().delete("logos", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// The same directory type is given for any URI, including a URI that ends in a row id.
		return "vnd.android.cursor.dir/vnd.hexin.logo";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = this.dbHelper.getWritableDatabase().insert("logos", null, values);
		// SQLite insert returns -1 on failure. A new row 5 is announced and returned as
		// CONTENT_URI/5; otherwise an SQLException names the caller's URI.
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
		qb.setTables("logos");
		Cursor c = qb.query(this.dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = this.dbHelper.getWritableDatabase().update("logos", values, selection, selectionArgs);
		// The caller's URI is notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
