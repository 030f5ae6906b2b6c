/*
 * Opens HTTP connections that use one timeout for both connecting and reading; fetch uses them to
 * turn a URL into its response text or null.
 */
package com.dorvevia.project.gamecenter.logout;

import android.content.Context;

import com.dorvevia.project.browser_electric.games.utils.GamesUpdateUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs for small files from the app's servers.
 */
public class RemoteFetcher {

	public static HttpURLConnection openConnection(URL url, Context context, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		return conn;
	}

	/**
	 * The body of a 200 answer as UTF-8 text; null when the server is down or answers otherwise.
	 */
	public static String fetch(String url, Context context) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(new URL(url), context, 5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return GamesUpdateUtils.readStream(conn.getInputStream());
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
