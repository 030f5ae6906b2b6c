package com.dorvevia.project.browser_electric.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IMusicDownloadInterface$Stub extends Binder
			implements IMusicDownloadInterface {

	/**
	 * These codes must match the constants the Proxy sends and must stay unique. Renumbering one
	 * breaks any caller that sends the old value.
	 */
	static final int TRANSACTION_downloadTrack = IBinder.FIRST_CALL_TRANSACTION;
	
	static final int TRANSACTION_getDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
	
	static final int TRANSACTION_getDownloadStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
	
	static final int TRANSACTION_getCurrentDownloadList = IBinder.FIRST_CALL_TRANSACTION +3;
	
	public IMusicDownloadInterface$Stub() {
		// Registers this object under the descriptor, so asInterface in the same process finds it
		// and skips the Proxy.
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
		// A local object is returned directly, so calls within the same process bypass parcels
		// entirely.
		IInterface iin = (IInterface) obj
				.queryLocalInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
		if (((iin != null)) && ((iin instanceof IMusicDownloadInterface))) {
			return (IMusicDownloadInterface) iin;
		}
		return new IMusicDownloadInterface$Stub$Proxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			return true;
		}
		case TRANSACTION_downloadTrack: {
			// Throws SecurityException if the caller's token is not this descriptor. Arguments are
			// read in exactly the order the Proxy wrote them.
			data.enforceInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			int tracked = data.readInt();
			String download_url = data.readString();
			int type=data.readInt();
			
			downloadTrack(tracked, download_url,type);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getDownloadProgress:{
			data.enforceInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			int tracked = data.readInt();
			int progress = getDownloadProgress(tracked);
			reply.writeNoException();
			reply.writeInt(progress);
			return true;
		}
		
		case TRANSACTION_getDownloadStatus: {
			data.enforceInterface("com.dorvevia.project.browser_electric.download.IMusicDownloadInterface");
			int string1 = data.readInt();
			int status = getDownloadStatus(string1);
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
		// Unknown codes go to Binder, which reports them as unhandled.
		return super.onTransact(code, data, reply, flags);
	}
}
