/*
 * Collects a device identifier, model, maker, app version and optional comment text into static
 * fields, then launches StatsSendThread to post them as a form. A random UUID is created once and
 * kept in the systemsetting preferences, so later runs reuse it. The thread reads these fields and
 * calls back into postData, isFirstRun and markFirstRun, which all need the prefs that init sets
 * first.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserStatistics {
	/**
	 * Set lazily by the first init call and kept for the life of the process; later calls do not
	 * replace it with their own context.
	 */
	private static SharedPreferences prefs;

	private static String getAppVersion(Context context) {
		String appVersion = "";
		try {
			// If the package lookup fails, the version stays an empty string.
			appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return appVersion;
	}

	private static void saveUuid(String uuid) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("uuid", uuid);
		ed.commit();

	}

	static boolean sent = false;
	static boolean hasComments = false;

	public static boolean init(final Context context, String commentText, String gameId) {
		// Blank or whitespace-only text counts as no comment. An earlier comment stays in comments
		// but is not sent, because hasComments is false.
		if (commentText == null || "".equals(commentText.trim())) {
			hasComments = false;
		} else {
			hasComments = true;
			comments = commentText;
		}
		if (prefs == null) {
			prefs = context.getSharedPreferences("systemsetting", 0);
		}

		model = Build.MODEL;
		version = getAppVersion(context.getApplicationContext());
		uuid = prefs.getString("uuid", null);

		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			saveUuid(uuid);
		}
		manufacturer = Build.MANUFACTURER;

		// The thread runs asynchronously, so the value returned below is whatever sent held before
		// this send finishes, typically still false on the first call.
		new StatsSendThread(gameId).start();

		return sent;
	}

	static boolean postData(String url, ArrayList valuePairs) {
		boolean ret = false;
		try {

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(valuePairs,
					"UTF-8");

			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			if (debugLog) {
				Log.i(TAG,
						"response Code:"
								+ response.getStatusLine().getStatusCode());

			}
			// Only status 200 counts as success; any other code or a caught exception gives false.
			if (response.getStatusLine().getStatusCode() == 200) {
				ret = true;

			}
			httpClient.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	static boolean isFirstRun() {
		// Defaults to false until markFirstRun stores true.
		return prefs.getBoolean("isFirstRun", false);
	}

	static void markFirstRun() {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("isFirstRun", true);
		ed.commit();
	}

	static boolean debugLog = true;
	static String uuid, model, version, manufacturer, comments;
	static final String TAG = UserStatistics.class.getSimpleName();
}
