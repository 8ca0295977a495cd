/*
 * Running this task makes the phone manager invalidate its profile cache, so that work can be
 * scheduled as a deferred task.
 */
package fennevio.apps.blacklist.phone;

final class PhoneManagerRunnable implements Runnable
{
	final PhoneManager manager;

	public PhoneManagerRunnable( PhoneManager manager )
	{
		this.manager = manager;
	}

	@Override
	public void run( )
	{
		manager.invalidateProfileCache();
	}
}
