/*
 * Static helpers around the "GeneralSearchUrl" preference and typed addresses. One builds a search
 * URL from the stored template, one stores a template, and one starts a DefaultSearchUrlTask to
 * refresh it remotely. The others classify, prefix or screen addresses.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Iterator;

import com.dorvevia.project.browser_electric.cache.CacheManager;

public class SearchUtils {

    /**
     * Builds a search URL from a given raw String.
     * 
     * @param query The raw search term.
     * @return Search URL.
     */
    public static String getSearchUrl(Context context, String query) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String searchEngine = preferences.getString("GeneralSearchUrl", Constants.easouSearchUrl);
        // The stored template must hold one format placeholder. The query is URI-encoded first, so
        // "a b" fills it as "a%20b", and a null query returns the template unformatted.
        return query != null ? String.format(searchEngine, Uri.encode(query)) : searchEngine;
    }

    public static void fetchDefaultSearchUrl(Context context) {
        DefaultSearchUrlTask task = new DefaultSearchUrlTask(context);
        task.execute(context);
    }

    /**
     * Is the address a start page or does it contain a period?
     * 
     * @param address
     */
    public static boolean isAddressLike(String address) {
        // Needs a non-null address, since equals and contains are called on it directly.
        return (address.equals("about:blank") || address.equals("about:start") || address.contains("."));
    }

    /**
     * Adds protocol to any url that looks like a monolithic address.
     * 
     * @param url The url to add "http://" to.
     * @return Returns the fixed url or the original.
     */
    public static String normalizeUrl(String url) {
        if (url != null && url.length() > 0 && !url.startsWith("http://") &&
                !url.startsWith("https://") && !url.startsWith("file://") &&
                !url.startsWith("about:blank") && !url.startsWith("about:start")) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Set search engine.
     * 
     * @param context Application context.
     * @param url
     */
    public static void setSearchUrl(Context context, String url) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        editor.putString("GeneralSearchUrl", url);
        // commit writes synchronously, which suits the background caller in DefaultSearchUrlTask.
        editor.commit();
    }

    public static boolean containsBlockedWord(Context context, String url) {
        boolean containsBlocked = false;

        if (url != null) {
            // Each entry from CacheManager's getDownloads is cast to CharSequence and tested as a
            // substring of url. The first match ends the loop, and a null url returns false.
            Iterator iterator = CacheManager.getInstance().getDownloads(context).iterator();

            while (iterator.hasNext()) {
                if (url.contains((CharSequence) iterator.next())) {
                    containsBlocked = true;
                    break;
                }
            }
        }

        return containsBlocked;
    }
}
