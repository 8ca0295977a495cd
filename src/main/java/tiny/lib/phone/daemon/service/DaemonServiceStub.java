package tiny.lib.phone.daemon.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DaemonServiceStub extends Binder implements IPhoneDaemon
{
	static final String DESCRIPTOR = "tiny.lib.phone.daemon.service.IPhoneDaemon";

	public DaemonServiceStub()
	{
		attachInterface(this, DESCRIPTOR);
	}

	public static IPhoneDaemon asInterface(final IBinder binder)
	{
		if (binder == null)
			return null;

		final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		if (local instanceof IPhoneDaemon)
			return (IPhoneDaemon) local;

		return new PhoneDaemonProxy(binder);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException
	{
		if (code == INTERFACE_TRANSACTION)
		{
			reply.writeString(DESCRIPTOR);
			return true;
		}

		if (code < 1 || code > 9)
			return super.onTransact(code, data, reply, flags);

		data.enforceInterface(DESCRIPTOR);

		switch (code)
		{
			case 1:
				final int version = getVersion();
				reply.writeNoException();
				reply.writeInt(version);
				return true;
			case 2:
				exit();
				reply.writeNoException();
				return true;
			case 3:
			{
				final String action = data.readString();
				final Intent filter = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
				subscribe(action, filter, data.readInt());
				reply.writeNoException();
				return true;
			}
			case 4:
			{
				final Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
				final int handlerId = data.readInt();
				dispatch(intent, handlerId, data.readInt());
				reply.writeNoException();
				return true;
			}
			case 5:
			{
				final int libLevel = data.readInt();
				setLogLevels(libLevel, data.readInt());
				reply.writeNoException();
				return true;
			}
			case 6:
				startCompat();
				reply.writeNoException();
				return true;
			case 7:
				final int count = getHandlerCount();
				reply.writeNoException();
				reply.writeInt(count);
				return true;
			case 8:
				final int pid = getPid();
				reply.writeNoException();
				reply.writeInt(pid);
				return true;
			default:
				final int status = getStatus(data.readInt());
				reply.writeNoException();
				reply.writeInt(status);
				return true;
		}
	}
}
