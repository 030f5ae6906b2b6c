/*
 * Base for database classes: each instance builds its own helper for the same version-1 SQLite
 * file.
 */
package com.dorvevia.project.browser_electric.db;

import android.content.Context;

public abstract class BaseDatabase {

	protected GameDatabaseHelper dbHelper = null;
	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	protected BaseDatabase(Context context) {
		dbHelper = new GameDatabaseHelper(context,
				"17VEEBrowser_Electric.db", null, 1);
	}

}
