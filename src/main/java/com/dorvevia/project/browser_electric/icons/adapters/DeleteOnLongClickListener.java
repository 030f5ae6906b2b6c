package com.dorvevia.project.browser_electric.icons.adapters;

import android.view.View;

import com.dorvevia.project.browser_electric.icons.model.DownloadItem;

class DeleteOnLongClickListener
implements View.OnLongClickListener
{
	DeleteOnLongClickListener(	DownloadAdapter adapter,
			int position, DownloadItem item) {
		this.adapter=adapter;
		this.position=position;
		this.item=item;
	}
 final DownloadAdapter adapter;
 private final int position;
 private final DownloadItem item;

/**
 * Returning true consumes the long click, so lifting the finger does not also open the file.
 */
public boolean onLongClick(View view)
  {
    this.adapter.showDeleteDialog(this.position, this.item);
    return true;
  }
}
