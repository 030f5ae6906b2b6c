/*
 * Runs the update check off the main thread and yields true only when the target package is
 * installed and the server lists a newer version.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.os.AsyncTask;

public class UpdateCheckTask extends AsyncTask<Context, String, Boolean> {

    @Override
    protected Boolean doInBackground(Context... params) {
        return checkUpdateAvailable(params);
    }

    protected Boolean checkUpdateAvailable(Context... params) {
        Context context = params[0];
        boolean result = false;
        UpdateChecker updateChecker = UpdateChecker.getInstance();
        // checkAppInstalled must run first, because it sets the installed flag that checkForUpdate
        // relies on to read the current version.
        if (updateChecker.checkAppInstalled(context)) {
            if (updateChecker.checkForUpdate(context)) {
                result = true;
            }
        }
        return result;
    }
}
