/*
 * Fetches a remote JSON setting in the background and saves the chosen search URL template through
 * SearchUtils.setSearchUrl. The constructor context is used for both preferences and fetching, and
 * the arguments passed to execute are ignored. The Boolean result goes to handleResult, which is
 * an empty hook for subclasses.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONObject;

import com.dorvevia.project.gamecenter.logout.RemoteFetcher;

class DefaultSearchUrlTask extends AsyncTask<Context, Void, Boolean> {
	private final Context context;

	DefaultSearchUrlTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Context... params) {
		return loadDefaultSearchUrl(params);
	}

	protected Boolean loadDefaultSearchUrl(final Context... params) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		String defaultSearchUrl = sharedPreferences.getString(
				"GeneralSearchUrl", null);

		boolean updated = false;

		String url = "http://config.example:8080/jisu_broswer/json/default_search_url.json";
		String out = RemoteFetcher.fetch(url, context);

		// A null or empty response skips parsing and returns false.
		if (!TextUtils.isEmpty(out)) {
			try {
				JSONObject jsonObject = new JSONObject(out);

				int id = jsonObject.getInt("id");

				// Ids 0 to 2 pick a template from Constants, and id 3 uses the "url" field when it
				// is non-empty. Any other id writes nothing but still returns true.
				switch (id) {
				case 0:
					SearchUtils.setSearchUrl(context,
							Constants.easouSearchUrl);
					break;

				case 1:
					SearchUtils.setSearchUrl(context,
							Constants.baiduSearchUrl);
					break;
				case 2:
					SearchUtils.setSearchUrl(context,
							Constants.googleSearchUrl);
					break;
				case 3:
					String newSearchurl = jsonObject.getString("url");
					if (!TextUtils.isEmpty(newSearchurl)) {
						SearchUtils.setSearchUrl(context, newSearchurl);
					}
					break;
				}

			} catch (Exception e) {
				// A parse failure, such as a missing "id", returns false before updated is set.
				e.printStackTrace();
				return false;
			}

			updated = true;
		}

		return updated;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	protected void handleResult(Boolean result) {

	}
}
