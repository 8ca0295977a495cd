/*
 * Handles the buttons of the daemon-missing dialog: the positive button rereads the options
 * through the fragment, and any other button finishes the hosting activity.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.content.DialogInterface;

class DaemonErrorRetryListener implements DialogInterface.OnClickListener
{
	final DaemonCallback parent;

	DaemonErrorRetryListener( final DaemonCallback np )
	{
		parent = np;
	}

	@Override
	public void onClick( DialogInterface dialog, int button )
	{
		if( button == DialogInterface.BUTTON_POSITIVE )
			parent.fragment.readOptions();
		else
			parent.fragment.getActivity().finish();
	}
}
