/*
 * Stop-button handler that flips a download between paused and running, updating the button image
 * and the row's status text to match. The image and text views are those of the row bound at
 * creation time, and each status string is formatted with the item's file name.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.icons.model.DownloadItem;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

class PauseToggleListener
implements View.OnClickListener
{
	PauseToggleListener(	DownloadAdapter adapter, DownloadItem item,
			ImageView iconView, TextView statusText) {
		this.adapter=adapter;
		this.item=item;
		this.iconView=iconView;
		this.statusView=statusText;
	}
 private final DownloadItem item;
 private final ImageView iconView;
 private final TextView statusView;
 final DownloadAdapter adapter;
public void onClick(View view)
  {
   
    // A paused item is resumed and shows the start image with the resume text; any other item is
    // paused and shows the pause image with the pause text.
    if (this.item.isPaused())
    {
      this.iconView.setImageResource(ApplicationUtils.getResId("drawable", "browser_download_start", adapter.activity.getPackageName()));
      this.item.resume();
      this.statusView.setText(String.format( adapter.activity.getResources().getString(ApplicationUtils.getResId("string","browser_DownloadListActivity_resume", adapter.activity.getPackageName())), new Object[] { this.item.getFileName() }));
      return;
    }
   
    this.iconView.setImageResource(ApplicationUtils.getResId("drawable", "browser_download_pause", adapter.activity.getPackageName()));
    this.item.pause();
    this.statusView.setText(String.format( adapter.activity.getResources().getString(ApplicationUtils.getResId("string","browser_DownloadListActivity_pause", adapter.activity.getPackageName())), new Object[] { this.item.getFileName() }));
  }
}
