/*
 * Resolves the app's folder on external storage and its downloads and bookmark-export subfolders,
 * creating each one on first use, and lists exported bookmark files in descending name order.
 * Every subfolder getter goes through getAppDir. When external storage is not writable, all of
 * them return null and listBookmarkExports returns an empty list.
 */
package com.dorvevia.project.browser_electric.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppDirectories {

	/**
	 * Returns null without creating anything when the storage root is not writable. Callers must
	 * handle that null.
	 */
	public static File getAppDir(){
		File appDir = null;
		File sd = Environment.getExternalStorageDirectory();
        boolean canWrite = sd.canWrite();
        if (canWrite) {
            appDir = new File(sd, "17VEEBrowser_Electric");
            if (!appDir.exists()) {
            	appDir.mkdir();
            }
        }
		return appDir;
	}
	
	public static File getDownloadsDir(){
		File downloadsDir = null;
		File appDir = getAppDir();
		if (appDir != null) {
			downloadsDir = new File(appDir, "downloads");
			if (!downloadsDir.exists()) {
				downloadsDir.mkdir();
            }
		}
		return downloadsDir;
	}
	
	
	public static File getBookmarksExportDir(){
		File exportsDir = null;
		File appDir = getAppDir();
		if (appDir != null) {
			exportsDir = new File(appDir, "bookmarks-exports");
			if (!exportsDir.exists()) {
				exportsDir.mkdir();
            }
		}
		return exportsDir;
	}
	
	public static List listBookmarkExports(){
		List filenames = new ArrayList();
		File exportsDir = getBookmarksExportDir();
		File[] files;
		if(exportsDir != null){
			files = exportsDir.listFiles(new XmlFileFilter()); 
			for (File file : files) {
				filenames.add(file.getName());
			}
		}
		// Sorting runs even when nothing was listed. Names end up in descending order, e.g. a.xml,
		// c.xml, b.xml become c.xml, b.xml, a.xml.
		Collections.sort(filenames, new ReverseStringComparator());
		return filenames;
	}

}
