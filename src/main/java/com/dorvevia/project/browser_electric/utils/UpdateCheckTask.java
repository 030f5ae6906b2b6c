package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class UpdateCheckTask extends AsyncTask<Context, String, Boolean> {

    @Override
    protected Boolean doInBackground(Context... params) {
        Boolean result = checkUpdateAvailable(params);
        return result;
    }

    protected Boolean checkUpdateAvailable(Context... params) {
        Context context = params[0];
        boolean result = false;
        UpdateChecker updateChecker = UpdateChecker.getInstance();
        if (updateChecker.checkAppInstalled(context)) {
            Log.d("1111111111", "1111111111");
            if (updateChecker.checkForUpdate(context)) {
                Log.d("222222222222222", "222222222222");
                result = true;
            }
        }
        return result;
    }
}
