package com.dorvevia.project.browser_electric.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorvevia.project.browser_electric.download.Utils;

/**
 * Resource lookups by name and small helpers shared by the screens.
 */
public class ApplicationUtils {

	/**
	 * Looks a resource id up by type and name in the R class of the given package. Returns 0
	 * when there is no such resource.
	 */
	public static int getResId(String type, String name, String packageName) {
		try {
			return getResIdEx(type, name, packageName);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same lookup as getResId, but a missing resource throws.
	 */
	public static int getResIdEx(String type, String name, String packageName) throws Exception {
		Class<?> r = Class.forName(packageName + ".R$" + type);
		return r.getField(name).getInt(null);
	}

	/**
	 * True when the SD card can be used; otherwise false, with a toast when showToast is set.
	 */
	public static boolean checkCardState(Context context, boolean showToast) {
		if (Utils.checkSdcardAvailable()) {
			return true;
		}
		if (showToast) {
			Toast.makeText(context, getResId("string", "browser_Commons_SDCardError", context.getPackageName()),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	public static void copyTextToClipboard(Context context, String text, String toastMessage) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
		if (toastMessage != null) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
		}
	}

	public static void sharePage(Activity activity, String title, String url) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		activity.startActivity(Intent.createChooser(shareIntent,
				activity.getString(getResId("string", "browser_Main_MenuShareLinkUrl", activity.getPackageName()))));
	}

	/**
	 * Favicons in the bookmark list are 16 dp wide, in pixels of this screen.
	 */
	public static int getFaviconSizeForBookmarks(Context context) {
		return Math.round(16 * context.getResources().getDisplayMetrics().density);
	}
}
