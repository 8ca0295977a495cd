/*
 * Reacts to system and app broadcasts on top of the daemon start receiver: boot triggers a
 * config-change request and a messaging preload, dialing the password opens the main screen, and
 * the package-check action opens a market page or the main screen.
 */
package fennevio.apps.blacklist.phone;

import android.content.Context;
import android.content.Intent;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.notifications.NotificationCenter;
import fennevio.apps.blacklist.ui.MainActivity;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.phone.daemon.service.DaemonStartReceiver;
import tiny.lib.wmsg.WMsgService;

public class EventsReceiver extends DaemonStartReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);

		// A null intent gives a null action, which matches no check below.
		String action = intent != null ? intent.getAction() : null;

		if (Intent.ACTION_BOOT_COMPLETED.equals(action))
		{
			Logger.debug("BasePhoneDaemonBroadcastReceiver.ACTION_BOOT_COMPLETED!");

			Intent data = PhoneManager.createIntent("config_changed");
			data.putExtra("is_on_boot", true);
			context.startService(data);

			context.startService(WMsgService.preloadOnBootIntent());
		}

		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action))
			handleStartRequest(intent); // Check for outgoing number starting MainActivity.

		if ("fennevio.apps.blacklist.ACTION_CHECK_PACKAGE".equals(action))
		{
			if (!Config.isLicensed())
				MarketUtils.openMarketPage("fennevio.apps.blacklist.key");
			else
			{
				NotificationCenter.getInstance().cancelNotification(17);

				Intent i = MarketUtils.intentFor(MainActivity.class);
				// Required because a receiver's context has no activity task to start into.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

	@Override
	protected void onDaemonStarted(Context context)
	{
		super.onDaemonStarted(context);
		// Sends the same request as on boot, but marked by a different extra.
		context.startService(PhoneManager.createIntent("config_changed").putExtra("daemon_started", true));
	}

	private void handleStartRequest(Intent intent)
	{
		String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		// Acts only while the app is hidden from the launcher and the dialed number exactly equals
		// the password.
		if (!StringUtils.isEmpty(number) && Config.isHideFromLauncher() && number.equals(Config.getPassword()))
		{
			Intent i = MainActivity.createIntent(Config.getPassword());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(i);
			// Clearing this ordered broadcast's result data cancels the outgoing call, so the
			// password is never dialed.
			setResultData(null);
		}
	}
}
