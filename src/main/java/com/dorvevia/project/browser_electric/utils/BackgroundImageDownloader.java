/*
 * Downloads one background PNG on an AsyncTask into the link-icons folder, and skips the network
 * when the file is already there. doInBackground takes its first argument as the image name and
 * passes it to downloadImage, whose true or false becomes the task result.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvevia.project.browser_electric.download.Utils;
import com.dorvevia.project.gamecenter.logout.RemoteFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BackgroundImageDownloader extends AsyncTask {
private Context context;
public BackgroundImageDownloader(Context context){
	this.context =context;
}
	@Override
	protected Object doInBackground(Object... imageNames) {
		return downloadImage((String) imageNames[0]);
	}

	protected Boolean downloadImage(String... imageName) {
		File retFile=null;
		HttpURLConnection conn = null;
		InputStream in=null;
		// For the name 3, the local path is linkIconsDir/browser_bg_3.png. The remote file uses
		// the same name pattern, so an existing local file counts as already downloaded.
		retFile =new File(Constants.linkIconsDir+File.separator+"browser_bg"+"_"+imageName[0]+".png");
		if(retFile.exists()){
			return true;
		}
		try {
			URL url= new URL("http://platform.vendor.example:8080/broswer/images/"+File.separator+"browser_bg"+"_"+imageName[0]+".png");
			System.out.println(url);
			 conn = RemoteFetcher.openConnection(url,context,5000);
			conn.connect();
			in =conn.getInputStream();
			


			 // Storage is checked only after the connection is open, so the connection is closed
			 // before giving up.
			 if (!Utils.checkSdcardAvailable()) {
					conn.disconnect();
					return false;
				}
			 File dir = new File(Constants.linkIconsDir);
			 if (!dir.exists()) {
					dir.mkdirs();
				}
		
		
				System.out.println(retFile.getAbsolutePath());
				retFile.createNewFile();
				// Mode 644 gives the owner read and write, and everyone else read only.
				BaseHelper.chmod("644",Constants.linkIconsDir+File.separator+"browser_bg"+"_"+imageName[0]+".png");
				FileOutputStream fos = new FileOutputStream(retFile);
				int read = 0;
				byte[] buffer = new byte[512];
				// Copies in 512-byte chunks until read reports no more bytes.
				while ((read = in.read(buffer)) > 0) {
					fos.write(buffer,0,read);
				}
				fos.close();
				in.close();
				conn.disconnect();

			
		} catch (IOException e) {
      	  e.printStackTrace();
     	  System.out.println(e.getMessage());
			conn.disconnect();
			// Removes any partly written file so that a later call's exists check does not take it
			// as a finished download.
			retFile.delete();
			
			return false;
        }
	
		return true;
	}

}
