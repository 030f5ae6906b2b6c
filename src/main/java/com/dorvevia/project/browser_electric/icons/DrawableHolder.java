/*
 * Mutable holder for a single BitmapDrawable icon, read and replaced through its getter and
 * setter.
 */
package com.dorvevia.project.browser_electric.icons;

import android.graphics.drawable.BitmapDrawable;

/**
 * 图标保存类
 *
 */
public class DrawableHolder {
	private BitmapDrawable icon;
	public BitmapDrawable getIcon() {
		return icon;
	}
	public void setIcon(BitmapDrawable icon) {
		this.icon = icon;
	}

	
}
