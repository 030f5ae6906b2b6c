/*
 * Adds UI to the update check: once the background check finishes on the main thread, a true
 * result opens a confirmation dialog whose buttons use DownloadClickListener and
 * CancelClickListener. Progress updates pass straight to the base class.
 */
package com.dorvevia.project.browser_electric.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class UpdateDialogTask extends UpdateCheckTask {

    private UpdateChecker versionChecker;

    private Activity activity;

    public UpdateDialogTask(Activity activity) {
        this.activity = activity;
        versionChecker = UpdateChecker.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onProgressUpdate(String... values) {
        handleProgress(values);

    }

    @Override
    protected void onPostExecute(Boolean result) {
        showUpdateDialog(result);
    }

    protected void handleProgress(String... values) {
        super.onProgressUpdate(values);
    }

    protected void showUpdateDialog(Boolean result) {
        super.onPostExecute(result);

        // A false result, meaning the package is not installed, there is no newer version or the
        // fetch failed, shows nothing.
        if (result) {
            // The cancel label is a string resource found by name, while the dialog's title and
            // message are fixed literals.
            new AlertDialog.Builder(activity).setTitle("新版本下载").setMessage("有新的版本可以下载，是否下载？")
                    .setPositiveButton(android.R.string.ok, new DownloadClickListener(this))
                    .setNegativeButton(ApplicationUtils.getResId("string", "browser_Cancel", activity.getPackageName()),
                            new CancelClickListener(this)).show();
        }
    }
}
