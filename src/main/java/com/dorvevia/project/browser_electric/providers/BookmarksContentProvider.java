/*
 * Serves bookmarks from bookmarks.db through the ContentProvider calls, using one table named by
 * Common.BOOKMARKS_TABLE. A URI with a second path segment selects one row: where adds an _id
 * condition and args puts the id first, so the caller's own ? placeholders still bind in order.
 * Every write notifies observers of CONTENT_URI, and query registers its cursor on that URI, so
 * open cursors learn of any insert, update or delete.
 */
package com.dorvevia.project.browser_electric.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dorvevia.project.browser_electric.utils.Common;

/**
 * The bookmarks, in their own SQLite database, at content://Common.BOOKMARK_AUTHORITY/bookmarks
 * and .../bookmarks/&lt;id&gt;.
 */
public class BookmarksContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://" + Common.BOOKMARK_AUTHORITY + "/" + Common.BOOKMARKS_TABLE);

	private SQLiteOpenHelper helper;

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Schema version 1. onUpgrade does nothing, so raising the version leaves the table as
			// it is.
			super(context, "bookmarks.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps SQLite from reusing the ids of deleted bookmarks.
			db.execSQL("CREATE TABLE " + Common.BOOKMARKS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " title TEXT, url TEXT, created INTEGER, favicon BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	/** The selection for the row of an .../&lt;id&gt; address, joined to the caller's. */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		// For .../bookmarks/5 with "title LIKE ?" this gives "_id = ? AND (title LIKE ?)" with
		// arguments ["5", "%news%"]. The parentheses stop an OR in the caller's selection from
		// escaping the _id condition.
		return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	/** The row id of an .../&lt;id&gt; address, ahead of the caller's arguments. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		// parseId reads the last path segment; a segment that is not a number throws
		// NumberFormatException.
		args[0] = String.valueOf(ContentUris.parseId(uri));
		for (int i = 0; i < count; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(Common.BOOKMARKS_TABLE, projection,
				where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The URI is not read, so every insert goes into the bookmarks table.
		// SQLiteDatabase.insert returns -1 on failure, which is then appended to the returned URI.
		long id = helper.getWritableDatabase().insert(Common.BOOKMARKS_TABLE, null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(Common.BOOKMARKS_TABLE, values, where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// On the collection URI with no selection, every bookmark is deleted and the count of
		// removed rows is returned.
		int count = helper.getWritableDatabase().delete(Common.BOOKMARKS_TABLE, where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI.
		return null;
	}
}
