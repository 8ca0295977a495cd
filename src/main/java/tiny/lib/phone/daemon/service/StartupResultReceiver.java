/*
 * Final receiver of the startup ordered broadcast, which starts PhoneService only when the winning
 * extras name this app's package with a non-zero version.
 */
package tiny.lib.phone.daemon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.StringUtils;

final class StartupResultReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.info(LOG_TAG, "onReceive(%s)", intent);

		if (intent != null && ACTION_REQUEST_STARTUP.equals(intent.getAction()))
		{
			final Bundle tmp = getResultExtras(true);
			final String our_pkg = tmp.getString(SERVICE_PACKAGE_NAME_KEY);
			final int our_ver = tmp.getInt(DAEMON_VERSION_KEY, 0);

			Logger.info(LOG_TAG, "onReceive(): got pkg :%s, ver: %s", our_pkg, our_ver);

			// Example: extras with package b and version 139 start the service only in app b,
			// while an empty package or version 0 starts nothing.
			if (StringUtils.isNotEmpty(our_pkg) && our_ver != 0 && our_pkg.equals(context.getPackageName()))
			{
				Logger.info(LOG_TAG, "onReceive(): starting service...");
				PhoneService.start(context);
			}

			// Cleared whatever the outcome, so the next requestStartup can broadcast again.
			DaemonStartReceiver.startRequested = false;
		}
	}

	private static final String LOG_TAG = "ResultReceiver";
	private static final String ACTION_REQUEST_STARTUP = "fennevio.phone.daemon.ACTION_REQUEST_STARTUP";
	private static final String SERVICE_PACKAGE_NAME_KEY = "package_name";
	private static final String DAEMON_VERSION_KEY = "daemon_version";
}
