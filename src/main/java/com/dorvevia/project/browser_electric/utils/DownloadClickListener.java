package com.dorvevia.project.browser_electric.utils;

import android.content.DialogInterface;

import com.dorvevia.project.browser_electric.ui.activities.MainActivity;

class DownloadClickListener implements DialogInterface.OnClickListener {

    final UpdateDialogTask owner;

    DownloadClickListener(UpdateDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = Common.serverUrl + Common.downloadPath;
        MainActivity.instance.openUrl(url, false);
    }
}
