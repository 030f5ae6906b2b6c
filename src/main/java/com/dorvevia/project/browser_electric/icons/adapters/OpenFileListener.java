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

/**
 * Opens a finished download in another app, choosing the MIME type from the file extension.
 */
class OpenFileListener
implements View.OnClickListener
{
	OpenFileListener(DownloadAdapter adapter,
			DownloadItem ItemElement) {
		this.adapter=adapter;  
		this.item=ItemElement;
	}
  private final DownloadItem item;
  final DownloadAdapter adapter;
 
  @Override
  public void onClick(View paramView) {
    if(this.item ==null)
      return;
    // Unfinished downloads, downloads with an error, and files missing from disk are ignored
    // silently.
    if(this.item.isFinished()&&this.item.getErrorMessage()==null)
    {
      File localFile = new File(this.item.getFilePath());
      if(!localFile.exists())
        return;
      String str1 = localFile.getName();
      // The extension is the text after the last dot. A name with no dot uses the whole name, e.g.
      // "readme" gives "readme".
      String str2 = str1.substring(1 + str1.lastIndexOf("."));
      // Unknown extensions give a null MIME type, and the intent is sent with the data only.
      String str3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(str2.toLowerCase());
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.fromFile(localFile), str3);
      
      try
      {
        adapter.activity.startActivity(localIntent);
        return;
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        // If no app handles the type, a dialog shows the file path instead.
        new AlertDialog.Builder(adapter.activity).setTitle(ApplicationUtils.getResId("string", "browser_Main_VndErrorTitle",adapter.activity.getPackageName())).setMessage(String.format(adapter.activity.getString(ApplicationUtils.getResId("string", "browser_Main_VndErrorMessage", adapter.activity.getPackageName())), new Object[] { this.item.getFilePath() })).setPositiveButton(17039370,new EmptyClickListener(this)).setCancelable(true).create().show();
      }
    }
  }
}
