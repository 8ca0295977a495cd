/*
 * Sets the daemon status preference's summary to the prebuilt status text and ignores any
 * exception thrown while doing so.
 */
package fennevio.apps.blacklist.ui.fragments;

class SetStatusSummaryRunnable implements Runnable
{
	final CharSequence summary;
	final DaemonStatusUpdater parent;

	SetStatusSummaryRunnable( final DaemonStatusUpdater du, final CharSequence res )
	{
		parent = du;
		summary = res;
	}

	@Override
	public void run()
	{
		try
		{
			parent.fragment.prefDaemonStatus.setSummary( summary );
		}
		catch( Exception e )
		{
			// the preference may no longer be attached
		}
	}
}
