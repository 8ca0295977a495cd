/*
 * Daemon-side service whose binding returns a PhoneDaemonBinder. PhoneDaemonHost calls initialize
 * after startup, which looks up the binder registered under the new name. If that binder belongs
 * to another process, this process kills itself. Otherwise it registers a proxy under the old name
 * and calls startCompat.
 */
package tiny.lib.phone.daemon.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import tiny.lib.phone.daemon.runner.DaemonLog;
import tiny.lib.root.MainThreadService;
import tiny.lib.root.ServiceManagerRef;

public class PhoneDaemonServiceImpl extends MainThreadService
{
	public PhoneDaemonServiceImpl(final Context sctx, final int version)
	{
		super(sctx, version);
		
		DaemonLog.info(LOG_TAG, "Created service version: %s", DAEMON_VERSION);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new PhoneDaemonBinder(this);		
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// Returning false means onRebind is not requested for later binds.
		return false;
	}
	
	public void initialize()
	{
		DaemonLog.debug(LOG_TAG, "initialize()");
		
		final IBinder sbinder = ServiceManagerRef.getService(SERVICE_NAME_NEW);
		if (sbinder != null)
		{
			final IPhoneDaemon daemon = DaemonServiceStub.asInterface(sbinder);  
			
			try
			{
				// getPid goes through the registered binder, so a different pid means another
				// process owns the name.
				if (daemon.getPid() != Process.myPid())
				{
					DaemonLog.errorWithTag(LOG_TAG, "Service already bound in other process, exiting...");
					Process.killProcess(Process.myPid());
				}
				else
				{					
					DaemonLog.verboseWithTag(LOG_TAG, "registering compat service...");					
					try
					{
						ServiceManagerRef.addService(SERVICE_NAME_OLD, new DaemonServiceProxy(DaemonServiceStub.asInterface(sbinder)));						
					}
					catch (Throwable e)
					{
						DaemonLog.errorWithThrowable(LOG_TAG, "initialize()", e);
					} 
					
					// Called even when registering the old name failed.
					daemon.startCompat();
				}
			} 
			catch (Throwable e)
			{
				DaemonLog.errorWithThrowable(LOG_TAG, "initialize()", e);
			}			
		}
		else
			DaemonLog.errorWithTag(LOG_TAG, "binder = null!");
	}
	
	private static final String LOG_TAG = "PhoneDaemonServiceImpl";		
	private static final String SERVICE_NAME_NEW = "user.kjrnlfb";
	private static final String SERVICE_NAME_OLD = "kjrnlfb";
	private static final int DAEMON_VERSION = 139;
}
