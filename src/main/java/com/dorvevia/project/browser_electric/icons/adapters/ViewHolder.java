/*
 * Caches a grid tile's icon and title views so recycled tiles skip findViewById.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView title;
}
