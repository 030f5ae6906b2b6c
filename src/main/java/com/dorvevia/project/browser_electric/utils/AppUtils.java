/*
 * Static helpers that start another installed app and check whether a package is known to the
 * package manager.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {

    /**
     * Uses the package's launch intent; the intent is started without checking for an app with no
     * launcher entry.
     */
    public static void launchPackage(Context activity, String packageName){
        Intent intent =activity.getPackageManager().getLaunchIntentForPackage(packageName);
        activity.startActivity(intent);

    }

    /**
     * GET_UNINSTALLED_PACKAGES also matches packages removed but with data kept; empty names or a
     * null context return false.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null)
            return false;

        try {
            context.getPackageManager().getApplicationInfo(packageName,
              PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
