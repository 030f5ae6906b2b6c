/*
 * Keeps one process-wide connection to DownloadService and forwards download requests through it.
 * bindToDownloadService starts and binds the service. The DownloadServiceBinder it registers sets
 * the static sDownloadService once the connection is made. downloadTrack does nothing until then.
 * unbindFromDownloadService stops the service and ends the calling process.
 */
package com.dorvevia.project.browser_electric.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorvevia.project.browser_electric.utils.Common;

public class Utils {
	
	/**
	 * True for mounted storage, whether writable or read-only.
	 */
	public static boolean checkSdcardAvailable() {
		String extStoragePath = Environment.getExternalStorageState();
		if (extStoragePath.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
				|| extStoragePath.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null until onServiceConnected runs and again after disconnect or unbind; every caller must
	 * check it.
	 */
	public static IMusicDownloadInterface sDownloadService = null;
	/**
	 * Only the most recent binder is kept, and unbindFromDownloadService unbinds that one whatever
	 * token it receives.
	 */
	private static DownloadServiceBinder serviceBinder;

	/**
	 * This method will attempt to bind to the Download service.
	 * 
	 * @param context
	 *            The subscriber context
	 * @param callback
	 *            The service binder callback.
	 * @return Download service binder token Or null if the service did not start
	 *         successfully
	 */
	public static DownloadServiceToken bindToDownloadService(Context context,
			ServiceConnection callback) {
		DownloadServiceToken downloadToken = null;
		if (context != null) {
			ContextWrapper contextWrapper = new ContextWrapper(context);
			// The intent is also kept in the shared Common.launchIntent.
			Common.launchIntent = new Intent(contextWrapper,
					DownloadService.class);

			// Started before binding because bindService below passes flags 0 rather than
			// BIND_AUTO_CREATE. Binding alone would therefore not create the service.
			contextWrapper.startService(Common.launchIntent);

			serviceBinder = new DownloadServiceBinder(callback);
			if (contextWrapper.bindService(Common.launchIntent, serviceBinder,
					0)) {
				// A token is returned only when bindService accepted the request; the connection
				// itself arrives later in onServiceConnected.
				downloadToken = new DownloadServiceToken(contextWrapper);
			}
		}

		return downloadToken;
	}

	public static DownloadServiceToken bindToDownloadService(Context context) {
		return bindToDownloadService(context, null);
	}

	/**
	 * Unbind the service.
	 * 
	 * @param token
	 *            The serviceToken returned by bindToService()
	 */
	public static void unbindFromDownloadService(DownloadServiceToken token) {
		if (token != null) {
			ContextWrapper contextWrapper = token.mWrappedContext;
			if (serviceBinder != null) {
				// Does nothing unless a bind was attempted, since serviceBinder is set only in
				// bindToDownloadService.
				contextWrapper.unbindService(serviceBinder);
				Intent intent = new Intent();
				intent.setClass(contextWrapper, DownloadService.class);
				contextWrapper.stopService(intent);
				sDownloadService = null;
				//注意，这里释放自身
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
	/**
	 * 通过下载服务开始下载资源，服务未连接时不做处理
	 * @param track_id
	 * @param download_url 
	 * @param type
	 */
	public final static void downloadTrack(final int track_id,
			final String download_url, final int type) {
		try {
			if (null != sDownloadService) {
				// Calls made before the connection arrives are dropped without notice.
				sDownloadService.downloadTrack(track_id, download_url, type);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the caller's optional ServiceConnection, so the static reference is updated before
	 * that callback is told of a connection.
	 */
	static class DownloadServiceBinder implements ServiceConnection {
		ServiceConnection mCallback;

		DownloadServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		public void onServiceConnected(ComponentName classname, IBinder obj) {
			// Assume we've got the Download service binder. 
			Utils.sDownloadService = IMusicDownloadInterface.Stub
					.asInterface(obj);
			if (mCallback != null) {
				mCallback.onServiceConnected(classname, obj);
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			if (mCallback != null) {
				mCallback.onServiceDisconnected(classname);
			}
			// Cleared after the callback runs, so the callback still sees the old reference during
			// disconnect.
			Utils.sDownloadService = null;
		}
	}

	public static class DownloadServiceToken {

		/**
		 * The wrapper that made the binding, needed later to unbind and stop the service.
		 */
		ContextWrapper mWrappedContext;

		DownloadServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}
}
