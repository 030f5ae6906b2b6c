package com.dorvevia.project.browser_electric.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class Utils$DownloadServiceBinder  implements android.content.ServiceConnection {
	ServiceConnection mCallback;

	Utils$DownloadServiceBinder(ServiceConnection callback) {
		mCallback = callback;
	}

	/**
	 * The shared proxy is set before the callback runs, so the callback can already use
	 * Utils.downloadTrack.
	 */
	public void onServiceConnected(ComponentName classname, IBinder obj) {
		// Assume we've got the Download service binder. 
		Utils.sDownloadService = IMusicDownloadInterface$Stub
				.asInterface(obj);
		if (mCallback != null) {
			mCallback.onServiceConnected(classname, obj);
		}
	}

	/**
	 * The callback runs first, so it still sees the old proxy.
	 */
	public void onServiceDisconnected(ComponentName classname) {
		if (mCallback != null) {
			mCallback.onServiceDisconnected(classname);
		}
		Utils.sDownloadService = null;
	}
}
