package com.dorvevia.project.browser_electric.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for the download service. The Stub and its Proxy must list these calls with
 * matching transaction codes.
 */
public interface IMusicDownloadInterface extends IInterface {
	public void downloadTrack(int track_id, String download_url,int type) throws RemoteException;
	public int getDownloadProgress(int track_id) throws RemoteException;
	public int getDownloadStatus(int track_id) throws RemoteException;

	public int[] getCurrentDownloadList() throws RemoteException;
}
