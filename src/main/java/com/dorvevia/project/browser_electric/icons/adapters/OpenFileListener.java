/*
 * Opens a finished download with whatever app handles its type. It acts only when the item is
 * non-null, finished with no error message and its file still exists. The MIME type is guessed
 * from the file extension and sent with an ACTION_VIEW intent, and if no activity can handle it,
 * an alert naming the file path is shown.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.dorvevia.project.browser_electric.icons.model.DownloadItem;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

import java.io.File;

class OpenFileListener
implements View.OnClickListener
{
	OpenFileListener(DownloadAdapter adapter,
			DownloadItem item) {
		this.adapter=adapter;  
		this.item=item;
	}
  private final DownloadItem item;
  final DownloadAdapter adapter;
 
  @Override
  public void onClick(View view) {
    if(this.item ==null)
      return;
    if(this.item.isFinished()&&this.item.getErrorMessage()==null)
    {
      File file = new File(this.item.getFilePath());
      if(!file.exists())
        return;
      String fileName = file.getName();
      // "Report.PDF" gives "PDF", lowercased to "pdf" below; with no dot, lastIndexOf returns -1,
      // so the whole file name becomes the extension.
      String extension = fileName.substring(1 + fileName.lastIndexOf("."));
      // An unknown extension yields a null MIME type, and the intent then carries no type.
      String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(file), mimeType);
      
      try
      {
        adapter.activity.startActivity(intent);
        return;
      }
      catch (ActivityNotFoundException e)
      {
        new AlertDialog.Builder(adapter.activity).setTitle(ApplicationUtils.getResId("string", "browser_Main_VndErrorTitle",adapter.activity.getPackageName())).setMessage(String.format(adapter.activity.getString(ApplicationUtils.getResId("string", "browser_Main_VndErrorMessage", adapter.activity.getPackageName())), new Object[] { this.item.getFilePath() })).setPositiveButton(android.R.string.ok,new EmptyClickListener(this)).setCancelable(true).create().show();
      }
    }
  }
}
