package com.dorvevia.project.browser_electric.icons.adapters;

import android.view.View;

import com.dorvevia.project.browser_electric.icons.model.DownloadItem;

class DeleteOnLongClickListener
implements View.OnLongClickListener
{
	DeleteOnLongClickListener(	DownloadAdapter adapter,
			int paramInt, DownloadItem ItemElement) {
		this.adapter=adapter;
		this.position=paramInt;
		this.item=ItemElement;
	}
 final DownloadAdapter adapter;
 private final int position;
 private final DownloadItem item;

/**
 * Returning true consumes the long click, so lifting the finger does not also open the file.
 */
public boolean onLongClick(View paramView)
  {
    this.adapter.showDeleteDialog(this.position, this.item);
    return true;
  }
}
