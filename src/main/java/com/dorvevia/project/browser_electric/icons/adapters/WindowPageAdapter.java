/*
 * Keeps one ImageView per browser window and returns those same views from getView, so convertView
 * is ignored and no view is recycled. The views list is the adapter's data. addItem, removeItem
 * and setItem change it directly, and none of them calls notifyDataSetChanged, so the caller must.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dorvevia.project.browser_electric.icons.FaviconEntry;
import com.dorvevia.project.browser_electric.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails of the browser's windows, one ImageView a window, for WindowDialog's CoverFlow.
 */
public class WindowPageAdapter extends BaseAdapter {

	private final MainActivity activity;
	private final List<ImageView> views = new ArrayList<ImageView>();

	public WindowPageAdapter(MainActivity activity, List<FaviconEntry> windows) {
		this.activity = activity;
		for (FaviconEntry window : windows) {
			addItem(window.getIcon());
		}
	}

	public void addItem(BitmapDrawable icon) {
		ImageView view = new ImageView(activity);
		view.setImageDrawable(icon);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// Each thumbnail is half the screen width and 1.5 times as tall: a 1080 px screen gives
		// 540 × 810.
		int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
		view.setLayoutParams(new Gallery.LayoutParams(width, width * 3 / 2));
		views.add(view);
	}

	public void removeItem(int index) {
		// Later windows shift down one index, matching the window list the caller keeps.
		views.remove(index);
	}

	public ImageView getItemView(int index) {
		return views.get(index);
	}

	public void setItem(ImageView view, int index) {
		// Only the drawable is copied; the view at index stays the same object the gallery holds.
		views.get(index).setImageDrawable(view.getDrawable());
	}

	public int getCount() {
		return views.size();
	}

	public Object getItem(int position) {
		return views.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}
}
