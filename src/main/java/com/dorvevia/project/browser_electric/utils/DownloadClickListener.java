/*
 * Handles the positive button of the update dialog by opening the download page, whose address is
 * built from Common.serverUrl and Common.downloadPath.
 */
package com.dorvevia.project.browser_electric.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorvevia.project.browser_electric.ui.activities.MainActivity;

class DownloadClickListener implements DialogInterface.OnClickListener {

    final UpdateDialogTask owner;

    DownloadClickListener(UpdateDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = Common.serverUrl + Common.downloadPath;
        // An existing MainActivity instance loads the page directly. Otherwise the dialog's
        // context starts MainActivity with the URL as the intent data.
        if (MainActivity.instance != null) {
            MainActivity.instance.openUrl(url, false);
        } else {
            Context context = ((Dialog) dialog).getContext();
            context.startActivity(new Intent(context, MainActivity.class).setData(Uri.parse(url)));
        }
    }
}
