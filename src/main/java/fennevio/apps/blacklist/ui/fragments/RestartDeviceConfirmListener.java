/*
 * Handles the buttons of the restart-device confirmation dialog: only the positive button reboots
 * the device through the fragment, and any other button does nothing.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.content.DialogInterface;

class RestartDeviceConfirmListener implements DialogInterface.OnClickListener
{
	final RestartDevicePreferenceListener parent;

	RestartDeviceConfirmListener( final RestartDevicePreferenceListener df )
	{
		parent = df;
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
