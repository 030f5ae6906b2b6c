/*
 * Sends one usage report on its own thread. It builds form fields from the static values that
 * UserStatistics.init stores and picks an endpoint from that state. It writes the outcome back to
 * UserStatistics.sent, so init must run first to fill those fields and prefs.
 */
package com.dorvevia.project.browser_electric.utils;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class StatsSendThread extends Thread {

	StatsSendThread(String gameId) {
		super();
		this.gameId = gameId;

	}

	private final String gameId;

	public void run() {
		ArrayList valuePairs = new ArrayList();
		valuePairs.add(new BasicNameValuePair("uuid", UserStatistics.uuid));
		valuePairs.add(new BasicNameValuePair("gameid", gameId));
		valuePairs.add(new BasicNameValuePair("clientversion",
				UserStatistics.version));
		valuePairs.add(new BasicNameValuePair("mobilemodel",
				UserStatistics.model));
		valuePairs.add(new BasicNameValuePair("vendor",
				UserStatistics.manufacturer));
		// Comments are added only when init saw non-blank text.
		if (UserStatistics.hasComments) {
			valuePairs.add(new BasicNameValuePair("comments",
					UserStatistics.comments));
		}

		try {

			// A report with comments goes only to the comments endpoint and never updates the
			// stored flag.
			if (UserStatistics.hasComments) {
				String url = "http://stats.vendor.example/userstatnew/comments.php";
				UserStatistics.sent = UserStatistics.postData(url, valuePairs);

			} else if (UserStatistics.isFirstRun()) {
				String url = "http://stats.vendor.example/userstatnew/startcount.php";
				Log.i(UserStatistics.TAG, "start count send");
				UserStatistics.sent = UserStatistics.postData(url, valuePairs);

			} else {
				String installUrl = "http://stats.vendor.example/userstatnew/installcount.php";
				// Both posts share one field list. Because sent keeps only the second result, the
				// flag is stored when the start count succeeds even if the install count failed.
				UserStatistics.sent = UserStatistics.postData(installUrl,
						valuePairs);
				String startUrl = "http://stats.vendor.example/userstatnew/startcount.php";
				UserStatistics.sent = UserStatistics.postData(startUrl,
						valuePairs);
				if (UserStatistics.sent) {
					UserStatistics.markFirstRun();
				}
				if (UserStatistics.debugLog) {

					Log.i(UserStatistics.TAG, "install count send");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			UserStatistics.sent = false;
		}

	}

}
