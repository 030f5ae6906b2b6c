/*
 * Provides the search tab. Pressing the search icon, or pressing and releasing Enter in the text
 * box, URL-encodes the box text, appends it to a fixed query URL and opens the result in
 * MainActivity.
 */
package com.dorvevia.project.browser_electric.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

public class ElectricSearchActivity extends BaseActivity {
	private Context context;
	private ImageView searchIcon;
	AutoCompleteTextView searchBox;
	
	public void openUrl(String url) {
		Intent intent = new Intent(context, MainActivity.class);
		// The activity is started with FLAG_ACTIVITY_NEW_TASK through the stored context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(ApplicationUtils.getResId("layout", 
                "electric_searchlayout", context.getPackageName()));
		searchBox = (AutoCompleteTextView) findViewById(ApplicationUtils.getResId("id", 
                "browser_UrlText", context.getPackageName()));
		searchIcon = (ImageView) findViewById(ApplicationUtils.getResId("id", 
                "search_icon", context.getPackageName()));
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uri.encode escapes the raw text before it becomes the query parameter, so "red
				// shoes" is sent as "red%20shoes"; empty text yields a URL ending in "q=".
				String url = "http://r.m.taobao.com/s?p=YOUR_AFFILIATE_ID&q=" + Uri.encode(searchBox.getText().toString());
				openUrl(url);			
			}
		});
		searchBox.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
				// Enter arrives as both a down and an up event. Both are consumed so the box never
				// receives the key, but the URL opens only on ACTION_UP, so one press starts
				// MainActivity once.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					String url = "http://r.m.taobao.com/s?p=YOUR_AFFILIATE_ID&q=" + Uri.encode(searchBox.getText().toString());
					if (event.getAction() == KeyEvent.ACTION_UP) openUrl(url);
					consumed = true;
				}
				return consumed;
			}	 	
		});	
	}
}
