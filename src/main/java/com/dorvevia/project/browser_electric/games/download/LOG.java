/*
 * Writes a debug line through Log.d only when the caller passes true, so each call site switches
 * its own output.
 */
package com.dorvevia.project.browser_electric.games.download;

import android.util.Log;

/**
 * Debug logging that each call can switch off.
 */
public class LOG {

	public static void d(boolean flag, String tag, String msg) {
		if (flag) {
			Log.d(tag, msg);
		}
	}
}
