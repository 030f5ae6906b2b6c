package com.dorvevia.project.browser_electric.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.cache.CacheManager;
import com.dorvevia.project.browser_electric.event.EventDispatcher;
import com.dorvevia.project.browser_electric.event.EventListener;
import com.dorvevia.project.browser_electric.icons.adapters.DownloadAdapter;
import com.dorvevia.project.browser_electric.icons.model.DownloadItem;
import com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

/**
 * The browser's downloads. Rows follow their item's events through the views that DownloadAdapter
 * keeps for it.
 */
public class DownloadsListActivity extends BaseActivity implements EventListener {

	private ListView mList;
	private DownloadAdapter mAdapter;
	private String packageName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_downloads_list_activity", packageName));
		setTitle(ApplicationUtils.getResId("string", "browser_DownloadListActivity_Title", packageName));
		mList = (ListView) findViewById(ApplicationUtils.getResId("id", "browser_DownloadListActivity_List", packageName));
		mList.setEmptyView(findViewById(ApplicationUtils.getResId("id", "browser_DownloadListActivity_EmptyTextView", packageName)));
		fillData();
		EventDispatcher.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		EventDispatcher.getInstance().removeListener(this);
		super.onDestroy();
	}

	private void fillData() {
		mAdapter = new DownloadAdapter(this, CacheManager.getInstance().getEntries());
		mList.setAdapter(mAdapter);
	}

	/** Removes the download at position from the list. */
	public void deleteDownload(int position) {
		CacheManager.getInstance().removeEntry(position);
		fillData();
	}

	public void onEvent(final String event, final Object data) {
		runOnUiThread(new Runnable() {
			public void run() {
				DownloadItem item = (DownloadItem) data;
				ProgressBar bar = (ProgressBar) mAdapter.getProgressBars().get(item);
				if (bar != null) {
					bar.setProgress(item.getProgress());
				}
				TextView title = (TextView) mAdapter.getTitleViews().get(item);
				if (title != null && !item.isFinished() && !item.isPaused()) {
					title.setText(item.getFileName() + "  " + item.getProgress() + "%");
				}
				if (DownloadItem.EVT_DOWNLOAD_ON_FINISHED.equals(event)) {
					if (title != null) {
						title.setText(item.getErrorMessage() != null ? item.getFileName() + ": " + item.getErrorMessage()
								: String.format(getString(ApplicationUtils.getResId("string",
										"browser_DownloadListActivity_Finished", packageName)), item.getFileName()));
					}
					ImageView stop = (ImageView) mAdapter.getStopButtons().get(item);
					if (stop != null) {
						stop.setEnabled(false);
					}
				}
			}
		});
	}
}
