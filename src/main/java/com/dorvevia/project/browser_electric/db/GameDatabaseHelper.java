/*
 * SQLiteOpenHelper that creates the gamelist and download tables on first open, and on a version
 * increase drops download and creates the tables again.
 */
package com.dorvevia.project.browser_electric.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类
 *
 */
public class GameDatabaseHelper extends SQLiteOpenHelper {
	/** 调试标志 */
	@SuppressWarnings("unused")
	private static final String TAG = GameDatabaseHelper.class.getSimpleName();
	/** 调试标志 */
	@SuppressWarnings("unused")
	private boolean enabled = true;


	/**
	 * 构造方法
	 *
	 * @param context 安卓系统提供的Context对象
	 * @param name    数据库名字
	 * @param factory 数据库游标工厂
	 * @param version 数据库的版本，这是一个大于或者等于1的值，如果数据库的版本大于oldVersion，将调用onUpgrade方法，
	 *                oldVersion表示旧版本，小于当前版本
	 */
	public GameDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 *创建游戏列表表和下载列表表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any SQL failure is printed and swallowed, so the database can still open with one or
		// both tables missing.
		try {

			// _id here is a plain INTEGER PRIMARY KEY, so the caller supplies the game id, whereas
			// the download table's _id uses AUTOINCREMENT.
			String CREATE_GAMELIST_TABLE = " CREATE TABLE IF NOT EXISTS gamelist (_id INTEGER PRIMARY KEY,"
					+ "gategoryid INTEGER, "
					+ "operationtype INTEGER,"
					+ "name VARCHAR(200),"
					+ "resolution1 VARCHAR,"
					+ "resolution2 VARCHAR,"
					+ "introduction VARCHAR, "
					+ "details VARCHAR, "
					+ "howtoplay VARCHAR, "
					+ "configurl VARCHAR, "
					+ "packagename VARCHAR, "
					+ "activityname VARCHAR, "
					+ "lastplaytime LONG ,"
					+ "tplconurl VARCHAR ,"
					+ "downloadurl VARHCAR ,"
					+ "price INTEGER )";
			db.execSQL(CREATE_GAMELIST_TABLE);

			String CREATE_DOWNLOAD_TABLE = " CREATE TABLE IF NOT EXISTS download ("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+ "gameposition INTEGER , "
					+ "gameid INTEGER , "
					+ "easyGameId INTEGER , "
					+ "name VARCHAR , "
					+ "url VARCHAR ,"
					+ "downloadpath VARCHAR ,"
					+ "size INTEGER ,"
					+ "downloadstatus INTEGER ,"
					+ "downloadedsize INTEGER ,"
					+ "downloadtime INTEGER )";
			db.execSQL(CREATE_DOWNLOAD_TABLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//数据库版本升级时调用该方法

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 版本变化，删除下载表并重新建表
		db.execSQL("DROP TABLE download");
		// Because both CREATE statements use IF NOT EXISTS, rerunning onCreate rebuilds only the
		// dropped download table, empty; gamelist and its rows stay as they were.
		onCreate(db);
	}
}
