/*
 * Reads two tables of the game database through BaseDatabase's dbHelper: every gamelist row as a
 * GameListBeanAll, and the non-null url column of the download table. open must come before either
 * read, because both use the db it sets. close closes the helper and with it the database. Both
 * lists come back in _id order.
 */
package com.dorvevia.project.browser_electric.icons;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvevia.project.browser_electric.bean.GameListBeanAll;
import com.dorvevia.project.browser_electric.db.BaseDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the game database's gamelist and download tables for CacheManager.
 */
public class GameListStore extends BaseDatabase {

	private SQLiteDatabase db;

	public GameListStore(Context context) {
		super(context);
	}

	public void open() {
		db = dbHelper.getReadableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/** Every row of the gamelist table. */
	public List getGames() {
		List games = new ArrayList();
		// A null column list fetches all columns. Columns are then found by name, so their order
		// in the table does not matter.
		Cursor cursor = db.query("gamelist", null, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			GameListBeanAll game = new GameListBeanAll();
			game.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			game.setName(cursor.getString(cursor.getColumnIndex("name")));
			game.setResolution1(cursor.getString(cursor.getColumnIndex("resolution1")));
			game.setResolution2(cursor.getString(cursor.getColumnIndex("resolution2")));
			game.setDetails(cursor.getString(cursor.getColumnIndex("details")));
			game.setPackagename(cursor.getString(cursor.getColumnIndex("packagename")));
			game.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
			games.add(game);
		}
		cursor.close();
		return games;
	}

	/** The addresses of the downloads table. */
	public List getDownloads() {
		List urls = new ArrayList();
		// Only the url column is fetched, so getString(0) is that column; rows without a url are
		// left out.
		Cursor cursor = db.query("download", new String[] { "url" }, "url IS NOT NULL", null, null, null, "_id");
		while (cursor.moveToNext()) {
			urls.add(cursor.getString(0));
		}
		cursor.close();
		return urls;
	}
}
