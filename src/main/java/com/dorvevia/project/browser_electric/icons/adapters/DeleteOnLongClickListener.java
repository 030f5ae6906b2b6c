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
 * Returning false leaves the long click unconsumed, so other long-click handling such as a context
 * menu can still run.
 */
public boolean onLongClick(View paramView)
  {
    this.adapter.showDeleteDialog(this.position, this.item);
    return false;
  }
}
