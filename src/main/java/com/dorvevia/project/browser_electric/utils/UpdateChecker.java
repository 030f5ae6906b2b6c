/*
 * Decides whether a newer build of Common.targetPackage is available and composes the changelog
 * text for it. checkAppInstalled records whether the package is present. checkForUpdate then
 * downloads the server's version array, compares each entry's verCode with the installed one and
 * builds the text. Both steps share state in one lazily created instance, so the installed flag
 * and the version list carry over between calls.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorvevia.project.browser_electric.net.HttpReadException;
import com.dorvevia.project.browser_electric.net.HttpResponseReader;

public final class UpdateChecker {

    // versions listed by the server
    private JSONArray versionList = null;

    // new version and description
    private String changelog = "";

    /**
     * Set to true by buildChangelog when it meets an entry newer than the installed version.
     */
    private boolean hasNewVersion = false;

    /**
     * Written only by checkAppInstalled. It decides whether version lookups ask the package
     * manager or use the fixed fallback values.
     */
    private boolean installed = false;

    private static UpdateChecker instance = null;

    /**
     * Performs a blocking GET and wraps the response only for status 200. Any other status, or a
     * protocol or I/O failure, returns null.
     */
    public static HttpResponseReader fetchResponse(String url) {

        HttpClient httpclient;
        HttpResponse response = null;
        HttpGet httpget;
        HttpResponseReader reader = null;

        httpclient = new DefaultHttpClient();
        httpget = new HttpGet(url);

        try {
            response = httpclient.execute(httpget);
            System.out.println("status = " + response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                reader = new HttpResponseReader(response);
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        return reader;
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }

        return instance;
    }

    /**
     * Fills versionList from the response body parsed as a JSON array. Returns false when nothing
     * came back, parsing failed or the array is null.
     */
    private boolean loadServerVersions(String url) {

        System.out.println("getServerVer");
        HttpResponseReader reader = fetchResponse(url);

        if (reader == null) {
            System.out.println("getServerVer response == null");
            return false;
        }

        try {
            versionList = reader.toJsonArray();
            if (versionList != null)
                return true;
        } catch (HttpReadException e) {

        }

        return false;
    }

    private boolean buildChangelog(Context context) {
        int currentVerCode = getCurrentVerCode(context);
        System.out.println("currentVerCode  = " + currentVerCode);
        // A negative code means the installed package could not be looked up, so no comparison is
        // made.
        if (currentVerCode < 0)
            return false;

        JSONObject json;
        JSONArray descArray;
        JSONObject descObj;

        StringBuffer desc;
        StringBuffer allDesc = new StringBuffer();

        int size = versionList.length();

        int newVerCode;
        String newVerName;

        // The text starts with a resource header and the current version name, then gets one block
        // for each newer entry.
        allDesc.append(context.getResources().getText(
                ApplicationUtils.getResId("string", "browser_current_version_name_header", context.getPackageName())));
        allDesc.append(getCurrentVerName(context));
        allDesc.append("\n\n");

        for (int i = 0; i < size; i++) {
            try {
                json = versionList.getJSONObject(i);

                if (json != null) {
                    newVerCode = json.getInt("verCode");
                    System.out.println("newVerCode = " + newVerCode);

                    // Entries are expected newest first. With a current code of 5 and codes [7, 6,
                    // 5], entries 7 and 6 are added and 5 stops the loop.
                    if (newVerCode > currentVerCode) {

                        if (!hasNewVersion) {
                            hasNewVersion = true;
                        }

                        newVerName = json.getString("verName");

                        descArray = json.getJSONArray("descriptionArray");
                        // Each description gets a 1-based number, so items a and b yield the lines
                        // "1 a" and "2 b".
                        desc = new StringBuffer();
                        if (descArray != null) {
                            for (int j = 0; j < descArray.length(); j++) {
                                desc.append(j + 1);
                                desc.append(" ");

                                descObj = descArray.getJSONObject(j);

                                desc.append(descObj.getString("description"));
                                desc.append("\n");
                            }
                        }

                        allDesc.append(context.getResources().getText(
                                ApplicationUtils.getResId("string", "browser_new_version_name_header", context
                                        .getPackageName())));

                        allDesc.append(newVerName);
                        allDesc.append("\n");
                        allDesc.append(desc);
                    } else {
                        // an entry that is not newer than the installed version ends the list of
                        // newer ones; when it comes first there is no update
                        if (i == 0)
                            return false;
                        break;
                    }

                } else {
                    // A null entry discards the whole result and leaves the earlier changelog in
                    // place.
                    return false;
                }
            } catch (JSONException e) {
                // A missing or mistyped key, such as verCode, ends the check the same way.
                return false;
            }

        }

        changelog = allDesc.toString();
        System.out.println(changelog);

        return true;
    }

    /**
     * Returns the installed versionCode when installed is set and 1 when it is not. It returns -1
     * only if the package manager cannot find the package.
     */
    public int getCurrentVerCode(Context context) {
        int verCode = -1;
        try {
            if (installed)
                verCode = context.getPackageManager().getPackageInfo(Common.targetPackage, 0).versionCode;
            else
                verCode = 1;

        } catch (PackageManager.NameNotFoundException e) {

        }
        return verCode;
    }

    /**
     * Works like getCurrentVerCode for the name: it returns the installed name, "v1.0" as the
     * fallback, or an empty string if the lookup fails.
     */
    public String getCurrentVerName(Context context) {
        String verName = "";
        try {
            if (installed)
                verName = context.getPackageManager().getPackageInfo(Common.targetPackage, 0).versionName;
            else
                verName = "v1.0";

        } catch (PackageManager.NameNotFoundException e) {

        }

        return verName;
    }

    /**
     * Loads the server list from Common.serverUrl plus Common.versionInfoPath, and returns true
     * only when buildChangelog also succeeds. The call blocks, so UpdateCheckTask runs it in
     * doInBackground.
     */
    public boolean checkForUpdate(Context context) {
        boolean res = false;

        if (loadServerVersions(Common.serverUrl + Common.versionInfoPath)) {
            System.out.println(versionList.toString());

            if (buildChangelog(context)) {

                res = true;
            }
        }

        return res;
    }

    /**
     * Scans every installed package for a case-insensitive name match and stores the outcome in
     * installed, clearing the flag when none matches.
     */
    public boolean checkAppInstalled(Context context) {
        boolean res = false;
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(0);
        int size = apps.size();

        for (int i = 0; i < size; i++) {
            if (apps.get(i).packageName.equalsIgnoreCase(Common.targetPackage)) {
                installed = true;
                res = true;
                break;
            }
        }

        if (!res)
            installed = false;

        return res;
    }
}
