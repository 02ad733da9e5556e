/*
 * Binder interface of the push service. Stub adds only asBinder, which returns the Stub itself, so
 * a client bound in the same process can cast the returned IBinder to IPushSvc and call the
 * service directly.
 */
package com.yy.pushsvc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * What PushService offers to a client bound in its own process (onBind).
 */
public interface IPushSvc extends IInterface {
	int getVersion() throws RemoteException;

	void appRegister(int appId, byte[] ticket) throws RemoteException;

	void appDeregister(int appId) throws RemoteException;

	void msgReceived(long msgid) throws RemoteException;

	void msgOpened(long msgid) throws RemoteException;

	void appBind(int appId, String bindInfo, byte[] ticket) throws RemoteException;

	void appUnbind(int appId, String bindInfo, byte[] ticket) throws RemoteException;

	void test() throws RemoteException;

	String getToken() throws RemoteException;

	void setTag(List<String> strTags, byte[] ticket, boolean append) throws RemoteException;

	void delTag(List<String> strTags, byte[] ticket) throws RemoteException;

	/**
	 * Abstract: the service subclasses it and supplies every method.
	 */
	abstract class Stub extends Binder implements IPushSvc {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
