/*
 * One row of the downloading list, inflated from a layout found by name. setData fills the row
 * from a GameDB GameObject by computing the percent itself. updateDownloadProgressAndStatus fills
 * it from a broadcast's numbers, and setData also ends in it. DownloadingListAdapter calls setData
 * on each bind and may then overwrite the row with the last broadcast kept for it.
 */
package com.dorvevia.project.browser_electric.games.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

/**
 * Row for a game being downloaded: its name, a progress bar, the percent and the state.
 */
public class DownloadingItemView extends LinearLayout {
	private TextView txtTitle;
	private TextView txtStatus;
	private TextView txtPercent;
	private ProgressBar progressBar;

	public DownloadingItemView(Context context) {
		super(context);
		String packageName = context.getPackageName();
		View view = LayoutInflater.from(context).inflate(
				ApplicationUtils.getResId("layout", "browser_downloading_item_view", packageName), null);
		// Added as a child so the inflated layout spans the row's full width.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		txtTitle = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_downloading_title", packageName));
		txtStatus = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_downloading_status", packageName));
		txtPercent = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_downloading_percent", packageName));
		progressBar = (ProgressBar) findViewById(ApplicationUtils.getResId("id", "browser_downloading_progress", packageName));
	}

	public void setData(GameObject game) {
		txtTitle.setText(game.getName());
		// 100L forces long arithmetic: 3,000,000 of 12,000,000 bytes gives 25. A size of 0 gives
		// 0.
		int percent = game.getSize() > 0 ? (int) (game.getDownloadedsize() * 100L / game.getSize()) : 0;
		updateDownloadProgressAndStatus(percent, game.getDownloadstatus(), game.getSize());
	}

	/**
	 * Shows the percent on the bar and as text, and the state as the word of the button that
	 * would change it: 暂停 while running, 继续 while paused or failed.
	 */
	public void updateDownloadProgressAndStatus(int percent, int status, long fileSize) {
		// An out-of-range percent, such as -1 for an unknown track, leaves the bar and text as
		// they were, but the status is still updated.
		if (percent >= 0 && percent <= 100) {
			progressBar.setProgress(percent);
			txtPercent.setText(percent + "%");
		}
		// Only status 3 shows the pause word; every other code, including 1 and 4, shows the
		// continue word.
		String name = status == 3 ? "browser_download_pause" : "browser_download_continue";
		txtStatus.setText(ApplicationUtils.getResId("string", name, getContext().getPackageName()));
	}
}
