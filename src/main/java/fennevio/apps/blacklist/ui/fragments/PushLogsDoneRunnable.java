package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.ui.LogActivity;

/**
 * Runs on the UI thread after the collection work ends, whether or not it succeeded.
 */
class PushLogsDoneRunnable implements Runnable
{
	final PushLogsRunnable pushTask;

	PushLogsDoneRunnable( PushLogsRunnable pushTask )
	{
		super();
		this.pushTask = pushTask;
	}

	@Override
	public void run()
	{
		try
		{
			// Dismiss first, so a failed reload below cannot leave the dialog open.
			pushTask.dialog.dismiss();
		}
		catch( Exception e )
		{
			// the dialog may already be gone
		}

		try
		{
			// Errors here, including a failed cast to LogActivity, are swallowed.
			pushTask.fragment.loadLogs( Config.getLogFilterFlags() );
			( (LogActivity) pushTask.fragment.getActivity() ).refreshFragmentsExcept( pushTask.fragment );
		}
		catch( Exception e )
		{
			// the fragment may be detached by now
		}
	}
}
