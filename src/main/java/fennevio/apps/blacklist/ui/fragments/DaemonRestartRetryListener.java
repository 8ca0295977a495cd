/*
 * Handles the buttons of the restart-failed dialog: the positive button asks the fragment to
 * restart the daemon again, and any other button does nothing.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.content.DialogInterface;

class DaemonRestartRetryListener implements DialogInterface.OnClickListener
{
	final DaemonStatusCallback parent;

	DaemonRestartRetryListener( final DaemonStatusCallback np )
	{
		parent = np;
	}

	@Override
	public void onClick( DialogInterface dialog, int button )
	{
		if( button == DialogInterface.BUTTON_POSITIVE )
			parent.fragment.restartDaemon();
	}
}
