/*
 * Handles the buttons of the reboot-failed dialog: the positive button asks the fragment to reboot
 * again, and any other button does nothing.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.content.DialogInterface;

class RebootRetryListener implements DialogInterface.OnClickListener
{
	final RebootTask parent;

	RebootRetryListener( final RebootTask np )
	{
		parent = np;
	}

	@Override
	public void onClick( DialogInterface dialog, int button )
	{
		if( DialogInterface.BUTTON_POSITIVE == button )
		{
			parent.fragment.rebootDevice();
		}
	}
}
