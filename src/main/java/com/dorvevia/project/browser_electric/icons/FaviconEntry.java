/*
 * Pairs an icon with a title set at construction; only the icon can be read back, since title has
 * no getter.
 */
package com.dorvevia.project.browser_electric.icons;

import android.graphics.drawable.BitmapDrawable;

public class FaviconEntry {
	
	private String title;
	private BitmapDrawable icon;
	
	public FaviconEntry() {
		
	}

	public FaviconEntry(BitmapDrawable icon, String title) {
		this.icon = icon;
		this.title = title;
	}


	public BitmapDrawable getIcon() {
		return icon;
	}

}
