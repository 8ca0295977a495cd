/*
 * Handles the result of a daemon restart. Success needs no action. Failure shows an error dialog
 * whose retry button restarts again through DaemonRestartRetryListener. The waiting state starts
 * the fragment's periodic status checking.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.AppDialogs;
import tiny.lib.phone.utils.DaemonRestartCallback;

class DaemonStatusCallback implements DaemonRestartCallback
{
	final DaemonOptionsFragment fragment;

	DaemonStatusCallback( final DaemonOptionsFragment dof )
	{
		super();
		fragment = dof;
	}

	@Override
	public void onRestartSuccess()
	{
	}

	@Override
	public void onRestartFailed()
	{
		AppDialogs.createAlertDialogByIds( R.string.error, R.string.daemonErrorCommunicating, new DaemonRestartRetryListener( this ),
			new int[]{ R.string.retry, R.string.cancel } ).show();
	}

	@Override
	public void onRestartWaiting()
	{
		fragment.startChecking();
	}
}
