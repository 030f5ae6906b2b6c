package com.dorvevia.project.browser_electric.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side, used when the service lives in another process. Each call writes the descriptor,
 * then its arguments in the order the Stub reads them.
 */
class IMusicDownloadInterface$Stub$Proxy implements IMusicDownloadInterface {
	private IBinder mRemote;

	IMusicDownloadInterface$Stub$Proxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public void downloadTrack(int track_id, String download_url,int type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			data.writeInt(track_id);
			data.writeString(download_url);
			data.writeInt(type);
			// Flags 0 make the call wait for the reply. readException rethrows any exception
			// raised by the service before a result is read.
			mRemote.transact(IMusicDownloadInterface$Stub.TRANSACTION_downloadTrack, data, reply, 0);
			reply.readException();
		} finally {
			// Recycled in finally so both parcels return to the pool even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
	}
	
	public int getDownloadProgress(int track_id) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			data.writeInt(track_id);
			mRemote.transact(IMusicDownloadInterface$Stub.TRANSACTION_getDownloadProgress, data, reply,
					0);
			reply.readException();
			int progress = reply.readInt();
			return progress;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	public int getDownloadStatus(int track_id) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			data.writeInt(track_id);
			mRemote.transact(IMusicDownloadInterface$Stub.TRANSACTION_getDownloadStatus, data, reply, 0);
			reply.readException();
			int val = reply.readInt();
			return val;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public int[] getCurrentDownloadList() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			mRemote.transact(IMusicDownloadInterface$Stub.TRANSACTION_getCurrentDownloadList,
					data, reply, 0);
			reply.readException();
			// This is null when the service wrote a null array.
			int[] list = reply.createIntArray();
			return list;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	
}
