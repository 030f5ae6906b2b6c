/*
 * Wraps a bitmap in a drawable matched to the screen's density, and returns null for a null
 * bitmap.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class DrawableUtils {
	 public static Drawable toDrawable(Bitmap bmp, Context ctx) {
		 if (bmp == null)
			 return null;
		 DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
		 BitmapDrawable bmd = new BitmapDrawable(bmp);
		 // Setting the device density makes the drawable scale the bitmap's size to this screen.
		 bmd.setTargetDensity(dm.densityDpi);
		 return bmd;
	 }
}
