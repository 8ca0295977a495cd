/*
 * Builds the daemon status text from the fragment's good, wait and bad colors. It then uses
 * runOnUiThread to post SetStatusSummaryRunnable, which shows the text as the status preference
 * summary.
 */
package fennevio.apps.blacklist.ui.fragments;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.UiRunnable;

class DaemonStatusUpdater extends UiRunnable
{
	final DaemonOptionsFragment fragment;

	DaemonStatusUpdater( final DaemonOptionsFragment dof )
	{
		super();
		fragment = dof;
	}

	@Override
	public void run()
	{
		final CharSequence res = fragment.daemonController.buildStatusText( fragment.colorStatusGood, fragment.colorStatusWait, fragment.colorStatusBad );
		AppContext.runOnUiThread( new SetStatusSummaryRunnable( this, res ) );
	}

}
