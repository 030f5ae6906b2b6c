/*
 * Checks whether the device has an active, available network and logs the result.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {
	/**
	 * Never turns false into true. With a usable network it returns the available argument
	 * unchanged, otherwise false, so a caller passing false always gets false.
	 */
	public static boolean isNetworkAvailable(Context context,boolean available) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isAvailable()) {
			Log.d("network state", "<<<<<<<<<<<< The Phone Net Is ok>>>>>>>>>>>>>>>>>>");
		} else {
			Log.e("network state", "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
			available = false;
		}
		return available;
	}
}
