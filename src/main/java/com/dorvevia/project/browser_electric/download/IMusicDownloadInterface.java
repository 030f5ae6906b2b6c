/*
 * Defines a Binder interface for starting a download and reading progress, status and the current
 * download list across processes. Stub is the service side: onTransact reads the arguments for
 * each transaction code and calls the abstract methods a service implements. Proxy is the client
 * side: it writes the interface token and arguments, calls transact, and reads the reply.
 * asInterface picks between the two, so a caller in the service's own process skips parcelling.
 * The descriptor string and the write and read order of each argument must stay identical in Stub
 * and Proxy, or calls fail or misread data.
 */
package com.dorvevia.project.browser_electric.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMusicDownloadInterface extends IInterface {
	public void downloadTrack(int track_id, String download_url,int type) throws RemoteException;
	public int getDownloadProgress(int track_id) throws RemoteException;
	public int getDownloadStatus(int track_id) throws RemoteException;

	public int[] getCurrentDownloadList() throws RemoteException;

	public static abstract class Stub extends Binder
				implements IMusicDownloadInterface {

		/**
		 * Each method gets FIRST_CALL_TRANSACTION plus a fixed offset; Proxy sends and Stub
		 * switches on these same constants.
		 */
		static final int TRANSACTION_downloadTrack = IBinder.FIRST_CALL_TRANSACTION;
	
		static final int TRANSACTION_getDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
	
		static final int TRANSACTION_getDownloadStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
	
		static final int TRANSACTION_getCurrentDownloadList = IBinder.FIRST_CALL_TRANSACTION +3;
	
		public Stub() {
			// Registers this object under the descriptor so queryLocalInterface in asInterface can
			// find it in the same process.
			attachInterface(this, "com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
		}

		/**
		 * Cast an IBinder object into an IMusicDownloadInterface interface,
		 * generating a proxy if needed.
		 */
		public static IMusicDownloadInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Returns non-null only when the binder lives in this process, so the object is used
			// directly with no parcelling.
			IInterface iin = (IInterface) obj
					.queryLocalInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			if (((iin != null)) && ((iin instanceof IMusicDownloadInterface))) {
				return (IMusicDownloadInterface) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers Binder's own descriptor query with the same string used everywhere else in
			// this interface.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
				return true;
			}
			case TRANSACTION_downloadTrack: {
				// Rejects a parcel whose leading token is not this descriptor, which Proxy writes
				// first on every call.
				data.enforceInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
				int trackId = data.readInt();
				String download_url = data.readString();
				// Reads in the order Proxy.downloadTrack writes: id, url, then type.
				int type=data.readInt();
			
				downloadTrack(trackId, download_url,type);
				// Written before any result, because each Proxy method calls readException before
				// reading values.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getDownloadProgress:{
				data.enforceInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
				int trackId = data.readInt();
				int progress = getDownloadProgress(trackId);
				reply.writeNoException();
				reply.writeInt(progress);
				return true;
			}
		
			case TRANSACTION_getDownloadStatus: {
				data.enforceInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
				int trackId = data.readInt();
				int status = getDownloadStatus(trackId);
				reply.writeNoException();
				reply.writeInt(status);
				return true;
			}
			case TRANSACTION_getCurrentDownloadList: {
				data.enforceInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
				int[] list = getCurrentDownloadList();
				reply.writeNoException();
				reply.writeIntArray(list);
				return true;
			}
		
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements IMusicDownloadInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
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
					// Flags 0 make this a two-way call that waits for the reply, so readException
					// can report a remote failure.
					mRemote.transact(TRANSACTION_downloadTrack, data, reply, 0);
					reply.readException();
				} finally {
					// Recycled in finally so pooled parcels are returned even when transact or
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
					mRemote.transact(TRANSACTION_getDownloadProgress, data, reply,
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
					mRemote.transact(TRANSACTION_getDownloadStatus, data, reply, 0);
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
					mRemote.transact(TRANSACTION_getCurrentDownloadList,
							data, reply, 0);
					reply.readException();
					// A null array written by the service comes back as null here, so callers must
					// allow for it.
					int[] list = reply.createIntArray();
					return list;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
	
	
		}
	}
}
