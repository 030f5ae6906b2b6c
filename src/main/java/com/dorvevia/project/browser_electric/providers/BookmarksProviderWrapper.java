package com.dorvevia.project.browser_electric.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.dorvevia.project.browser_electric.icons.model.StockBookmark;

/**
 * The bookmark calls of the screens, through BookmarksContentProvider.
 */
public class BookmarksProviderWrapper {

	private static final String[] COLUMNS = { "_id", "title", "url", "favicon" };

	/** All bookmarks: sort mode 0 by title, 1 the most recent first. */
	public static Cursor getStockBookmarks(ContentResolver resolver, int sortMode) {
		String order = sortMode == 1 ? "created DESC, _id DESC" : "title COLLATE NOCASE, _id";
		return resolver.query(BookmarksContentProvider.CONTENT_URI, COLUMNS, null, null, order);
	}

	/** The bookmark with this id, or null. */
	public static StockBookmark getStockBookmarkById(ContentResolver resolver, long id) {
		Cursor cursor = resolver.query(ContentUris.withAppendedId(BookmarksContentProvider.CONTENT_URI, id),
				COLUMNS, null, null, null);
		StockBookmark bookmark = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bookmark = new StockBookmark(cursor.getString(1), cursor.getString(2));
			}
			cursor.close();
		}
		return bookmark;
	}

	/** Adds a bookmark when id is -1, else changes the title and address of bookmark id. */
	public static void setAsBookmark(ContentResolver resolver, long id, String title, String url) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		if (id == -1) {
			values.put("created", System.currentTimeMillis());
			resolver.insert(BookmarksContentProvider.CONTENT_URI, values);
		} else {
			resolver.update(ContentUris.withAppendedId(BookmarksContentProvider.CONTENT_URI, id), values, null, null);
		}
	}

	public static void deleteStockBookmark(ContentResolver resolver, long id) {
		resolver.delete(ContentUris.withAppendedId(BookmarksContentProvider.CONTENT_URI, id), null, null);
	}
}
