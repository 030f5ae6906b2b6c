/*
 * Shows one game from intent extras: labelled name, category, version, size and description, the
 * icon and screenshots loaded through AQuery, and a download button. Views, strings and the layout
 * are found by name through ApplicationUtils.getResId with the app's package name, so those
 * resource names must exist. The button builds a throwaway GamesListViewAdapter around an
 * Advertisement made from the category extras and calls its startdown. The detail page therefore
 * downloads under the same track id and position that the list would use.
 */
package com.dorvevia.project.browser_electric.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorvevia.project.browser_electric.games.adapter.GamesListViewAdapter;
import com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.easygame.beans.Advertisement;

import java.util.ArrayList;

/**
 * One game of a list, from the extras that GamesListViewAdapter.toGameDetail puts. Its download
 * button starts or changes the download through the list's own rule for track ids.
 */
public class GameDetailActivity extends BaseActivity {

	/**
	 * Set first in onCreate, because text and every resource lookup depend on it.
	 */
	private String packageName;

	/**
	 * Finds a TextView by id name and shows the label's string followed by the value. With no
	 * label only the value shows; a null value shows the label alone.
	 */
	private TextView text(String id, String label, String value) {
		TextView view = (TextView) findViewById(ApplicationUtils.getResId("id", id, packageName));
		String prefix = label == null ? "" : getString(ApplicationUtils.getResId("string", label, packageName));
		view.setText(prefix + (value == null ? "" : value));
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_game_detail", packageName));
		final Intent intent = getIntent();
		setTitle(intent.getStringExtra("name"));
		text("browser_detail_name", null, intent.getStringExtra("name"));
		text("browser_detail_type", "browser_easygame_label_category", intent.getStringExtra("type"));
		text("browser_detail_version", "browser_easygame_label_version", intent.getStringExtra("version"));
		text("browser_detail_size", "browser_easygame_label_size", intent.getStringExtra("size") + "M");
		text("browser_detail_description", null, intent.getStringExtra("description"));

		int placeholder = ApplicationUtils.getResId("drawable", "browser_pic_bg", packageName);
		ImageView icon = (ImageView) findViewById(ApplicationUtils.getResId("id", "browser_detail_icon", packageName));
		// The boolean arguments ask AQuery to cache the image in memory and on file; the
		// placeholder drawable is the fallback.
		new AQuery(icon).image("http://games.example/pics/pic1.5/" + intent.getStringExtra("icon"), true, true, 0, placeholder);
		LinearLayout pics = (LinearLayout) findViewById(ApplicationUtils.getResId("id", "browser_detail_pics", packageName));
		ArrayList<String> addresses = intent.getStringArrayListExtra("pics");
		// One ImageView is added per screenshot address. Each fills the row's height, and
		// adjustViewBounds lets its width follow the picture. Without a pics extra nothing is
		// added.
		for (int i = 0; addresses != null && i < addresses.size(); i++) {
			ImageView pic = new ImageView(this);
			pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			pic.setAdjustViewBounds(true);
			pics.addView(pic);
			new AQuery(pic).image("http://games.example/pics/pic1.5/" + addresses.get(i), true, true, 0, placeholder);
		}

		findViewById(ApplicationUtils.getResId("id", "browser_detail_download_btn", packageName))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The extras are read at click time from the final intent captured by the
						// listener; a missing id falls back to 0.
						Advertisement list = new Advertisement(intent.getIntExtra("categoryid", 0),
								intent.getIntExtra("category", 0), null);
						new GamesListViewAdapter(GameDetailActivity.this, null, list).startdown(
								intent.getStringExtra("downloadurl"), intent.getStringExtra("name"),
								intent.getIntExtra("position", 0), intent.getIntExtra("easyGameId", 0));
					}
				});
	}
}
