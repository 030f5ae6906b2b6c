/*
 * Positive-button handler for the delete dialog: it asks the adapter's activity to delete the
 * download at the row position captured when the row was bound, then cancels that DownloadItem.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.content.DialogInterface;

import com.dorvevia.project.browser_electric.icons.model.DownloadItem;

class ConfirmDeleteListener
implements DialogInterface.OnClickListener
{
	ConfirmDeleteListener(DownloadAdapter adapter,
			int position, DownloadItem item) {
		 this.adapter=adapter;
		this.position=position;
		this.item=item;
	}
  
  private final int position;
  private final DownloadItem item;
  final DownloadAdapter adapter;
 
  
  public void onClick(DialogInterface dialog, int which)
  {
	  adapter.activity.deleteDownload(position);
	  item.cancel();
  }
}
