/*
 * Sets up AQuery image caching for the app. On start it points the file cache at
 * GameBrowser_Electric/imageCache on external storage when an SD card is available, and on low
 * memory it drops cached bitmaps.
 */
package com.dorvevia.project.browser_electric.games;

import android.app.Application;
import android.os.Environment;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.dorvevia.project.browser_electric.download.Utils;

import java.io.File;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        // init aquery
        super.onCreate();
        if (Utils.checkSdcardAvailable()) {
            File ext = Environment.getExternalStorageDirectory();
            // Without an SD card, AQuery keeps its default cache directory.
            AQUtility.setCacheDir(new File(ext, "GameBrowser_Electric/imageCache"));
        }
    }

    @Override
    public void onLowMemory() {
        BitmapAjaxCallback.clearCache();
    }
}
