/*
 * Decides which app on the device starts the phone daemon, using an ordered broadcast whose result
 * extras carry the best daemon version and package name seen so far. Each receiver of
 * ACTION_REQUEST_STARTUP compares those extras with its own. If its version is newer, or the same
 * with a package name that sorts higher, it overwrites them and, unless it sent the request
 * itself, issues its own request. StartupResultReceiver reads the final extras, and the static
 * startRequested flag blocks a second broadcast from this process until something clears it.
 */
package tiny.lib.phone.daemon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.bundle.BundleBuilder;

public class DaemonStartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent == null)
			return;

		if (ACTION_REQUEST_STARTUP.equals(intent.getAction()))
			handleStartRequest(intent);
		else if (ACTION_STARTED.equals(intent.getAction()))
			onDaemonStarted(context);
		else if (ACTION_STOPPED.equals(intent.getAction()))
		{
			// Cleared on stop so a later requestStartup can broadcast again.
			startRequested = false;
			onDaemonStopped(context);
		}
	}

	private void handleStartRequest(Intent intent)
	{
		final String starter = intent.getStringExtra("starter");
		// getResultExtras(true) gives an empty bundle when none exists, so a missing version reads
		// as 0 and this app wins.
		final Bundle tmp = getResultExtras(true);
		final String our_pkg = tmp.getString(SERVICE_PACKAGE_NAME_KEY);
		Logger.info(LOG_TAG, "Received start request: starter: %s", starter);

		final int ver = tmp.getInt(DAEMON_VERSION_KEY, 0);

		// Example: the extras hold version 139 from package b. This app, also at 139, wins as
		// package c because c compares greater than b, and as package a leaves the extras alone.
		if (ver < DAEMON_VERSION || (ver == DAEMON_VERSION && AppContext.getPackageName().compareTo(our_pkg) > 0))
		{
			setResultExtras(createStartExtras());

			if (!AppContext.getPackageName().equals(starter))
			{
				Logger.info(LOG_TAG, "Requesting own startup...");
				requestStartup();
			}
		}
	}

	static void requestStartup()
	{
		if (!startRequested)
		{
			startRequested = true;
			final Intent start_request = new Intent(ACTION_REQUEST_STARTUP).putExtra("starter", AppContext.getPackageName());
			// The broadcast starts with this app's own extras and initial code -1, and
			// StartupResultReceiver sees whatever extras the last receiver left.
			AppContext.getContext().sendOrderedBroadcast(start_request, null, new StartupResultReceiver(), null, -1, null, createStartExtras());
		}
		else
			Logger.debug(LOG_TAG, "Startup already requested");
	}

	private static Bundle createStartExtras()
	{
		return BundleBuilder.create().withString(SERVICE_PACKAGE_NAME_KEY, AppContext.getPackageName()).withInt(DAEMON_VERSION_KEY, DAEMON_VERSION).build();
	}

	protected void onDaemonStarted(final Context context)
	{
		Logger.info(LOG_TAG, "onDaemonStarted()");
	}
	
	protected void onDaemonStopped(final Context context)
	{
		Logger.info(LOG_TAG, "onDaemonStopped()");
	}	

	private static final String LOG_TAG = "PhoneDaemonBroadcastReceiver";
	private static final String ACTION_REQUEST_STARTUP = "fennevio.phone.daemon.ACTION_REQUEST_STARTUP";
	private static final String ACTION_STARTED = "fennevio.phone.daemon.ACTION_STARTED";
	private static final String ACTION_STOPPED = "fennevio.phone.daemon.ACTION_STOPPED";
	private static final String SERVICE_PACKAGE_NAME_KEY = "package_name";
	private static final String DAEMON_VERSION_KEY = "daemon_version";
	private static final int DAEMON_VERSION = 139;
	static boolean startRequested;
}
