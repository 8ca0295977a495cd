/*
 * Client-side access to the phone daemon system service, built on SystemServiceStub. A binder
 * found under the service name is first checked for the old interface descriptor. An old one is
 * sent an exit transaction and refused, and any other is wrapped as IPhoneDaemon. Remote calls go
 * through getRemote, and most wrappers log a RemoteException and return a default. startService
 * only starts the DaemonStartReceiver broadcast, while createServiceIfNeeded starts the service
 * through the base class when the daemon is missing or older than DAEMON_VERSION.
 */
package tiny.lib.phone.daemon.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import tiny.lib.log.Logger;
import tiny.lib.misc.props.PropertyReader;
import tiny.lib.phone.utils.OutdatedApps;
import tiny.lib.root.ServiceManagerRef;
import tiny.lib.root.SystemServiceStub;

public class PhoneDaemonClient extends SystemServiceStub
{
	/**
	 * Slot count read from the system property, cached; -1 means not read yet.
	 */
	private int simSlotCount = -1;
	
	@Override
	public int readVersion(final IInterface iface)
	{
		return getVersionSafe((IPhoneDaemon) iface);
	}

	@Override
	protected IInterface asInterface(final IBinder binder)
	{
		return getBinderImpl(binder);
	}

	@Override
	protected IInterface getService()
	{
		return getRemote();
	}

	public PhoneDaemonClient(final boolean start_events)
	{
		super(start_events);
	}

	public static PhoneDaemonClient getInstance()
	{
		return ClientHolder.instance;
	}
	
	@Override
	protected String getServiceName()
	{
		return SERVICE_NAME_NEW;
	}

	@Override
	protected int getRequiredVersion()
	{
		return DAEMON_VERSION;
	}

	public int getVersionSafe(IPhoneDaemon daemon)
	{
		// Stays 0 when the remote call fails.
		int res = 0;

		try
		{
			res = daemon.getVersion();
		} catch (RemoteException e)
		{
			Logger.error("Error", e);
		}

		return res;
	}

	protected IPhoneDaemon getRemote()
	{
		// Throws only while no service is held; once connected, the service is returned even if
		// outdated packages exist.
		if (!hasService() && OutdatedApps.hasOutdatedPackages())
			throw new RuntimeException("Compatibility problems found!");

		return (IPhoneDaemon) super.getService();
	}

	protected IPhoneDaemon getBinderImpl(final IBinder binder)
	{
		try
		{
			// The old daemon is told to exit with transaction 2 and null is returned, so it is
			// never used as IPhoneDaemon.
			if (DESCRIPTOR_OLD.equals(binder.getInterfaceDescriptor()))
			{
				// Old daemon interface: send it the exit transaction and return no interface
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR_OLD);
		  
					binder.transact(TRANSACTION_EXIT, data, reply, 0);
				}
				catch (Throwable e)
				{
					Logger.error(LOG_TAG, "getBinderImpl()", e);
				}
				finally
				{
					data.recycle();
					reply.recycle();
				}
				
				return null;
			}
		}
		catch (Throwable e)
		{
			Logger.error(LOG_TAG, "getBinderImpl()", e);
		}
		
		// Also reached when reading the descriptor throws.
		return DaemonServiceStub.asInterface(binder);
	}
	
	@Override
	protected Class<?> getServiceClass()
	{
		return PhoneDaemonHost.class;
	}

	public void subscribe(final String action, final Intent filter, final int callbackid)
	{
		try
		{
			getRemote().subscribe(action, filter, callbackid);
		}
		catch (RemoteException e)
		{
			Logger.error("Error", e);
		}
	}
	
	public int getSimSlotsCount()
	{
		try
		{
			// Example: the handler count is 2. With the property set to 1 the result is 1. With
			// the property absent, the default 2 is cached and returned. From then on, a positive
			// cached value overrides the live handler count.
			int res = getRemote().getHandlerCount();

			if (simSlotCount == -1) // get from system property only once
			{
				try
				{
					simSlotCount = PropertyReader.getInt("persist.gemini.sim_num", res);
				}
				catch (Exception e)
				{
					Logger.error(LOG_TAG, "getSimSlotsCount()", e);
				}
			}

			if (simSlotCount > 0)
				res = simSlotCount;

			return res;
		} 
		catch (RemoteException e)
		{
			Logger.error("Error", e);
			// One slot is assumed when the daemon can't be reached.
			return 1;
		}
	}

	public int getStatus(final int handler)
	{
		int res = 0;

		try
		{
			res = getRemote().getStatus(handler);
		} catch (RemoteException e)
		{
			Logger.error("Error", e);
		}

		return res;
	}

	public void dispatch(final Intent intent, final int pairid, final int place)
	{
		try
		{
			getRemote().dispatch(intent, pairid, place);
		}
		catch (RemoteException e)
		{
			Logger.error("Error", e);
		}
	}

	@Override
	protected int startService()
	{
		Logger.info(LOG_TAG, "executeService(): requesting startup....");
		
		// Returns 0 whether or not a request was broadcast.
		if (OutdatedApps.hasOutdatedPackages())
			return 0;
		
		DaemonStartReceiver.requestStartup();
		
		return 0;
	}

	public void createServiceIfNeeded()
	{
		Logger.info(LOG_TAG, "Executing service...");
		boolean isOld = false;
		
		try
		{
			IPhoneDaemon old_daemon = (IPhoneDaemon)fetchService();			
			Logger.info(LOG_TAG, "Old service running: %s", old_daemon != null);
			
			// A missing daemon, or one below version 139, counts as old, and any failure while
			// checking also leads to a start.
			isOld = (old_daemon == null) || old_daemon.getVersion() < getRequiredVersion();
			if (old_daemon != null)
				Logger.info(LOG_TAG, "Old service version: %s", old_daemon.getVersion());
			
			Logger.info(LOG_TAG, "Should create: %s", isOld);
		}
		catch (Throwable e)
		{
			Logger.error(LOG_TAG, "createService()", e);
			isOld = true;
		}
		
		if (isOld)
			super.startService();
	}

	public static boolean isServiceRunning()
	{		
		try
		{
			final IBinder svc = ServiceManagerRef.getService(SERVICE_NAME_NEW);
			// Running means registered under the new name, alive and answering a ping.
			return svc != null && svc.isBinderAlive() && svc.pingBinder();
		} catch (Exception e)
		{
			Logger.debug("PhoneDaemonService", "checkServiceStatic()", e);
		}

		return false;
	}

	@Override
	protected void initOnWorker()
	{
		super.initOnWorker();
	}

	public void requestExit()
	{
		try
		{
			getRemote().exit();
		} 
		catch (RemoteException e)
		{
			Logger.error("Error", e);
		}
	}	
	
	private static final String LOG_TAG = "PhoneDaemonService";		
	private static final String SERVICE_NAME_NEW = "user.kjrnlfb";
	private static final String DESCRIPTOR_OLD = "fennevio.apps.rootcallblocker.dtest.IPhoneDaemon";
	private static final int TRANSACTION_EXIT = 2;
	private static final int DAEMON_VERSION = 139;
}
