/*
 * Entry point run in the daemon process through SystemServiceRunner. Before the base execute runs,
 * a daemon registered only under the old name is bridged by registering a proxy to it under the
 * new name, or told to exit if that fails. After the base execute, the process's OOM adjustment is
 * set. On SELinux systems the socket creation context is set to that of a rild process. Finally
 * the service made in createService, if any, is initialized.
 */
package tiny.lib.phone.daemon.service;

import android.app.Service;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.Map;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.daemon.runner.DaemonLog;
import tiny.lib.phone.daemon.runner.SystemUtils;
import tiny.lib.root.SELinuxRef;
import tiny.lib.root.ServiceManagerRef;
import tiny.lib.root.SystemServiceRunner;
import tiny.lib.root.process.ProcessLister;

public class PhoneDaemonHost extends SystemServiceRunner
{	
	private PhoneDaemonServiceImpl service;
	
	@Override
	protected void quitService(final IInterface iface)
	{
		exitDaemon((IPhoneDaemon) iface);
	}

	@Override
	protected int getRemoteVersion(final IInterface iface) throws RemoteException
	{
		return queryVersion((IPhoneDaemon) iface);
	}
	
	@Override
	protected IInterface asInterface(IBinder binder)
	{
		return asDaemonInterface(binder);
	}
	
	protected IPhoneDaemon asDaemonInterface(final IBinder binder)
	{
		return DaemonServiceStub.asInterface(binder);
	}
	
	protected int queryVersion(final IPhoneDaemon daemon) throws RemoteException
	{
		return daemon.getVersion();
	}
	
	@Override
	protected Service createService(final Context sctx, final int version)
	{
		// Kept so execute can call initialize after the base execute returns.
		return (service = new PhoneDaemonServiceImpl(sctx, version));
	}
		
	protected void exitDaemon(final IPhoneDaemon daemon)
	{
		try
		{
			daemon.exit();
		} 
		catch (Throwable e)
		{
		}
	}
	
	@Override
	protected String getServiceName()
	{
		return SERVICE_NAME_NEW;
	}
		
	@Override
	public boolean execute(final String[] args)
	{
		Logger.tag = LOG_TAG;
		
		/*
		 *  Rebind old service
		 */
		try
		{
			final IBinder sbinder = ServiceManagerRef.getService(SERVICE_NAME_NEW);
			final IBinder old_sbinder = ServiceManagerRef.getService(SERVICE_NAME_OLD);
			
			// Bridges only when nothing holds the new name, so a registered new daemon is never
			// replaced.
			if (sbinder == null && old_sbinder != null)
			{
				Logger.debug(LOG_TAG, "Found old service, rebinding...");
					
				ServiceManagerRef.addService(SERVICE_NAME_NEW, new DaemonServiceProxy(DaemonServiceStub.asInterface(old_sbinder)));
								
				// Waits two seconds before checking whether the new name now resolves.
				SystemClock.sleep(2000);
				
				if (ServiceManagerRef.getService(SERVICE_NAME_NEW) != null)
					Logger.debug(LOG_TAG, "Rebind successful.");
				else
				{
					Logger.debug(LOG_TAG, "Rebind failed! Killing old service...");
					try						
					{
						DaemonServiceStub.asInterface(old_sbinder).exit();
					} 
					catch (Throwable e1)
					{
						Logger.error(LOG_TAG, "Error", e1);
					}
				}
			}
		}
		catch (Throwable e)
		{
			DaemonLog.errorWithThrowable(LOG_TAG, "Error", e);
		}		
		
		// The base execute runs after the rebind attempt, whether or not it succeeded.
		super.execute(args);	
		
		DaemonLog.verboseWithTag(LOG_TAG, "Starting...");
		DaemonLog.verboseWithTag(LOG_TAG, "SELinux status: %s, %s", SELinuxRef.isEnabled() ? "Enabled" : "Disabled", SELinuxRef.isEnforced() ? "Enforced" : "Permissive");
		
		DaemonLog.verboseWithTag(LOG_TAG, "Adjusting OOM");
		SystemUtils.adjustOom(-17);
		
		if (SELinuxRef.isEnabled())
		{
			/*
			 * Change socket creation context to the one of a rild process
			 */								
			DaemonLog.verboseWithTag(LOG_TAG, "Changing sockcreate context on selinux system...");			
			String ctx = null;
			final Map<Integer, String> pids = ProcessLister.findProcesses("rild");
			
			// First pass: take the context of the first process whose name ends with rild. The
			// second pass accepts any named process with a non-empty context, and the fixed rild
			// context is the last resort.
			for (Map.Entry<Integer, String> data : pids.entrySet())
			{
				DaemonLog.verboseWithTag(LOG_TAG, "Looking at %s", data.getValue());				
				if (data.getValue() != null && data.getValue().endsWith("rild"))
				{
					ctx = SELinuxRef.getPidContext(data.getKey());
					DaemonLog.verboseWithTag(LOG_TAG, "Found context: %s", ctx);
					break;
				}
			}										
			
			if (StringUtils.isEmpty(ctx))
			{
				DaemonLog.verbose("Can't find socket context for rild, try to find any");
				for (Map.Entry<Integer, String> data : pids.entrySet())
				{
					DaemonLog.verboseWithTag(LOG_TAG, "Looking at %s", data.getValue());
					
					if (data.getValue() != null)
					{
						ctx = SELinuxRef.getPidContext(data.getKey());
						if (StringUtils.isNotEmpty(ctx))
						{
							DaemonLog.verboseWithTag(LOG_TAG, "Found context: %s", ctx);
							break;
						}
					}
				}
			}
			
			if (StringUtils.isEmpty(ctx))
			{
				DaemonLog.verbose("Can't find any socket context, fallback to rild");
				ctx = "u:r:rild:s0";
			}
								
			// A failure here is only logged, and startup continues.
			if (!SELinuxRef.setProcAttr("sockcreate", ctx))
				DaemonLog.warning(LOG_TAG, "Failed to change sock context!");
		}
		
		Logger.tag = LOG_TAG;

		// service is null unless createService ran during the base execute.
		if (service != null)
			service.initialize();
		
		return true;
	}

	@Override
	public boolean quitService(String name)
	{
		return super.quitService(name);
	}

	private static final String LOG_TAG = "PhoneDaemon";	
	private static final String SERVICE_NAME_NEW = "user.kjrnlfb";
	private static final String SERVICE_NAME_OLD = "kjrnlfb";
}
