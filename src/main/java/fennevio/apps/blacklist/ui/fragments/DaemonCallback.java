/*
 * Handles the outcome of loading the daemon's startup options. On success it applies them to the
 * fragment, marks them read and starts status checking. When the daemon is missing it shows an
 * error dialog offering retry or close.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.AppDialogs;
import tiny.lib.phone.daemon.runner.StartupOptions;
import tiny.lib.phone.utils.DaemonLoadCallback;

class DaemonCallback implements DaemonLoadCallback
{
	final DaemonOptionsFragment fragment;

	DaemonCallback( final DaemonOptionsFragment dof )
	{
		super();
		fragment = dof;
	}

	@Override
	public void onDaemonLoaded( StartupOptions options )
	{
		// Options are applied before optionsReaded is set, so the flag is true only after loading.
		fragment.loadOptions( options );
		fragment.optionsReaded = true;
		fragment.startChecking();
	}

	@Override
	public void onDaemonMissing()
	{
		AppDialogs.createAlertDialogFromIds( R.string.error, R.string.daemonErrorCommunicating, false,
			new DaemonErrorRetryListener( this ), new int[]{ R.string.retry, R.string.close } ).show();
	}
}
