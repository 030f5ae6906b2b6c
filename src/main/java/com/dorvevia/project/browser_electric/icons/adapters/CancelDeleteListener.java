/*
 * Negative-button handler for the delete dialog; its onClick is empty, so the click only closes
 * the dialog and nothing is deleted.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.content.DialogInterface;

class CancelDeleteListener
implements DialogInterface.OnClickListener
{
	CancelDeleteListener(	DownloadAdapter adapter) {
	  this. adapter=adapter;
	
  }

  final DownloadAdapter adapter;
 
  
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
