/*
 * Lets the user pick a skin from a grid whose entries are parsed from the skinlist.xml asset. A
 * tap stores the chosen entry's name and type in default shared preferences under SkinName and
 * SkinType, then finishes with a result code that depends on whether the name changed.
 */
package com.dorvevia.project.browser_electric.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorvevia.project.browser_electric.parsers.SkinListParser;
import com.dorvevia.project.browser_electric.icons.adapters.SkinEntry;
import com.dorvevia.project.browser_electric.icons.adapters.SkinListAdapter;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

import java.io.IOException;
import java.util.ArrayList;

public class ChangeSkinActivity extends com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity {

	private SkinListAdapter skinAdapter;
	private GridView gridView;
	/**
	 * Parsed once in onCreate and read by grid position in the click handler, so element n must be
	 * the entry shown in grid cell n.
	 */
	ArrayList skins;
	private String packageName ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		// Must be requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ApplicationUtils.getResId("layout",
						"browser_change_skin", packageName));
		gridView = (GridView) this.findViewById(ApplicationUtils.getResId(
				"id", "browser_colorGrid", packageName));
		try {
			skins = SkinListParser.parse(getAssets().open("skinlist.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		skinAdapter = new SkinListAdapter(this, skins);
		// A transparent selector hides the default highlight drawn behind a touched cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(skinAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(ChangeSkinActivity.this);
				// The previous name is read before the edit so it can be compared afterwards; the
				// preferences are rewritten even when the same skin is picked again.
				String mSkinName = sp.getString("SkinName", "default");
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
						ChangeSkinActivity.this).edit();
				editor.putString("SkinName",
						((SkinEntry) skins.get(position)).getName());
				editor.putString("SkinType",
						((SkinEntry) skins.get(position)).getType());
				editor.commit();
				Intent result = getIntent();
				// The caller gets OK only when the skin name changed, and the launching intent is
				// returned as the result data.
				if (!mSkinName.equals(((SkinEntry) skins.get(position)).getName())) { 
					setResult(RESULT_OK, result);
					finish();
				}
				else{
					setResult(RESULT_CANCELED, result);
					finish();
				}
			}
		});
	}
}
