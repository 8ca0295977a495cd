/*
 * Intent service that starts the daemon on its worker when given ACTION_START_DAEMON, ignoring
 * null intents and other actions. It is not sticky and does not redeliver intents.
 */
package tiny.lib.phone.daemon.service;

import android.content.Context;
import android.content.Intent;

import tiny.lib.misc.app.ExIntentService;
import tiny.lib.misc.utils.MarketUtils;

public class PhoneService extends ExIntentService
{
	public PhoneService()
	{
		setLogExceptions(true);
		setRedeliver(false);
		setStartMode(START_NOT_STICKY);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
			return;
		
		final String action = intent.getAction();
		
		if (ACTION_START_DAEMON.equals(action))
		{
			final PhoneDaemonClient svc_interface = PhoneDaemonClient.getInstance();
			
			svc_interface.createServiceIfNeeded();
			svc_interface.getVersion();
			
			// Clears the flag so a later requestStartup can broadcast again.
			DaemonStartReceiver.startRequested = false;
		}
	}

	private static final String ACTION_START_DAEMON = "PhoneService.ACTION_START_DAEMON";
	
	public static Intent createIntent(final String action)
	{
		return MarketUtils.intentFor(PhoneService.class).setAction(action);
	}
		
	public static void start(final Context context)
	{
		context.startService(createIntent(ACTION_START_DAEMON));				
	}	
}
