/*
 * Server-side binder that PhoneDaemonServiceImpl.onBind hands out, implementing the daemon
 * interface inside the daemon process. Subscribe and dispatch requests are wrapped as callback
 * tasks and queued on DaemonRunner instead of running on the binder thread. Queries read
 * DaemonRunner state or the process id.
 */
package tiny.lib.phone.daemon.service;

import android.content.Intent;
import android.os.Process;

import tiny.lib.phone.daemon.runner.DaemonLog;
import tiny.lib.phone.daemon.runner.DaemonRunner;
import tiny.lib.phone.daemon.ril.RilPair;

class PhoneDaemonBinder extends DaemonServiceStub
{
	final PhoneDaemonServiceImpl service;	
	
	PhoneDaemonBinder(final PhoneDaemonServiceImpl svc)
	{
		service = svc;
	}
	
	@Override
	public int getVersion()
	{
		return DAEMON_VERSION;
	}

	@Override
	public void exit()
	{
		DaemonLog.warning(LOG_TAG, "Exit requested...");
		DaemonRunner.restoreSockets();
		// restoreSockets must come before the kill, since nothing runs after killing the own pid.
		Process.killProcess(Process.myPid());
	}

	@Override
	public void subscribe(final String action, final Intent filter, final int id)
	{
		try
		{
			// Subscriptions always queue at place -1, while dispatch passes the caller's place
			// through.
			DaemonRunner.enqueueCommand(new ServiceStartCallback(this, id, action, filter), -1);
		}
		catch (Exception e)
		{
			DaemonLog.errorWithThrowable(LOG_TAG, "subscribeToHandler()", e);
		}
	}

	@Override
	public void dispatch(final Intent event, final int pairid, final int place)
	{
		try
		{
			DaemonRunner.enqueueCommand(new ServiceIntentCallback(this, pairid, event), place);
		}
		catch (Exception e)
		{
			DaemonLog.errorWithThrowable(LOG_TAG, "subscribeToHandler()", e);
		}
	}

	@Override
	public void setLogLevels(final int lld, final int alld)
	{
		DaemonLog.setLibraryLevel(lld);
		DaemonLog.setLevel(alld);
	}
	
	@Override
	public void startCompat()
	{
		new Thread(new StartupRunnable(this)).start();		
	}
	
	@Override
	public int getHandlerCount()
	{
		return DaemonRunner.getSocketCount();
	}

	@Override
	public int getPid()
	{
		return Process.myPid();
	}
	
	@Override
	public int getStatus(final int pairid)
	{
		final RilPair tc = DaemonRunner.getPair(pairid);
		// An unknown pair id reports status 0.
		return tc == null ? 0 : tc.getState();
	}
	
	boolean flag;

	private static final String LOG_TAG = "PhoneDaemonServiceImpl";
	private static final int DAEMON_VERSION = 139;
}
