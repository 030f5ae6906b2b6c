/*
 * Opens a local file in whatever app handles its type, guessing the MIME type from the extension.
 * When no app handles it and the name is all digits, it retries as a package archive. Every
 * failure ends in a short toast. The class also deletes files and tests strings for digits only.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Pattern;

public class FileOpener {

	private static String packagePrefix = "package:";

	public static void openFile(final String filePath, Context context,
			double timeNow) {

		File f = new File(filePath);
		if (f.exists()) {
			// With no dot, lastIndexOf gives -1, so the extension becomes the whole lower-cased
			// name. For example, 12345 stays 12345, which usually maps to no MIME type.
			int dot = f.getName().lastIndexOf(".");
			String extension = f.getName().substring(dot + 1).toLowerCase();
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			String mime = myMime.getMimeTypeFromExtension(extension);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The new-task flag is needed because the context may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setDataAndType(Uri.fromFile(f), mime);
			try {
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				// Only a name made of digits alone, such as 12345, gets the package-archive retry.
				if (isNumeric(f.getName())) {
					try {
						if (f.exists()) {
							Intent apkintent = new Intent();

							apkintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							apkintent.setAction(android.content.Intent.ACTION_VIEW);
							apkintent.setDataAndType(Uri.fromFile(f),
									"application/vnd.android.package-archive");
							context.startActivity(apkintent);

						} else {
							throw new Exception("Nothing found ...");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(context, ApplicationUtils.getResId("string", "browser_file_open_fail",
								context.getPackageName()), Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(
							context,
							ApplicationUtils
									.getResId(
											"string",
											"browser_file_open_fail",
											context.getPackageName()),
							Toast.LENGTH_SHORT).show();

					System.err.println("browser_file_open_fail");

				}
			}
		} else {
			Toast.makeText(context, ApplicationUtils.getResId("string", "browser_file_open_fail",
					context.getPackageName()), Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean deleteFile(String filePath) {
		File f = new File(filePath);
		return f.delete();
	}
	public static boolean isNumeric(String str) {
		// The pattern allows zero digits, so an empty string counts as numeric, while 12a returns
		// false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}
