/*
 * Polls the daemon status once a second. Each run cancels any pending post of the fragment's
 * checkStatusRunnable, then checks status if checking is on and the fragment is visible. It posts
 * again only if both conditions still hold.
 */
package fennevio.apps.blacklist.ui.fragments;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

class DaemonCheckRunnable implements Runnable
{
	final DaemonOptionsFragment fragment;

	DaemonCheckRunnable( final DaemonOptionsFragment daemonOptionsFragment )
	{
		fragment = daemonOptionsFragment;
	}

	@Override
	public void run()
	{
		Logger.log( "DaemonOptionsFragment", "run(): running check..." );
		// Removing first keeps at most one delayed post queued, even when run is also called
		// directly.
		AppContext.getHandler().removeCallbacks( fragment.checkStatusRunnable );
		if( fragment.checkRunning && fragment.isVisible() )
		{
			fragment.checkDaemonStatus();
			// reschedule every second while checking is on and the fragment is shown
			if( fragment.checkRunning && fragment.isVisible() )
				AppContext.getHandler().postDelayed( fragment.checkStatusRunnable, 1000 );
		}
	}
}
