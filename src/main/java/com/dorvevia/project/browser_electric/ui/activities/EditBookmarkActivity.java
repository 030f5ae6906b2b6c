package com.dorvevia.project.browser_electric.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorvevia.project.browser_electric.providers.BookmarksProviderWrapper;
import com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

/**
 * Adds a bookmark (EXTRA_ID_BOOKMARK_ID -1) or edits one, starting from the given title and URL.
 * Saving answers RESULT_OK.
 */
public class EditBookmarkActivity extends BaseActivity {

	private EditText mTitle;
	private EditText mUrl;
	private long mBookmarkId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_edit_bookmark_activity", packageName));
		setTitle(ApplicationUtils.getResId("string", "browser_EditBookmarkActivity_Title", packageName));
		mTitle = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_TitleValue", packageName));
		mUrl = (EditText) findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_UrlValue", packageName));
		mBookmarkId = getIntent().getLongExtra("EXTRA_ID_BOOKMARK_ID", -1);
		mTitle.setText(getIntent().getStringExtra("EXTRA_ID_BOOKMARK_TITLE"));
		mUrl.setText(getIntent().getStringExtra("EXTRA_ID_BOOKMARK_URL"));
		findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_BtnOk", packageName))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						BookmarksProviderWrapper.setAsBookmark(getContentResolver(), mBookmarkId,
								mTitle.getText().toString(), mUrl.getText().toString());
						setResult(RESULT_OK);
						finish();
					}
				});
		findViewById(ApplicationUtils.getResId("id", "browser_EditBookmarkActivity_BtnCancel", packageName))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
	}
}
