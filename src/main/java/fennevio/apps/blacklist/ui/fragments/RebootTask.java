/*
 * Runs "reboot" in the root session as a progress task and throws if the command does not report
 * success. After the superclass attach step, a false run result shows an error dialog. That
 * dialog's retry button calls the fragment's rebootDevice again.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.app.ProgressTaskCallback;
import tiny.lib.misc.app.ThreadHolder;
import tiny.lib.root.RootSession;

class RebootTask extends ProgressTaskCallback
{
	final DaemonOptionsFragment fragment;

	RebootTask( final DaemonOptionsFragment doc )
	{
		super();
		fragment = doc;
	}

	@Override
	public void runTask( ThreadHolder th )
	{
		if( !RootSession.getInstance().execute( "reboot" ).isSuccess() ) throw new RuntimeException( "Can't perform reboot!" );
	}

	@Override
	public void attachTask( ThreadHolder th, boolean runResult )
	{
		super.attachTask( th, runResult );

		if( !runResult )
		{
			AppDialogs.createAlertDialogFromIds( R.string.error, R.string.reboot_failed, true,
				new RebootRetryListener( this ), new int[]{ R.string.retry, R.string.cancel } ).show();
		}
	}
}
