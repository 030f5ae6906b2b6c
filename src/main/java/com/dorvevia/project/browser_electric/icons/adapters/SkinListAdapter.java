/*
 * Adapts a list of SkinEntry items to square TextView cells that show each skin's name over its
 * cube background. A passed cell is reused, and size, gravity and colour are set only on a new
 * one. Text and background are set on every call, because a reused cell still holds the previous
 * skin's.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.Constants;

import java.io.File;
import java.util.List;

/**
 * One cell a skin: its name on the skin's cube background.
 */
public class SkinListAdapter extends BaseAdapter {

	private final Context context;
	private final List skins;

	public SkinListAdapter(Context context, List skins) {
		this.context = context;
		this.skins = skins;
	}

	public int getCount() {
		return skins == null ? 0 : skins.size();
	}

	public Object getItem(int position) {
		return skins.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			// 96 dp in pixels: at density 2.0 the cell is 192 px square.
			int size = Math.round(96 * context.getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
		}
		SkinEntry skin = (SkinEntry) skins.get(position);
		cell.setText(skin.getName());
		if ("internal".equals(skin.getType())) {
			cell.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_bg_cubes_" + skin.getName(),
					context.getPackageName()));
		} else {
			// For a skin named blue the path is skinsDir/blue/browser_bg_cubes_blue.png. If the
			// file cannot be read, createFromPath returns null and the cell is left without a
			// background.
			Drawable drawable = Drawable.createFromPath(Constants.skinsDir + File.separator + skin.getName()
					+ File.separator + "browser_bg_cubes_" + skin.getName() + ".png");
			cell.setBackgroundDrawable(drawable);
		}
		return cell;
	}
}
