/*
 * Client-side binder proxy for the daemon interface that marshals each call into a Parcel by hand.
 * Each method writes the interface token, then its arguments in a fixed order, and sends that
 * method's transaction code. It then rethrows any exception written in the reply before reading a
 * result. The codes 1 to 9 and the argument order have to match the receiving stub, or calls reach
 * the wrong method or misread arguments.
 */
package tiny.lib.phone.daemon.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PhoneDaemonProxy implements IPhoneDaemon
{
    private IBinder remote;

    PhoneDaemonProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

	@Override
	public int getVersion() throws RemoteException
	{
		// Both parcels are pooled and recycled in finally, also when transact or readException
		// throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;

		try
		{
			// The token lets the receiver check the interface descriptor before reading arguments.
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			remote.transact(STUB_TRANSACTION_getVersion, data, reply, 0);
			// readException rethrows an exception reported by the remote side, so the result is
			// read only on success.
			reply.readException();
			result = reply.readInt();
		} finally
		{
			reply.recycle();
			data.recycle();
		}

		return result;
	}

	@Override
	public void exit() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			remote.transact(STUB_TRANSACTION_exit, data, reply, 0);
			reply.readException();
		} finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void subscribe(final String action, final Intent filter, final int callbackid) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			data.writeString(action);
			
			// A null Intent is sent as flag 0, a non-null one as flag 1 followed by its parcelled
			// form, so the receiver reads the flag first.
			if (filter != null)
			{
				data.writeInt(1);
				filter.writeToParcel(data, 0);
			}
			else
				data.writeInt(0);
							
			// callbackid comes after the optional filter, in the order the receiver reads.
			data.writeInt(callbackid);
			
			// Flags 0 make this a blocking two-way call that waits for the reply.
			remote.transact(STUB_TRANSACTION_subscribe, data, reply, 0);
			reply.readException();
		} finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void dispatch(final Intent intent, final int pairid, final int place) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			
			if (intent != null)
			{
				data.writeInt(1);
				intent.writeToParcel(data, 0);
			}
			else
				data.writeInt(0);
			
			// pairid and then place follow the optional Intent.
			data.writeInt(pairid);
			data.writeInt(place);

			remote.transact(STUB_TRANSACTION_dispatch, data, reply, 0);
			reply.readException();
		} finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setLogLevels(final int lib_level, final int level) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			data.writeInt(lib_level);
			data.writeInt(level);

			remote.transact(STUB_TRANSACTION_setLogLevels, data, reply, 0);
			reply.readException();
		} finally
		{
			reply.recycle();
			data.recycle();
		}
	}
	
	@Override
	public void startCompat() throws RemoteException 
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			remote.transact(STUB_TRANSACTION_startCompat, data, reply, 0);
			reply.readException();
		} finally
		{
			reply.recycle();
			data.recycle();
		}		
	}

	@Override
	public int getHandlerCount() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;

		try
		{
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			remote.transact(STUB_TRANSACTION_getHandlerCount, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally
		{
			reply.recycle();
			data.recycle();
		}

		return result;
	}

	@Override
	public int getPid() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;

		try
		{
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			remote.transact(STUB_TRANSACTION_getPid, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally
		{
			reply.recycle();
			data.recycle();
		}

		return result;
	}

	@Override
	public int getStatus(int pairid) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;

		try
		{
			data.writeInterfaceToken("tiny.lib.phone.daemon.service.IPhoneDaemon");
			data.writeInt(pairid);
			remote.transact(STUB_TRANSACTION_getStatus, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally
		{
			reply.recycle();
			data.recycle();
		}

		return result;
	}

	/**
	 * Codes follow interface order, and PhoneDaemonClient sends the same code 2 as exit to the old
	 * descriptor.
	 */
	private static final int STUB_TRANSACTION_getVersion = 1;
	private static final int STUB_TRANSACTION_exit = 2;
	private static final int STUB_TRANSACTION_subscribe = 3;
	private static final int STUB_TRANSACTION_dispatch = 4;
	private static final int STUB_TRANSACTION_setLogLevels = 5;
	private static final int STUB_TRANSACTION_startCompat = 6;
	private static final int STUB_TRANSACTION_getHandlerCount = 7;
	private static final int STUB_TRANSACTION_getPid = 8;
	private static final int STUB_TRANSACTION_getStatus = 9;
}
