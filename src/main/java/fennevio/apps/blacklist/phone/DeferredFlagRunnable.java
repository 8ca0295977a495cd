/*
 * Holds an SMS event and an enabled flag so that running this task later passes both, exactly as
 * captured, to the phone manager's asynchronous SMS handler.
 */
package fennevio.apps.blacklist.phone;

import tiny.lib.phone.sms.SmsWrapper;

final class DeferredFlagRunnable implements Runnable
{
	final SmsWrapper call;
	final boolean enabled;
	final PhoneManager manager;

	public DeferredFlagRunnable( PhoneManager manager, SmsWrapper call, boolean enabled )
	{
		this.manager = manager;
		this.call = call;
		this.enabled = enabled;
	}

	@Override
	public void run( )
	{
		manager.handleSmsEventAsync( call, enabled );
	}
}
